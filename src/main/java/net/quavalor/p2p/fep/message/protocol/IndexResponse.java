/*
 * Response for the "index" message, the same id as IndexRequest, holding an amount string and a
 * list of ElementRecommendList rows. Each row is a static nested bean of five strings, so rows can
 * be built on their own and added to the list before or after it is set.
 */
package net.quavalor.p2p.fep.message.protocol;

import java.util.List;

/**
 * @description 首页响应类
 */
public class IndexResponse extends ResponseSupport {
	// 累计交易额
	private String amount;
	// 推荐列表
	private List<ElementRecommendList> recommendList;

	public IndexResponse() {
		this.setMessageId("index");
	}

	/** 累计交易额 */
	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	/** 推荐标列表 */
	public List<ElementRecommendList> getRecommendList() {
		return recommendList;
	}

	/**
	 * Stores the caller's list reference as is, so later changes to that list show through this
	 * response; passing null leaves the list unset.
	 */
	public void setRecommendList(List<ElementRecommendList> recommendList) {
		this.recommendList = recommendList;
	}

	public static class ElementRecommendList {
		// 标期
		private String termcount;
		// 分类
		private String classify;
		// 利率
		private String interest;
		// 投标金额
		private String biddingamount;
		// 返佣
		private String type;

		public ElementRecommendList() {
		}

		/** 标期 */
		public String getTermcount() {
			return termcount;
		}

		public void setTermcount(String termcount) {
			this.termcount = termcount;
		}

		/** 分类 */
		public String getClassify() {
			return classify;
		}

		public void setClassify(String classify) {
			this.classify = classify;
		}

		/** 利率 */
		public String getInterest() {
			return interest;
		}

		public void setInterest(String interest) {
			this.interest = interest;
		}

		/** 投标金额 */
		public String getBiddingamount() {
			return biddingamount;
		}

		public void setBiddingamount(String biddingamount) {
			this.biddingamount = biddingamount;
		}

		/** 返佣 */
		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}
	}
}
