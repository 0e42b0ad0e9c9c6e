/*
 * Request to buy a debt, tagged "buyDebt" by its constructor. It carries the debt id and the trade
 * password; debtid is an Integer, so it stays null until set.
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 购买债权请求对象
 * 
 */
public class BuyDebtRequest extends RequestSupport {

	/**
	 * 债权ID
	 */
	private Integer debtid;

	/**
	 * 交易密码
	 */
	private String paypassword;

	/**
	 * 构造器
	 */
	public BuyDebtRequest() {
		setMessageId("buyDebt");
	}

	public Integer getDebtid() {
		return debtid;
	}

	public void setDebtid(Integer debtid) {
		this.debtid = debtid;
	}

	public String getPaypassword() {
		return paypassword;
	}

	public void setPaypassword(String paypassword) {
		this.paypassword = paypassword;
	}
}
