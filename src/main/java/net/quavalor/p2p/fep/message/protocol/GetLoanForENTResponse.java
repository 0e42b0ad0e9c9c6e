/*
 * Reply to the getLoanForENT request, holding the enterprise picture list and the text sections of
 * the loan details. JsonUtil fills it with Gson from the whole reply when its list flag is
 * "entpicList", matching JSON keys to these field names. The class only exposes getters, and the
 * constructor sets the same message id as the request.
 */
package net.quavalor.p2p.fep.message.protocol;

import java.util.List;

/**
 * 企业借款明细响应对象
 */
public class GetLoanForENTResponse extends ResponseSupport {

	/**
	 * 企业图片列表
	 */
	private List<ElementEntpicList> entpicList;
	/**
	 * Each text field stays null when the reply lacks its key, since Gson leaves unmatched fields
	 * unset.
	 */
	private String loandescr;// 借款描述
	private String use;// 资金用途
	private String repayfrom;// 还款来源
	private String entdescr;// 企业背景
	private String entscope;// 经营范围
	private String entstatus;// 经营状况
	private String assurename;// 担保机构
	private String assuredescr;// 担保机构介绍
	private String assureopinion;// 担保机构意见
	private String pawndescr;// 抵押物情况
	private String riskmeasures;// 风控措施

	public GetLoanForENTResponse() {
		setMessageId("getLoanForENT");
	}

	/**
	 * 一张企业图片
	 */
	public static class ElementEntpicList {
		/**
		 * Filled by Gson from the "entpic" key of each item in the entpicList array.
		 */
		private String entpic;

		public String getEntpic() {
			return entpic;
		}
	}

	/**
	 * Null when the reply has no entpicList key.
	 */
	public List<ElementEntpicList> getEntpicList() {
		return entpicList;
	}

	public String getLoandescr() {
		return loandescr;
	}

	public String getUse() {
		return use;
	}

	public String getRepayfrom() {
		return repayfrom;
	}

	public String getEntdescr() {
		return entdescr;
	}

	public String getEntscope() {
		return entscope;
	}

	public String getEntstatus() {
		return entstatus;
	}

	public String getAssurename() {
		return assurename;
	}

	public String getAssuredescr() {
		return assuredescr;
	}

	public String getAssureopinion() {
		return assureopinion;
	}

	public String getPawndescr() {
		return pawndescr;
	}

	public String getRiskmeasures() {
		return riskmeasures;
	}
}
