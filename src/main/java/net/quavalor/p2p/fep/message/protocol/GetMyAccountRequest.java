/*
 * Request with no fields for the user's account summary, tagged "getMyAccount".
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 获取我的账户信息
 */
public class GetMyAccountRequest extends RequestSupport {

	public GetMyAccountRequest() {
		setMessageId("getMyAccount");
	}
}
