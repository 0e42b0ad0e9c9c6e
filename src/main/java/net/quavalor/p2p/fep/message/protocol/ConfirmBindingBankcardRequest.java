/*
 * Second step of binding a bank card. It sends the SMS code in bankcode together with the
 * requestid of the earlier binding request, under message id "confirmBindingBankcard".
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 确认绑定银行卡
 */
public class ConfirmBindingBankcardRequest extends RequestSupport {

	/**
	 * 短信验证码
	 */
	private String bankcode;

	/**
	 * 绑卡请求id
	 */
	private String requestid;

	public ConfirmBindingBankcardRequest() {
		setMessageId("confirmBindingBankcard");
	}

	public void setBankcode(String bankcode) {
		this.bankcode = bankcode;
	}

	public void setRequestid(String requestid) {
		this.requestid = requestid;
	}
}
