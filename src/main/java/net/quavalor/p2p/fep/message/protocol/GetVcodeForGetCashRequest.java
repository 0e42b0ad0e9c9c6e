/*
 * Carries the phone number that gets the SMS code needed before a withdrawal; the constructor
 * fixes the message id to getVcodeForGetCash.
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 提现时获取短信验证码
 */
public class GetVcodeForGetCashRequest extends RequestSupport {

	/**
	 * 手机号
	 */
	private String phonenumber;

	public GetVcodeForGetCashRequest() {
		setMessageId("getVcodeForGetCash");
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}
}
