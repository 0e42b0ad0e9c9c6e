/*
 * Second step of a recharge: sends the recharge request id back together with the SMS code the
 * user received. The constructor fixes the message id to rechargeConfirm.
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 确认充值
 */
public class RechargeConfirmRequest extends RequestSupport {

	/**
	 * 充值请求id
	 */
	private String requestid;

	/**
	 * 短信验证码
	 */
	private String valiDateCode;

	public RechargeConfirmRequest() {
		setMessageId("rechargeConfirm");
	}

	public void setRequestid(String requestid) {
		this.requestid = requestid;
	}

	public void setValiDateCode(String valiDateCode) {
		this.valiDateCode = valiDateCode;
	}
}
