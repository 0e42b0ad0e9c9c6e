/*
 * Response tagged "rechargeSendCode", the same id as RechargeSendCodeRequest; its requestid string
 * is separate from the request's and stays null until a caller sets it.
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * @description 充值发送短信验证码响应类
 */
public class RechargeSendCodeResponse extends ResponseSupport {
	
	private String requestid;
	
	/**
	 * 
	 * @return 返回请求id
	 */
	public String getRequestid() {
		return requestid;
	}

	/**
	 * 
	 * @param requestid 充值请求id
	 */
	public void setRequestid(String requestid) {
		this.requestid = requestid;
	}

	public RechargeSendCodeResponse() {
		this.setMessageId("rechargeSendCode");
	}
}
