/*
 * Lists the repayment phases of one loan; here the loan id is a String, and the constructor fixes
 * the message id to searchLoanphaseList.
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 借款还款期数列表
 */
public class SearchLoanphaseListRequest extends RequestSupport {

	/**
	 * 标的ID
	 */
	private String loanid;

	public SearchLoanphaseListRequest() {
		setMessageId("searchLoanphaseList");
	}

	public void setLoanid(String loanid) {
		this.loanid = loanid;
	}
}
