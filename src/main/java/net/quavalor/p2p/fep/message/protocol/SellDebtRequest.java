/*
 * Request tagged "sellDebt" carrying a debtid, a paypassword and a discount. debtid is a boxed
 * Integer that is null until set, while discount is free text with no range or format check.
 */
package net.quavalor.p2p.fep.message.protocol;

public class SellDebtRequest extends RequestSupport {

	public SellDebtRequest() {
		this.setMessageId("sellDebt");
	}
	/*
	 * 债权ID
	 */
	private Integer debtid;
	/*
	 * 支付密码
	 */
	private String paypassword;
	/*
	 *折让率
	 */
	private String discount;
	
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
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
}
