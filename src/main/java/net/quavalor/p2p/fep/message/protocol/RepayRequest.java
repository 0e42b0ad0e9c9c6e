/*
 * Asks to repay one phase of a loan, found by loan id and phase number; the constructor fixes the
 * message id to repay.
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 还款
 */
public class RepayRequest extends RequestSupport {

	/**
	 * 标的ID
	 */
	private Integer loanid;

	/**
	 * 期数
	 */
	private String phasenumber;

	public RepayRequest() {
		setMessageId("repay");
	}

	/**
	 * Here loanid is an Integer, while some other requests send it as a String.
	 */
	public void setLoanid(Integer loanid) {
		this.loanid = loanid;
	}

	public void setPhasenumber(String phasenumber) {
		this.phasenumber = phasenumber;
	}
}
