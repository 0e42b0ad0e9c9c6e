/*
 * Declares no fields and only sets the message id "setPayPassword".
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 设置支付密码
 */
public class SetPayPasswordResponse extends  ResponseSupport{

	public SetPayPasswordResponse() {
		this.setMessageId("setPayPassword");
	}
}
