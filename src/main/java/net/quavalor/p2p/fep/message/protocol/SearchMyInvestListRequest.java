/*
 * Request for one page of the user's investments, either still running or finished; the
 * constructor fixes the message id to searchMyInvestList.
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 我的投资列表
 */
public class SearchMyInvestListRequest extends RequestSupport {

	/**
	 * 0:已投资 1:已完成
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

	public SearchMyInvestListRequest() {
		setMessageId("searchMyInvestList");
	}

	/**
	 * Takes the code as text: "0" or "1".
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
