/*
 * Withdrawal request that carries the amount as text, the payment password and the SMS code; the
 * constructor fixes the message id to withdrawcash.
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 提现
 */
public class WithdrawcashRequest extends RequestSupport {

	/**
	 * 提现金额
	 */
	private String amount;

	/**
	 * 支付密码
	 */
	private String paypassword;

	/**
	 * 短信验证码
	 */
	private String vcode;

	public WithdrawcashRequest() {
		setMessageId("withdrawcash");
	}

	/**
	 * The amount is kept as a String, for example "800".
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setPaypassword(String paypassword) {
		this.paypassword = paypassword;
	}

	public void setVcode(String vcode) {
		this.vcode = vcode;
	}
}
