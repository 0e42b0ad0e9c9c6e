/*
 * Declares no fields and only tags itself with the message id "index".
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * @description 首页请求类
 */
public class IndexRequest extends RequestSupport {

	public IndexRequest() {
		this.setMessageId("index");
	}
}
