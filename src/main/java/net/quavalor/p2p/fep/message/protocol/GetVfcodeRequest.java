/*
 * Generic SMS code request in which the type field picks the purpose; the constructor fixes the
 * message id to getVfcode.
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 获取短信验证码
 */
public class GetVfcodeRequest extends RequestSupport {

	/**
	 * 手机号
	 */
	private String phonenumber;

	/**
	 * 验证码类型 0:注册 2:找回登录密码/绑定新手机 4:找回支付密码
	 */
	private String type;

	public GetVfcodeRequest() {
		setMessageId("getVfcode");
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	/**
	 * The type is a String, so the codes 0, 2 and 4 are passed as text such as "2".
	 */
	public void setType(String type) {
		this.type = type;
	}
}
