/*
 * Response for the "searchDebtDetail" message, the same id as SearchDebtDetailRequest, holding the
 * detail of one debt on sale. The identifiers debtid, loanid and borrowid are boxed Integers while
 * every amount, rate, date and status is a String, so this class does no arithmetic or formatting
 * and values appear exactly as the filler stored them. Every field starts null and each accessor
 * passes its value through unchanged.
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * @description 我要购买-查询债权详情响应类
 */
public class SearchDebtDetailResponse extends ResponseSupport {

	/**
	 * 债权类型  债转标_0  稳富宝_1
	 */
	private String type;
	/**
	 * 售卖列表标题
	 */
	private String title;

	/**
	 * 债权ID
	 */
	private Integer debtid;

	/**
	 * 原标ID
	 */
	private Integer loanid;

	/**
	 * 原标类型 老标_0 新标_1
	 */
	private Integer borrowid;

	/**
	 * 原标的年化利率
	 */
	private String annualinterestrate;

	/**
	 * 剩余期限
	 */
	private String lefttermcount;

	/**
	 * 转让价
	 */
	private String soldprice;

	/**
	 * 下期还款日
	 */
	private String nextrepaydate;

	/**
	 * 折让率
	 */
	private String value;

	/**
	 * 下期回款
	 */
	private String nextamount;

	/**
	 * 交易状态
	 */
	private String status;

	/**
	 * 总回款金额
	 */
	private String tobetotalcollection;

	/**
	 * 手续费
	 */
	private String fee;
	/**
	 * 服务协议
	 */
	private String serviceagreement;

	/**
	 * 投资金额
	 */
	private String amount;
	/**
	 * 还款方式
	 */
	private String repaytype;
	/**
	 * 原标到期时间
	 */
	private String endtime;
	/**
	 * 担保方
	 */
	private String assure;
	/**
	 * 开售时间
	 */
	private String openTime; 
	/**
	 * Only the message id is set here; every other field stays null until its setter is called.
	 */
	public SearchDebtDetailResponse() {
		this.setMessageId("searchDebtDetail");
	}

	/**
	 * type is text, so the 0 and 1 codes named in its field comment arrive as strings such as "0"
	 * and must be compared as text, not as numbers.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getDebtid() {
		return debtid;
	}

	public void setDebtid(Integer debtid) {
		this.debtid = debtid;
	}

	public Integer getLoanid() {
		return loanid;
	}

	public void setLoanid(Integer loanid) {
		this.loanid = loanid;
	}

	/**
	 * borrowid is a boxed Integer, so its 0 and 1 codes are numbers, unlike type above; an unset
	 * value is null and unboxing it to int throws NullPointerException.
	 */
	public Integer getBorrowid() {
		return borrowid;
	}

	public void setBorrowid(Integer borrowid) {
		this.borrowid = borrowid;
	}

	public String getAnnualinterestrate() {
		return annualinterestrate;
	}

	public void setAnnualinterestrate(String annualinterestrate) {
		this.annualinterestrate = annualinterestrate;
	}

	public String getLefttermcount() {
		return lefttermcount;
	}

	public void setLefttermcount(String lefttermcount) {
		this.lefttermcount = lefttermcount;
	}

	public String getSoldprice() {
		return soldprice;
	}

	public void setSoldprice(String soldprice) {
		this.soldprice = soldprice;
	}

	public String getNextrepaydate() {
		return nextrepaydate;
	}

	public void setNextrepaydate(String nextrepaydate) {
		this.nextrepaydate = nextrepaydate;
	}

	/**
	 * The generic name value holds the rate given in its field comment; it is stored as text with
	 * no range check.
	 */
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getNextamount() {
		return nextamount;
	}

	public void setNextamount(String nextamount) {
		this.nextamount = nextamount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTobetotalcollection() {
		return tobetotalcollection;
	}

	public void setTobetotalcollection(String tobetotalcollection) {
		this.tobetotalcollection = tobetotalcollection;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getServiceagreement() {
		return serviceagreement;
	}

	public void setServiceagreement(String serviceagreement) {
		this.serviceagreement = serviceagreement;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getRepaytype() {
		return repaytype;
	}

	public void setRepaytype(String repaytype) {
		this.repaytype = repaytype;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getAssure() {
		return assure;
	}

	public void setAssure(String assure) {
		this.assure = assure;
	}

	/**
	 * openTime is the only camel-case field in this class, so its bean property is openTime while
	 * every other property name is all lower case.
	 */
	public String getOpenTime() {
		return openTime;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}
	
}
