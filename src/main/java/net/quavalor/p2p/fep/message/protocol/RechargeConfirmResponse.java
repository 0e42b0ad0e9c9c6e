/*
 * Declares no fields and only tags itself with the message id "rechargeConfirm".
 */
package net.quavalor.p2p.fep.message.protocol;

public class RechargeConfirmResponse extends ResponseSupport {
	public RechargeConfirmResponse(){
		setMessageId("rechargeConfirm");
	}
}
