/*
 * Declares no fields and only sets the message id "resetPayPassword".
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 重置支付密码
 */
public class ResetPayPasswordResponse extends  ResponseSupport {

	
	public ResetPayPasswordResponse() {
		this.setMessageId("resetPayPassword");
	}
}
