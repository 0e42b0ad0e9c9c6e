/*
 * Response for the "searchLoanDetail" message holding the full detail of one loan listing as
 * strings: identifiers, amounts, rates, dates, progress, status, repayment facts and balance
 * limits. Nothing is parsed, computed or checked here; even repayment amounts are stored as given,
 * so any formula named in a field comment is applied by whoever fills the object. Unlike
 * SearchDebtDetailResponse, loanid and borrowid are strings here, so moving values between the two
 * needs parsing. Every field starts null and each accessor passes its value through unchanged.
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * @description 我要投资-详情响应类
 */
public class SearchLoanDetailResponse extends ResponseSupport {

	/**
	 * 标类ID
	 */
	private String borrowid;

	/**
	 * 标的ID
	 */
	private String loanid;

	/**
	 * 标大图
	 */
	private String loanpic;

	/**
	 * 起投金额
	 */
	private String beginamount;

	/**
	 * 借款总额
	 */
	private String subjectamount;

	/**
	 * 投标金额
	 */
	private String biddingAmount;

	/**
	 * 利率
	 */
	private String interest;

	/**
	 * 借款期限
	 */
	private String term;

	/**
	 * 加息额
	 */
	private String increaseamount;

	/**
	 * 借款进度
	 */
	private String progress;

	/**
	 * 借款状态
	 */
	private String status;

	/**
	 * 提前还款信息
	 */
	private String prepayment;

	/**
	 * 还款方式 1.等额本息;等额本息的月还款额; 2.计息月息、到期本金还款=本金金额*月利率;
	 * 3.每月回款利息，本金到期回款=本金金额*(年化利率㊣返现)*（借款期限/时间单位）
	 */
	private String repaytype;

	/**
	 * 借款用途
	 */
	private String use;

	/**
	 * 下一次还款日期
	 */
	private String nextRepayDate;

	/**
	 * 本月应还
	 */
	private String monthlyamount;

	/**
	 * 安全等级
	 */
	private String safetype;

	/**
	 * 担保方
	 */
	private String assure;

	/**
	 * 上次还款日
	 */
	private String lastRepayDate;

	/**
	 * 已还总额
	 */
	private String repayedamount;

	/**
	 * 下期还款额
	 */
	private String nextamount;
	/**
	 * 标的类型
	 */
	private String producttype;
	/**
	 * 标的标题
	 */
	private String title;
	/**
	 * 标类型
	 */
	private String type;
	/**
	 * 红包可用余额
	 */
	private String redMoney;
	/**
	 * 限额余额
	 */
	private String limit_money;
	/**
	 * 用户可用限额余额
	 */
	private String userLimitMoney;
	/**
	 * 标的id
	 */
	private String id;
	/**
	 * 放款时间
	 */
	private String transferTime;

	/**
	 * 开标时间
	 */
	private String opentime;
	/**
	 * 计息开始时间
	 */
	private String startinterest;
	/**
	 * 到期时间
	 */
	private String endtime;
	/**
	 * 起投金额
	 */
	private String amount;
	/**
	 * 服务协议
	 */
	private String serviceagreement;

	/**
	 * Only the message id is set; every field stays null until its setter runs.
	 */
	public SearchLoanDetailResponse() {
		this.setMessageId("searchLoanDetail");
	}

	/** 标ID */
	public String getBorrowid() {
		return borrowid;
	}

	/** 标ID */
	public void setBorrowid(String borrowid) {
		this.borrowid = borrowid;
	}

	/** 标的ID */
	public String getLoanid() {
		return loanid;
	}

	/** 标的ID */
	public void setLoanid(String loanid) {
		this.loanid = loanid;
	}

	/** 标大图 */
	public String getLoanpic() {
		return loanpic;
	}

	/** 标大图 */
	public void setLoanpic(String loanpic) {
		this.loanpic = loanpic;
	}

	/** 起投金额 */
	public String getBeginamount() {
		return beginamount;
	}

	/** 起投金额 */
	public void setBeginamount(String beginamount) {
		this.beginamount = beginamount;
	}

	/** 本金总额 */
	public String getSubjectamount() {
		return subjectamount;
	}

	/** 本金总额 */
	public void setSubjectamount(String subjectamount) {
		this.subjectamount = subjectamount;
	}

	/** 投标金额 */
	public String getBiddingAmount() {
		return biddingAmount;
	}

	/** 投标金额 */
	public void setBiddingAmount(String biddingAmount) {
		this.biddingAmount = biddingAmount;
	}

	/** 利率 */
	public String getInterest() {
		return interest;
	}

	/** 利率 */
	public void setInterest(String interest) {
		this.interest = interest;
	}

