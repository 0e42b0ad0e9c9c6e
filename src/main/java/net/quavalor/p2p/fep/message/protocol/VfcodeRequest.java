/*
 * Checks an SMS code against the phone number it was sent to; the constructor fixes the message id
 * to vfcode.
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 校验短信验证码
 */
public class VfcodeRequest extends RequestSupport {

	/**
	 * 手机号
	 */
	private String phonenumber;

	/**
	 * 验证码
	 */
	private String verifycode;

	public VfcodeRequest() {
		setMessageId("vfcode");
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public void setVerifycode(String verifycode) {
		this.verifycode = verifycode;
	}
}
