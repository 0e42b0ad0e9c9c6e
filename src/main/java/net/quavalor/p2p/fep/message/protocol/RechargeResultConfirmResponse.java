/*
 * Response tagged "rechargeResultConfirm", the same id as its request, carrying one status string
 * that stays null until set.
 */
package net.quavalor.p2p.fep.message.protocol;

public class RechargeResultConfirmResponse extends ResponseSupport {
	public RechargeResultConfirmResponse(){
		setMessageId("rechargeResultConfirm");
	}

	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
