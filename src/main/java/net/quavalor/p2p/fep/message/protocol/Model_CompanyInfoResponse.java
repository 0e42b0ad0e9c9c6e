/*
 * Plain holder of thirteen descriptive text fields about a loan listing, from its description and
 * fund use through guarantees and pictures to the service agreement. It extends
 * Model_responseResult rather than ResponseSupport and assigns no message id, so it stays outside
 * the messageId tagging that the other classes here do in their constructors. Every accessor
 * passes its value straight through with no checks or trimming.
 */
package net.quavalor.p2p.fep.message.protocol;

import com.torbevan.bgy.model.Model_responseResult;

public class Model_CompanyInfoResponse extends Model_responseResult {
	private String pdescription;// 标的描述
	private String fundsuse;// 资金用途
	private String repaymentsource;// 还款来源
	private String companybackground;// 企业背景情况
	private String businessscope;// 主营业务及经营范围
	private String businessstate;// 企业业务状况
	private String assure;// 项目担保情况
	private String assureopinion;// 保证公司意见
	private String pawn;// 抵押物情况
	private String riskmeasures;// 风控措施
	/**
	 * The two picture fields are kept only as strings; nothing here loads, checks or resizes an
	 * image.
	 */
	private String bigpic;// 标大图
	private String bsmallpic;// 标小图
	private String serviceagreement;// 服务协议

	/**
	 * Getters return the field as stored, so a field that was never set comes back null.
	 */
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

	/**
	 * The serviceagreement value is independent; setting it changes none of the other fields.
	 */
	public void setServiceagreement(String serviceagreement) {
		this.serviceagreement = serviceagreement;
	}

}
