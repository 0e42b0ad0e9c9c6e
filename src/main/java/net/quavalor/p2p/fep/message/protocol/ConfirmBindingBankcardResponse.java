/*
 * Field-less response confirming a bank card binding, tagged "confirmBindingBankcard" by its
 * constructor.
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 确认绑定银行卡
 * 
 */
public class ConfirmBindingBankcardResponse extends ResponseSupport {

	public ConfirmBindingBankcardResponse() {
		setMessageId("confirmBindingBankcard");
	}

}
