/*
 * Request tagged "resetPayPassword" carrying vfcode and payPassword strings. The camel-case
 * getPayPassword gives bean property payPassword, whereas SetPayPasswordRequest exposes
 * paypassword.
 */
package net.quavalor.p2p.fep.message.protocol;

public class ResetPayPasswordRequest extends RequestSupport {
	private String vfcode;
	private String payPassword;

	public String getVfcode() {
		return vfcode;
	}

	public void setVfcode(String vfcode) {
		this.vfcode = vfcode;
	}

	public String getPayPassword() {
		return payPassword;
	}

	public void setPayPassword(String payPassword) {
		this.payPassword = payPassword;
	}

	public ResetPayPasswordRequest() {
		this.setMessageId("resetPayPassword");
	}
}
