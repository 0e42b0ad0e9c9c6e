/*
 * Common base for every request, holding the message id, the session id and the device id. Each
 * subclass constructor calls setMessageId with its own fixed id. Callers then set the session and
 * device before the request is sent.
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 请求消息基类。Gson把子类字段连同这里的字段一起写成请求JSON，messageId同时作为请求路径。
 */
public class RequestSupport {

	/**
	 * 消息ID，由子类构造器设置
	 */
	private String messageId;

	/**
	 * 登录会话ID
	 */
	private String sessionId;

	/**
	 * 设备标识
	 */
	private String deviceid;

	public String getMessageId() {
		return messageId;
	}

	/**
	 * Public, so a later call replaces the id that a subclass constructor set.
	 */
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	/**
	 * No getter exists, so once the session id is set, nothing outside this class can read it
	 * back.
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}
}
