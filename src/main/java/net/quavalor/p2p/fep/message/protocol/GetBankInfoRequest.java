/*
 * Parameterless request for supported bank card information, tagged "getBankInfo".
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 获取支持的银行卡信息
 * 
 */
public class GetBankInfoRequest extends RequestSupport {

	public GetBankInfoRequest() {
		setMessageId("getBankInfo");
	}
}
