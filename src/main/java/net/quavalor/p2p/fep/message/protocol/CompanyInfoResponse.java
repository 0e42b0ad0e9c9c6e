/*
 * Response describing the borrower behind a loan in thirteen string fields. They cover the loan
 * description, use of funds, repayment source, company background, business scope and state,
 * guarantor and its opinion, pledged assets, risk measures, two picture fields and the service
 * agreement. The constructor tags the message with id "companyInfo". Each field has a plain getter
 * and setter with no checks, so every field stays null until filled and may be set to null or
 * empty freely.
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 融资者信息响应对象
 */
public class CompanyInfoResponse extends ResponseSupport {
	private String pdescription;//借款描述
	private String fundsuse;//资金用途
	private String repaymentsource;//还款来源
	private String companybackground;//公司背景
	private String businessscope;//经营范围
	private String businessstate;//经营状况
	private String assure;//担保机构
	private String assureopinion;//担保机构意见
	private String pawn;//质押物情况
	private String riskmeasures;//风控措施
	/**
	 * Despite the names, the field comments tie bigpic to the guarantor's business licence and
	 * bsmallpic to the pledged-asset picture. They are two separate images, not two sizes of one
	 * image.
	 */
	private String bigpic;//担保机构营业执照
	private String bsmallpic;//抵押物图片
	private String serviceagreement;// 服务协议

	/**
	 * 新建对象
	 */
	public CompanyInfoResponse() {
		setMessageId("companyInfo");
	}

	public String getPdescription() {
		return pdescription;
	}

	public void setPdescription(String pdescription) {
		this.pdescription = pdescription;
	}

	public String getFundsuse() {
		return fundsuse;
	}

	public void setFundsuse(String fundsuse) {
		this.fundsuse = fundsuse;
	}

	public String getRepaymentsource() {
		return repaymentsource;
	}

	public void setRepaymentsource(String repaymentsource) {
		this.repaymentsource = repaymentsource;
	}

	public String getCompanybackground() {
		return companybackground;
	}

	public void setCompanybackground(String companybackground) {
		this.companybackground = companybackground;
	}

	public String getBusinessscope() {
		return businessscope;
	}

	public void setBusinessscope(String businessscope) {
		this.businessscope = businessscope;
	}

	public String getBusinessstate() {
		return businessstate;
	}

	public void setBusinessstate(String businessstate) {
		this.businessstate = businessstate;
	}

	public String getAssure() {
		return assure;
	}

	public void setAssure(String assure) {
		this.assure = assure;
	}

	public String getAssureopinion() {
		return assureopinion;
	}

	public void setAssureopinion(String assureopinion) {
		this.assureopinion = assureopinion;
	}

	public String getPawn() {
		return pawn;
	}

	public void setPawn(String pawn) {
		this.pawn = pawn;
	}

	public String getRiskmeasures() {
		return riskmeasures;
	}

	public void setRiskmeasures(String riskmeasures) {
		this.riskmeasures = riskmeasures;
	}

	public String getBigpic() {
		return bigpic;
	}

	public void setBigpic(String bigpic) {
		this.bigpic = bigpic;
	}

	public String getBsmallpic() {
		return bsmallpic;
	}

	public void setBsmallpic(String bsmallpic) {
		this.bsmallpic = bsmallpic;
	}

	public String getServiceagreement() {
		return serviceagreement;
	}

	public void setServiceagreement(String serviceagreement) {
		this.serviceagreement = serviceagreement;
	}
	
}
