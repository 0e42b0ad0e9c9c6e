/*
 * Query for the investable loan list: a category, a search type with its search text, a home-page
 * flag and the paging pair. The constructor fixes the message id to searchInvestList.
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 我要投资-标列表
 */
public class SearchInvestListRequest extends RequestSupport {

	/**
	 * 分类
	 */
	private String classify;

	/**
	 * 查询类型
	 */
	private String searchtype;

	/**
	 * 查询条件
	 */
	private String searchname;

	/**
	 * 页码
	 */
	private int pageno;

	/**
	 * 是否首页
	 */
	private String isindex;

	/**
	 * 每页条数
	 */
	private int pagesize;

	public SearchInvestListRequest() {
		setMessageId("searchInvestList");
	}

	public void setClassify(String classify) {
		this.classify = classify;
	}

	public void setSearchtype(String searchtype) {
		this.searchtype = searchtype;
	}

	public void setSearchname(String searchname) {
		this.searchname = searchname;
	}

	/**
	 * Both paging fields are ints and default to 0, unlike the String filters, which default to
	 * null.
	 */
	public void setPageno(int pageno) {
		this.pageno = pageno;
	}

	/**
	 * isindex is a String flag, not a boolean, so it is sent as text.
	 */
	public void setIsindex(String isindex) {
		this.isindex = isindex;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}
}
