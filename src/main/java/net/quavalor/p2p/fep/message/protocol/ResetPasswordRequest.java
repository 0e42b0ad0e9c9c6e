/*
 * Resets the login password by sending the phone number, the SMS code for it and the new password;
 * the constructor fixes the message id to resetPassword.
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 找回(重置)登录密码
 */
public class ResetPasswordRequest extends RequestSupport {

	/**
	 * 手机号
	 */
	private String phonenumber;

	/**
	 * 短信验证码
	 */
	private String vfcode;

	/**
	 * 新登录密码
	 */
	private String password;

	public ResetPasswordRequest() {
		setMessageId("resetPassword");
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	/**
	 * Usually holds the code sent by getVfcode with type 2, since that type covers finding a lost
	 * login password.
	 */
	public void setVfcode(String vfcode) {
		this.vfcode = vfcode;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
