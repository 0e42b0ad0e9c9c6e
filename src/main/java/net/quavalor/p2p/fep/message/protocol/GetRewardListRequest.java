/*
 * Request for one page of the invitation reward list; the constructor fixes its message id to
 * getRewardList.
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 邀请奖励列表
 */
public class GetRewardListRequest extends RequestSupport {

	/**
	 * 页码
	 */
	private int pageno;

	/**
	 * 每页条数
	 */
	private int pagesize;

	public GetRewardListRequest() {
		setMessageId("getRewardList");
	}

	public void setPageno(int pageno) {
		this.pageno = pageno;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}
}
