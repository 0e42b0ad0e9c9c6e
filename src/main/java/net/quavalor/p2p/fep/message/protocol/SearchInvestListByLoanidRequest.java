/*
 * Asks for the investment records of a single loan, found by its id; the constructor fixes the
 * message id to searchInvestListByLoanid.
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 标的投资记录
 */
public class SearchInvestListByLoanidRequest extends RequestSupport {

	/**
	 * 标的ID
	 */
	private Integer loanid;

	public SearchInvestListByLoanidRequest() {
		setMessageId("searchInvestListByLoanid");
	}

	public void setLoanid(Integer loanid) {
		this.loanid = loanid;
	}
}
