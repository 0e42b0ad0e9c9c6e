/*
 * Request tagged "transferDebt" carrying one loaninvestorId string, stored as given, so null or
 * empty reaches whatever reads it.
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * @description 我要投资-转让标资金明细请求类
 */
public class TransferDebtRequest extends RequestSupport {
	
	/**
	 * 标的ID
	 */
	private String loaninvestorId;

	public TransferDebtRequest() {
		this.setMessageId("transferDebt");
	}

	/** 标的ID */
	public String getLoaninvestorId() {
		return loaninvestorId;
	}

	/** 标的ID */
	public void setLoaninvestorId(String loaninvestorId) {
		this.loaninvestorId = loaninvestorId;
	}
}
