/*
 * Registration request holding the account name, password, phone number, SMS code, an optional
 * invitation code and an optional third-party identity. The constructor fixes the message id to
 * register. Only loginname, password and phonenumber have getters, so those three are the only
 * fields that code outside this class can read back.
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 注册
 */
public class RegisterRequest extends RequestSupport {

	/**
	 * 用户名
	 */
	private String loginname;

	/**
	 * 登录密码
	 */
	private String password;

	/**
	 * 手机号
	 */
	private String phonenumber;

	/**
	 * 短信验证码
	 */
	private String vfcode;

	/**
	 * 邀请码，可为空
	 */
	private String invitedCode;

	/**
	 * 三方登录id
	 */
	private String unionid;

	/**
	 * 三方登录类型
	 */
	private String tokentype;

	public RegisterRequest() {
		setMessageId("register");
	}

	/**
	 * Among this class's own fields, only these three getters exist; vfcode, invitedCode, unionid
	 * and tokentype cannot be read back.
	 */
	public String getLoginname() {
		return loginname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public void setVfcode(String vfcode) {
		this.vfcode = vfcode;
	}

	/**
	 * Leaving the invitation code unset keeps it null.
	 */
	public void setInvitedCode(String invitedCode) {
		this.invitedCode = invitedCode;
	}

	/**
	 * unionid and tokentype go together; set both only for a third-party sign-up.
	 */
	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}

	public void setTokentype(String tokentype) {
		this.tokentype = tokentype;
	}
}
