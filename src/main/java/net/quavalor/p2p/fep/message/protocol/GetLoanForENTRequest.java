/*
 * Requests enterprise loan details by numeric loan id, under message id "getLoanForENT". loanid is
 * an Integer, so it stays null unless set.
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 企业借款明细
 */
public class GetLoanForENTRequest extends RequestSupport {

	/**
	 * 标的ID
	 */
	private Integer loanid;

	public GetLoanForENTRequest() {
		setMessageId("getLoanForENT");
	}

	public void setLoanid(Integer loanid) {
		this.loanid = loanid;
	}
}
