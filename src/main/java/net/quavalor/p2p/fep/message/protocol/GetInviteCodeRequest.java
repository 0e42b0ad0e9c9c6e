/*
 * Request with no fields for the user's invite code, tagged "getInviteCode".
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 获取邀请码(分享链接)
 */
public class GetInviteCodeRequest extends RequestSupport {

	public GetInviteCodeRequest() {
		setMessageId("getInviteCode");
	}
}
