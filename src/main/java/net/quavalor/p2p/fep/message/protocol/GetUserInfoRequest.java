/*
 * Parameterless request for user information, tagged "getUserInfo" by its constructor.
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 获取用户信息
 * 
 */
public class GetUserInfoRequest extends RequestSupport {

	public GetUserInfoRequest() {
		setMessageId("getUserInfo");
	}
}
