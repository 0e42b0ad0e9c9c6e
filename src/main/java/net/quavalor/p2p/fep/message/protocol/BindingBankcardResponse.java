/*
 * Response to a bank card binding, tagged with message id "bindingBankcard" and carrying the
 * returned request id string.
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 绑定银行卡
 */
public class BindingBankcardResponse extends ResponseSupport {

	private String requestid;
	
	public BindingBankcardResponse() {
		setMessageId("bindingBankcard");
	}

	public String getRequestid() {
		return requestid;
	}

	public void setRequestid(String requestid) {
		this.requestid = requestid;
	}
}
