/*
 * Request tagged "searchDebtDetail" carrying one debtid as a boxed Integer, so it is null until
 * set and unboxing it then throws NullPointerException.
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * @description 我要购买-查询债权详情请求类
 */
public class SearchDebtDetailRequest extends RequestSupport {

	/**
	 * 债权转让id
	 */
	private Integer debtid;
	

	public SearchDebtDetailRequest() {
		this.setMessageId("searchDebtDetail");
	}

	public Integer getDebtid() {
		return debtid;
	}

	public void setDebtid(Integer debtid) {
		this.debtid = debtid;
	}
	
}
