/*
 * Carries the reply to a transferDebt request: a debt value, the minimum and maximum transfer
 * amounts, and the fee bounds plus a fee, each kept as a plain String with its own getter and
 * setter.
 */
package net.quavalor.p2p.fep.message.protocol;

public class TransferDebtResponse extends ResponseSupport {
	private String debtValue;
	private String maxTransfer;
	private String minTransfer;
	private String feeMax;
	private String feeMin;
	private String fee;
	
	public TransferDebtResponse(){
		// The id is fixed in the constructor, so each new instance is tagged transferDebt before
		// any field is set.
		setMessageId("transferDebt");
	}

	public String getDebtValue() {
		return debtValue;
	}

	public void setDebtValue(String debtValue) {
		this.debtValue = debtValue;
	}

	public String getMaxTransfer() {
		return maxTransfer;
	}

	public void setMaxTransfer(String maxTransfer) {
		this.maxTransfer = maxTransfer;
	}

	public String getMinTransfer() {
		return minTransfer;
	}

	public void setMinTransfer(String minTransfer) {
		this.minTransfer = minTransfer;
	}

	public String getFeeMax() {
		return feeMax;
	}

	public void setFeeMax(String feeMax) {
		this.feeMax = feeMax;
	}

	public String getFeeMin() {
		return feeMin;
	}

	public void setFeeMin(String feeMin) {
		this.feeMin = feeMin;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	
}
