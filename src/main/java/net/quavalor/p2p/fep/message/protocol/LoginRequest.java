/*
 * Login request that holds either a login name with a password or a third-party unionid with its
 * tokentype; the constructor fixes the message id to login.
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 登录
 */
public class LoginRequest extends RequestSupport {

	/**
	 * 用户名或手机号
	 */
	private String loginname;

	/**
	 * 登录密码
	 */
	private String password;

	/**
	 * 三方登录id
	 */
	private String unionid;

	/**
	 * 三方登录类型 0:QQ 1:微信
	 */
	private String tokentype;

	/**
	 * 1:手动登录 0:自动登录
	 */
	private String isjailbreak;

	/**
	 * Any field that is never set stays null, so a password login leaves unionid and tokentype
	 * empty, and the reverse.
	 */
	public LoginRequest() {
		setMessageId("login");
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}

	public void setTokentype(String tokentype) {
		this.tokentype = tokentype;
	}

	public void setIsjailbreak(String isjailbreak) {
		this.isjailbreak = isjailbreak;
	}
}
