/*
 * Lists the red packets usable for an investment of the given amount, filtered by search type and
 * packet type; the constructor fixes the message id to searchInvestRedMoneyList.
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 投资时可用红包列表
 */
public class SearchInvestRedMoneyListRequest extends RequestSupport {

	/**
	 * 投资金额
	 */
	private String amount;

	/**
	 * 查询类型
	 */
	private String searchtype;

	/**
	 * 红包类型
	 */
	private String type;

	public SearchInvestRedMoneyListRequest() {
		setMessageId("searchInvestRedMoneyList");
	}

	/**
	 * The amount is sent as text, so its format is passed on exactly as the caller gave it.
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setSearchtype(String searchtype) {
		this.searchtype = searchtype;
	}

	public void setType(String type) {
		this.type = type;
	}
}
