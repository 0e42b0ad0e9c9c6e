/*
 * Request for one page of the user's money records, filtered by record type and time range; the
 * constructor fixes the message id to searchMoneyRecordList.
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 交易记录列表
 */
public class SearchMoneyRecordListRequest extends RequestSupport {

	/**
	 * 记录类型
	 */
	private String recordtype;

	/**
	 * 时间范围
	 */
	private String timetype;

	/**
	 * 页码
	 */
	private int pageno;

	/**
	 * 每页条数
	 */
	private int pagesize;

	public SearchMoneyRecordListRequest() {
		setMessageId("searchMoneyRecordList");
	}

	public void setRecordtype(String recordtype) {
		this.recordtype = recordtype;
	}

	public void setTimetype(String timetype) {
		this.timetype = timetype;
	}

	/**
	 * With the stub platform the account screen fills 10 rows per page, so the second page begins
	 * at the eleventh record.
	 */
	public void setPageno(int pageno) {
		this.pageno = pageno;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}
}
