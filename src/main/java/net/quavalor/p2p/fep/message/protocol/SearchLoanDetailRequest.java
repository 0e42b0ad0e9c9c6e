/*
 * Fetches the detail of one loan, found by its Integer id; the constructor fixes the message id to
 * searchLoanDetail.
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 我要投资-标详情
 */
public class SearchLoanDetailRequest extends RequestSupport {

	/**
	 * 标的ID
	 */
	private Integer loanid;

	public SearchLoanDetailRequest() {
		setMessageId("searchLoanDetail");
	}

	public void setLoanid(Integer loanid) {
		this.loanid = loanid;
	}
}
