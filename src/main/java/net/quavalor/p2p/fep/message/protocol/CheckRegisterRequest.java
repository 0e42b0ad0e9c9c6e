/*
 * Asks whether a user name or phone number is registered, sending it in nickname under message id
 * "checkRegister".
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 检查用户名(或手机号)是否已注册
 */
public class CheckRegisterRequest extends RequestSupport {

	/**
	 * 用户名或手机号
	 */
	private String nickname;

	public CheckRegisterRequest() {
		setMessageId("checkRegister");
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
