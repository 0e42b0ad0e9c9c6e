/*
 * Request for changing the login password. It carries the login name with the old and new
 * passwords. The constructor sets message id "changePassword", and the three fields are set only
 * through setters.
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 修改登录密码
 */
public class ChangePasswordRequest extends RequestSupport {

	/**
	 * 登录名
	 */
	private String loginname;

	/**
	 * 原登录密码
	 */
	private String origpassword;

	/**
	 * 新登录密码
	 */
	private String newpassword;

	public ChangePasswordRequest() {
		setMessageId("changePassword");
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public void setOrigpassword(String origpassword) {
		this.origpassword = origpassword;
	}

	public void setNewpassword(String newpassword) {
		this.newpassword = newpassword;
	}
}
