/*
 * Request for changing the payment password: password holds the current one and tradepassword the
 * new one. The message id "changeTradepassword" is set in the constructor.
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 修改支付密码
 */
public class ChangeTradepasswordRequest extends RequestSupport {

	/**
	 * 原支付密码
	 */
	private String password;

	/**
	 * 新支付密码
	 */
	private String tradepassword;

	public ChangeTradepasswordRequest() {
		setMessageId("changeTradepassword");
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setTradepassword(String tradepassword) {
		this.tradepassword = tradepassword;
	}
}
