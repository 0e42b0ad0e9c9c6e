/*
 * Mutable result carrier with public fields: a response parser fills them in and a callback reads
 * them. statusCode decides success. The list field and the parsed-object field are filled only for
 * particular list flags, so either may be null.
 */
package com.torbevan.bgy.model;

import java.util.HashMap;
import java.util.List;

import net.quavalor.p2p.fep.message.protocol.GetLoanForENTResponse;

/**
 * 一次接口请求的结果，交给 RequestManagerZK.IResponseCallBack 的回调
 */
public class Model_responseResult {

	/** 报文id（同时是请求路径） */
	public String messageId;
	/** 会话id，登录返回的新会话id也在这里 */
	public String sessionId;
	/** 0 成功，其他为失败码 */
	public int statusCode;
	/** 服务器返回的提示信息 */
	public String statusMessage;
	/** 返回报文顶层的键值（值都转为字符串） */
	public HashMap<String, String> responseMap;
	/** listFlag 指定的列表，每一项为一个键值表；没有数据时为 null */
	public List<HashMap<String, String>> responseListMap;
	/** listFlag 为 entpicList 时，整个报文解析成的对象 */
	public GetLoanForENTResponse getLoanForENTResponse;

	public Model_responseResult() {
	}

	@Override
	public String toString() {
		// getLoanForENTResponse is not part of this string, so logs show only the flat fields.
		return "Model_responseResult [messageId=" + messageId + ", sessionId=" + sessionId
				+ ", statusCode=" + statusCode + ", statusMessage=" + statusMessage
				+ ", responseMap=" + responseMap + ", responseListMap=" + responseListMap + "]";
	}
}
