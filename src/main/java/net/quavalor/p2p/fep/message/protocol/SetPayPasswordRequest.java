/*
 * Request tagged "setPayPassword" with one paypassword string; the lower-case name gives bean
 * property paypassword, unlike payPassword in ResetPayPasswordRequest.
 */
package net.quavalor.p2p.fep.message.protocol;

public class SetPayPasswordRequest extends RequestSupport {

	public SetPayPasswordRequest() {
		this.setMessageId("setPayPassword");
	}
	/**
	 * 支付密码
	 */
	private String paypassword;
	public String getPaypassword() {
		return paypassword;
	}
	public void setPaypassword(String paypassword) {
		this.paypassword = paypassword;
	}
}
