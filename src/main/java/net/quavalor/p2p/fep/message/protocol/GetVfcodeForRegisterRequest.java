/*
 * Carries the phone number that gets an SMS code during registration; the constructor fixes the
 * message id to getVfcodeForRegister.
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 注册时获取短信验证码
 */
public class GetVfcodeForRegisterRequest extends RequestSupport {

	/**
	 * 手机号
	 */
	private String phonenumber;

	public GetVfcodeForRegisterRequest() {
		setMessageId("getVfcodeForRegister");
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}
}
