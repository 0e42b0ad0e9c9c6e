/*
 * Request carrying a new account nickname. Its constructor tags it with message id
 * "changeNickname", the same id its response uses.
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 修改昵称
 */
public class ChangeNicknameRequest extends RequestSupport {

	public ChangeNicknameRequest() {
		setMessageId("changeNickname");
	}

	/**
	 * 账户昵称
	 */
	private String nickname;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

}
