/*
 * Requests one page of the message center list under message id "getMessageInfoList". pageno and
 * pagesize are ints, so they are 0 when not set.
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 消息中心列表
 */
public class GetMessageInfoListRequest extends RequestSupport {

	/**
	 * 页码
	 */
	private int pageno;

	/**
	 * 每页条数
	 */
	private int pagesize;

	public GetMessageInfoListRequest() {
		setMessageId("getMessageInfoList");
	}

	public void setPageno(int pageno) {
		this.pageno = pageno;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}
}
