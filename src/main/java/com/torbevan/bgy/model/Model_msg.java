/*
 * One message-centre entry, built whole by the constructor; afterwards only the read flag can
 * change.
 */
package com.torbevan.bgy.model;

/**
 * 消息中心的一条消息
 */
public class Model_msg {

	private String id;
	private String content;
	/** 1 已读 */
	private String isread;
	private String messagetype;
	private String sendtime;

	public Model_msg(String id, String content, String isread, String messagetype, String sendtime) {
		this.id = id;
		this.content = content;
		this.isread = isread;
		this.messagetype = messagetype;
		this.sendtime = sendtime;
	}

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getIsread() {
		return isread;
	}

	/**
	 * This is the only mutator: it lets a caller mark a message read locally without rebuilding
	 * the object.
	 */
	public void setIsread(String isread) {
		this.isread = isread;
	}

	public String getSendtime() {
		return sendtime;
	}
}
