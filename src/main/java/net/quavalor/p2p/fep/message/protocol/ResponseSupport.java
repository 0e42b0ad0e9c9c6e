/*
 * Common fields that callers read from every parsed response. The messageId field has a setter,
 * but sessionId, statusCode and statusMessage are private and have none, so only reflection-based
 * parsing can fill them.
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 响应消息基类，即每个响应JSON都带的公共字段。
 */
public class ResponseSupport {

	/**
	 * 消息ID，与请求的相同
	 */
	private String messageId;

	/**
	 * 会话ID，登录响应中为新的会话ID
	 */
	private String sessionId;

	/**
	 * 状态码 0:成功
	 */
	private int statusCode;

	/**
	 * 状态信息
	 */
	private String statusMessage;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getSessionId() {
		return sessionId;
	}

	/**
	 * A primitive int, so it holds 0 until a value is parsed into it.
	 */
	public int getStatusCode() {
		return statusCode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}
}
