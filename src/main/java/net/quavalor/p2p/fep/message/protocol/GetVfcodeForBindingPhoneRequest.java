/*
 * Carries the phone number that gets an SMS code when binding a phone; the constructor fixes the
 * message id to getVfcodeForBindingPhone.
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 绑定手机时获取短信验证码
 */
public class GetVfcodeForBindingPhoneRequest extends RequestSupport {

	/**
	 * 手机号
	 */
	private String phonenumber;

	public GetVfcodeForBindingPhoneRequest() {
		setMessageId("getVfcodeForBindingPhone");
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}
}
