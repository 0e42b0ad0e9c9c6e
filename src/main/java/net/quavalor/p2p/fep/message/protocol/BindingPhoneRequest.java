/*
 * Request message for moving the account to a new phone number. It carries the old and new
 * numbers, each with its own verification code. The constructor tags it with message id
 * "bindingPhone", and the four fields have setters but no getters here.
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 绑定手机
 */
public class BindingPhoneRequest extends RequestSupport {

	/**
	 * 新手机号
	 */
	private String phonenumber;

	/**
	 * 新手机验证码
	 */
	private String vfcode;

	/**
	 * 原手机号
	 */
	private String oldphonenumber;

	/**
	 * 原手机验证码
	 */
	private String oldvfcode;

	public BindingPhoneRequest() {
		setMessageId("bindingPhone");
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public void setVfcode(String vfcode) {
		this.vfcode = vfcode;
	}

	public void setOldphonenumber(String oldphonenumber) {
		this.oldphonenumber = oldphonenumber;
	}

	public void setOldvfcode(String oldvfcode) {
		this.oldvfcode = oldvfcode;
	}
}
