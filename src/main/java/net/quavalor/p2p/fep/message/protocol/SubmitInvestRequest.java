/*
 * Submits an investment of a whole-number amount into a loan, with an optional red packet; the
 * constructor fixes the message id to submitInvest.
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 提交投资
 */
public class SubmitInvestRequest extends RequestSupport {

	/**
	 * 投资金额
	 */
	private int investamount;

	/**
	 * 标的ID
	 */
	private String loanid;

	/**
	 * 红包ID
	 */
	private String redmoneyid;

	public SubmitInvestRequest() {
		setMessageId("submitInvest");
	}

	/**
	 * An int, so fractions such as 1000.5 cannot be expressed.
	 */
	public void setInvestamount(int investamount) {
		this.investamount = investamount;
	}

	public void setLoanid(String loanid) {
		this.loanid = loanid;
	}

	/**
	 * When no red packet is chosen, this can stay unset, leaving it null.
	 */
	public void setRedmoneyid(String redmoneyid) {
		this.redmoneyid = redmoneyid;
	}
}
