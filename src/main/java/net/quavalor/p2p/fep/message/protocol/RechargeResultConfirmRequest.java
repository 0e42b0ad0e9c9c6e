/*
 * Request tagged "rechargeResultConfirm" that carries one requestid string;
 * RechargeResultConfirmResponse uses the same message id.
 */
package net.quavalor.p2p.fep.message.protocol;

public class RechargeResultConfirmRequest extends RequestSupport{
	private String requestid;

	public RechargeResultConfirmRequest(){
		setMessageId("rechargeResultConfirm");
	}

	public String getRequestid() {
		return requestid;
	}

	public void setRequestid(String requestid) {
		this.requestid = requestid;
	}
}
