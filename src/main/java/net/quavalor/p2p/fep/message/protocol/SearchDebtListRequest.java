/*
 * Request for one page of the debt-transfer market list, filtered by searchtype; the constructor
 * fixes the message id to searchDebtList.
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 债权转让列表
 */
public class SearchDebtListRequest extends RequestSupport {

	/**
	 * 查询类型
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

	public SearchDebtListRequest() {
		setMessageId("searchDebtList");
	}

	public void setSearchtype(String searchtype) {
		this.searchtype = searchtype;
	}

	/**
	 * pageno and pagesize are ints, so leaving them unset sends 0.
	 */
	public void setPageno(int pageno) {
		this.pageno = pageno;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}
}
