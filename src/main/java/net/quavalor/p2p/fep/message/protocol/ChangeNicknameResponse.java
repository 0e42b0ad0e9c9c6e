/*
 * Field-less response to a nickname change, identified only by message id "changeNickname".
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 修改昵称
 */
public class ChangeNicknameResponse extends ResponseSupport {
	
	public ChangeNicknameResponse() {
		setMessageId("changeNickname");
	}

}
