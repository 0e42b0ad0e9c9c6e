/*
 * Withdraws one of the user's debts from transfer, found by its id; the constructor fixes the
 * message id to unsellDebt.
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 撤回债权转让
 */
public class UnsellDebtRequest extends RequestSupport {

	/**
	 * 债权ID
	 */
	private Integer debtid;

	public UnsellDebtRequest() {
		setMessageId("unsellDebt");
	}

	public void setDebtid(Integer debtid) {
		this.debtid = debtid;
	}
}
