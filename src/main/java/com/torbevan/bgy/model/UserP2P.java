/*
 * Mutable account snapshot for the logged-in user, filled one setter at a time. sessionId and
 * loginname are public fields that also have accessors; the rest are private. Every amount and
 * status is held as text, and only roles is an int, so callers must parse or string-compare a
 * value before using it.
 */
package com.torbevan.bgy.model;

/**
 * 登录后的用户信息（ZKBCApplication 持有）
 */
public class UserP2P {

	/** 会话id */
	public String sessionId;
	/** 登录名 */
	public String loginname;
	/** 登录密码 */
	private String loginPwd;
	/** 手机号 */
	private String phonenumber;
	/** 认证状态（未认证/已认证） */
	private String authstat;
	/** 可用余额 */
	private String balamount;
	/** 总资产 */
	private String totalamount;
	/** 待收利息 */
	private String interest;
	/** 待收本金 */
	private String principal;
	/** 冻结金额 */
	private String frozenamount;
	/** 开户银行 */
	private String accountbankname;
	/** 银行卡号 */
	private String cardno;
	/** 是否实名 */
	private String isrealname;
	/** 托管账户状态（已注册 = 已开通） */
	private String payaccountstat;
	/** 累计收益 */
	private String actualloanamount;
	/** 实际借款金额 */
	private String actualBorrowamount;
	/** 借款金额 */
	private String borrowamount;
	/** 邮箱 */
	private String email;
	/** 投资金额 */
	private String investamount;
	/** 待还金额 */
	private String repayamount;
	/** 银行id */
	private String bankid;
	/** 真实姓名 */
	private String realname;
	/** 身份证号 */
	private String idcardnumber;
	/** 托管账户名 */
	private String payaccountname;
	/** 平台名 */
	private String websitename;
	/** 邀请奖励 */
	private String inviteamount;
	/** 我的投资 */
	private String myinvestamout;
	/** 红包数（未读消息数） */
	private String myredmoneycount;
	/** 我的债权数 */
	private String mydebtcount;
	/** 交易密码状态（1 已设置） */
	private String paypasswordstatus;
	/** 邀请码 */
	private String invitecode;
	/** 邀请说明 */
	private String invitedesc;
	/** 绑卡状态 */
	private String bankstat;
	/** 角色（3 为企业用户） */
	private int roles;

	/**
	 * Every string field starts null and roles starts at 0 until a setter runs, so readers must
	 * handle null for anything not yet filled.
	 */
	public UserP2P() {
	}

	/**
	 * Reads the same public field that other code may assign directly, so the two paths always
	 * agree.
	 */
	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getLoginname() {
		return loginname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public void setLoginPwd(String loginPwd) {
		this.loginPwd = loginPwd;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	/**
	 * Authentication state is text (unauthenticated or authenticated), so checks are string
	 * comparisons against the server's wording.
	 */
	public String getAuthstat() {
		return authstat;
	}

	public void setAuthstat(String authstat) {
		this.authstat = authstat;
	}

	/**
	 * Amounts such as this one are strings. Parse them with a decimal type before doing
	 * arithmetic, and expect null if no data has been set.
	 */
	public String getBalamount() {
		return balamount;
	}

	public void setBalamount(String balamount) {
		this.balamount = balamount;
	}

	public String getTotalamount() {
		return totalamount;
	}

	public void setTotalamount(String totalamount) {
		this.totalamount = totalamount;
	}

	public String getInterest() {
		return interest;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	public String getPrincipal() {
		return principal;
	}

	public void setPrincipal(String principal) {
		this.principal = principal;
	}

	public String getFrozenamount() {
		return frozenamount;
	}

	public void setFrozenamount(String frozenamount) {
		this.frozenamount = frozenamount;
	}

	public String getAccountbankname() {
		return accountbankname;
	}

	public void setAccountbankname(String accountbankname) {
		this.accountbankname = accountbankname;
	}

	public String getCardno() {
		return cardno;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public String getIsrealname() {
		return isrealname;
	}

	public void setIsrealname(String isrealname) {
		this.isrealname = isrealname;
	}

	public String getPayaccountstat() {
		return payaccountstat;
	}

	/**
	 * An open escrow account is signalled by the registered status text, so compare the string
	 * rather than just testing for non-null.
	 */
	public void setPayaccountstat(String payaccountstat) {
		this.payaccountstat = payaccountstat;
	}

	public String getActualloanamount() {
		return actualloanamount;
	}

	public void setActualloanamount(String actualloanamount) {
		this.actualloanamount = actualloanamount;
	}

	public void setActualBorrowamount(String actualBorrowamount) {
		this.actualBorrowamount = actualBorrowamount;
	}

	public void setBorrowamount(String borrowamount) {
		this.borrowamount = borrowamount;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setInvestamount(String investamount) {
		this.investamount = investamount;
	}

	public void setRepayamount(String repayamount) {
		this.repayamount = repayamount;
	}

	public void setBankid(String bankid) {
		this.bankid = bankid;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public void setIdcardnumber(String idcardnumber) {
		this.idcardnumber = idcardnumber;
	}

	public void setPayaccountname(String payaccountname) {
		this.payaccountname = payaccountname;
	}

	public void setWebsitename(String websitename) {
		this.websitename = websitename;
	}

	public void setInviteamount(String inviteamount) {
		this.inviteamount = inviteamount;
	}

	public void setMyinvestamout(String myinvestamout) {
		this.myinvestamout = myinvestamout;
	}

	/**
	 * The count is kept as a string: a badge needs it parsed, with null treated as no count yet.
	 */
	public String getMyredmoneycount() {
		return myredmoneycount;
	}

	public void setMyredmoneycount(String myredmoneycount) {
		this.myredmoneycount = myredmoneycount;
	}

	public void setMydebtcount(String mydebtcount) {
		this.mydebtcount = mydebtcount;
	}

	/**
	 * Stored as text, so a set payment password is the string "1", not the int 1.
	 */
	public void setPaypasswordstatus(String paypasswordstatus) {
		this.paypasswordstatus = paypasswordstatus;
	}

	public String getInvitecode() {
		return invitecode;
	}

	public void setInvitecode(String invitecode) {
		this.invitecode = invitecode;
	}

	public String getInvitedesc() {
		return invitedesc;
	}

	public void setInvitedesc(String invitedesc) {
		this.invitedesc = invitedesc;
	}

	public String getBankstat() {
		return bankstat;
	}

	public int getRoles() {
		return roles;
	}

	/**
	 * Role code stored as an int: 3 marks an enterprise user, and 0 is the default until this
	 * runs.
	 */
	public void setRoles(int roles) {
		this.roles = roles;
	}

	/**
	 * Prints six fields only; the session id, password, card number and ID number stay out of any
	 * log that uses this string.
	 */
	@Override
	public String toString() {
		return "UserP2P [" + "loginname=" + loginname + ", " + "phonenumber=" + phonenumber + ", " + "authstat=" + authstat + ", " + "balamount=" + balamount + ", " + "payaccountstat=" + payaccountstat + ", " + "roles=" + roles + "]";
	}
}
