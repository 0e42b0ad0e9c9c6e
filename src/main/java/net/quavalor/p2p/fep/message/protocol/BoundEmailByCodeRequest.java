/*
 * Request that binds an email address using a code sent to it. The constructor tags it
 * "boundEmailByCode", and both fields are set through setters.
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 通过验证码绑定邮箱
 */
public class BoundEmailByCodeRequest extends RequestSupport {

	/**
	 * 邮箱
	 */
	private String email;

	/**
	 * 邮箱验证码
	 */
	private String verifycode;

	public BoundEmailByCodeRequest() {
		setMessageId("boundEmailByCode");
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setVerifycode(String verifycode) {
		this.verifycode = verifycode;
	}
}
