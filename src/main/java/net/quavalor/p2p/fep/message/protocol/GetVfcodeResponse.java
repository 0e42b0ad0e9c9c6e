/*
 * Response carrying one vfcode string; the constructor tags every instance with the message id
 * "getVfcode" through the inherited setter.
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * @description 验证码返回消息类
 */
public class GetVfcodeResponse extends ResponseSupport {
	private String vfcode;

	public String getVfcode() {
		return vfcode;
	}

	public void setVfcode(String vfcode) {
		this.vfcode = vfcode;
	}

	public GetVfcodeResponse() {
		this.setMessageId("getVfcode");
	}
}
