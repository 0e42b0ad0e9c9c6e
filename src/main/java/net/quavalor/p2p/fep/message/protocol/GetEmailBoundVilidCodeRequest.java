/*
 * Asks for a verification code to be sent to the email being bound, under message id
 * "getEmailBoundVilidCode".
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 绑定邮箱时获取邮箱验证码
 */
public class GetEmailBoundVilidCodeRequest extends RequestSupport {

	/**
	 * 邮箱
	 */
	private String email;

	public GetEmailBoundVilidCodeRequest() {
		setMessageId("getEmailBoundVilidCode");
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