	/** 期限 */
	public String getTerm() {
		return term;
	}

	/** 期限 */
	public void setTerm(String term) {
		this.term = term;
	}

	/** 加息额 */
	public String getIncreaseamount() {
		return increaseamount;
	}

	/** 加息额 */
	public void setIncreaseamount(String increaseamount) {
		this.increaseamount = increaseamount;
	}

	/** 借款进度 */
	public String getProgress() {
		return progress;
	}

	/** 借款进度 */
	public void setProgress(String progress) {
		this.progress = progress;
	}

	/** 借款状态 */
	public String getStatus() {
		return status;
	}

	/** 借款状态 */
	public void setStatus(String status) {
		this.status = status;
	}

	/** 提前还款信息 */
	public String getPrepayment() {
		return prepayment;
	}

	/** 提前还款信息 */
	public void setPrepayment(String prepayment) {
		this.prepayment = prepayment;
	}

	/** 还款方式 */
	public String getRepaytype() {
		return repaytype;
	}

	/** 还款方式 */
	public void setRepaytype(String repaytype) {
		this.repaytype = repaytype;
	}

	/** 借款用途 */
	public String getUse() {
		return use;
	}

	/** 借款用途 */
	public void setUse(String use) {
		this.use = use;
	}

	/** 下一次还款日期 */
	public String getNextRepayDate() {
		return nextRepayDate;
	}

	/** 下一次还款日期 */
	public void setNextRepayDate(String nextRepayDate) {
		this.nextRepayDate = nextRepayDate;
	}

	/** 本月应还 */
	public String getMonthlyamount() {
		return monthlyamount;
	}

	/** 本月应还 */
	public void setMonthlyamount(String monthlyamount) {
		this.monthlyamount = monthlyamount;
	}

	/** 安全等级 */
	public String getSafetype() {
		return safetype;
	}

	/** 安全等级 */
	public void setSafetype(String safetype) {
		this.safetype = safetype;
	}

	/** 担保方 */
	public String getAssure() {
		return assure;
	}

	/** 担保方 */
	public void setAssure(String assure) {
		this.assure = assure;
	}

	/** 上次还款日期 */
	public String getLastRepayDate() {
		return lastRepayDate;
	}

	/** 上次还款日期 */
	public void setLastRepayDate(String lastRepayDate) {
		this.lastRepayDate = lastRepayDate;
	}

	/** 已还总额 */
	public String getRepayedamount() {
		return repayedamount;
	}

	/** 已还总额 */
	public void setRepayedamount(String repayedamount) {
		this.repayedamount = repayedamount;
	}

	/** 下期还款额 */
	public String getNextamount() {
		return nextamount;
	}

	/** 下期还款额 */
	public void setNextamount(String nextamount) {
		this.nextamount = nextamount;
	}

	/**
	 * producttype and type below are separate fields with no link enforced between them.
	 */
	public String getProducttype() {
		return producttype;
	}

	public void setProducttype(String producttype) {
		this.producttype = producttype;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * redMoney, limit_money and userLimitMoney are three separate balances; nothing here checks
	 * one against another or against amount.
	 */
	public String getRedMoney() {
		return redMoney;
	}

	public void setRedMoney(String redMoney) {
		this.redMoney = redMoney;
	}

	/**
	 * The underscore in limit_money carries into the accessor names, so the JavaBeans property is
	 * limit_money, not limitMoney; renaming the field or these methods changes that property name.
	 */
	public String getLimit_money() {
		return limit_money;
	}

	public void setLimit_money(String limit_money) {
		this.limit_money = limit_money;
	}

	public String getUserLimitMoney() {
		return userLimitMoney;
	}

	public void setUserLimitMoney(String userLimitMoney) {
		this.userLimitMoney = userLimitMoney;
	}

	/**
	 * id sits beside loanid and borrowid as a third identifier string; the class does not tie the
	 * three together.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTransferTime() {
		return transferTime;
	}

	public void setTransferTime(String transferTime) {
		this.transferTime = transferTime;
	}

	/**
	 * opentime, startinterest and endtime are date text with no format or ordering check, so an
	 * end date before the start is kept as is.
	 */
	public String getOpentime() {
		return opentime;
	}

	public void setOpentime(String opentime) {
		this.opentime = opentime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	/**
	 * amount and beginamount are separate fields; setting one leaves the other untouched.
	 */
	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getServiceagreement() {
		return serviceagreement;
	}

	public void setServiceagreement(String serviceagreement) {
		this.serviceagreement = serviceagreement;
	}

	public String getStartinterest() {
		return startinterest;
	}

	public void setStartinterest(String startinterest) {
		this.startinterest = startinterest;
	}
	
}
