/*
 * First step of a recharge; the amount travels as a String, for example "300".
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 充值
 */
public class RechargeRequest extends RequestSupport {

	/**
	 * 充值金额
	 */
	private String amount;

	public RechargeRequest() {
		setMessageId("recharge");
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
