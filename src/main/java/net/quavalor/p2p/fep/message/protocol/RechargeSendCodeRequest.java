/*
 * Request tagged "rechargeSendCode" with one requestid string; RechargeSendCodeResponse uses the
 * same id and has a requestid field of its own.
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * @description 充值发送短信验证码请求类
 */
public class RechargeSendCodeRequest extends RequestSupport {

	/**
	 * 充值id
	 */
	private String requestid;
	
	public RechargeSendCodeRequest() {
		this.setMessageId("rechargeSendCode");
	}

	public String getRequestid() {
		return requestid;
	}

	public void setRequestid(String requestid) {
		this.requestid = requestid;
	}
}
