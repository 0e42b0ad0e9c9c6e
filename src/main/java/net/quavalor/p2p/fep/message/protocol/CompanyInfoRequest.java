/*
 * Requests borrower information for a loan, identified by loanId and a type string, under message
 * id "companyInfo".
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * 融资者信息(项目文件)
 */
public class CompanyInfoRequest extends RequestSupport {

	/**
	 * 标的ID
	 */
	private String loanId;

	/**
	 * 类型
	 */
	private String type;

	public CompanyInfoRequest() {
		setMessageId("companyInfo");
	}

	public void setLoanId(String loanId) {
		this.loanId = loanId;
	}

	public void setType(String type) {
		this.type = type;
	}
}
