/*
 * Requests one page of red packets under message id "getRedMoneyList". redtype is a string and
 * stays null unless set. pageno and pagesize are ints, so they are 0 when not set.
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 红包(投资券)列表
 */
public class GetRedMoneyListRequest extends RequestSupport {

	/**
	 * 0:可用 1:历史
	 */
	private String redtype;

	/**
	 * 页码
	 */
	private int pageno;

	/**
	 * 每页条数
	 */
	private int pagesize;

	public GetRedMoneyListRequest() {
		setMessageId("getRedMoneyList");
	}

	public void setRedtype(String redtype) {
		this.redtype = redtype;
	}

	public void setPageno(int pageno) {
		this.pageno = pageno;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}
}
