/*
 * Request for one page of the user's own debts in a transfer state given by searchtype; the
 * constructor fixes the message id to searchMyDebtList.
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 我的债权列表
 */
public class SearchMyDebtListRequest extends RequestSupport {

	/**
	 * 0:可转让 1:转让中 20:已转让
	 */
	private String searchtype;

	/**
	 * 页码
	 */
	private int pageno;

	/**
	 * 每页条数
	 */
	private int pagesize;

	public SearchMyDebtListRequest() {
		setMessageId("searchMyDebtList");
	}

	/**
	 * Takes the codes as text, for example "20" rather than 20.
	 */
	public void setSearchtype(String searchtype) {
		this.searchtype = searchtype;
	}

	public void setPageno(int pageno) {
		this.pageno = pageno;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}
}
