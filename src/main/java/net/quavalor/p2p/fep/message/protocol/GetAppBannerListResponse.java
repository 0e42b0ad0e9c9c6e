/*
 * Response to the banner list request, sharing its message id "getAppBannerList". It holds a list
 * of ElementBannerList entries, each carrying a single banner URL string. The list is null until
 * set, and the entries are kept in list order.
 */
package net.quavalor.p2p.fep.message.protocol;

import java.util.List;

/**
 * App上的轮播
 */
public class GetAppBannerListResponse extends ResponseSupport {

	public GetAppBannerListResponse() {
		setMessageId("getAppBannerList");
	}

	private List<ElementBannerList> bannerList;

	public static class ElementBannerList {
		private String bannerurl;
		

		public String getBannerurl() {
			return bannerurl;
		}

		public void setBannerurl(String bannerurl) {
			this.bannerurl = bannerurl;
		}

		
	}

	public List<ElementBannerList> getBannerList() {
		return bannerList;
	}

	public void setBannerList(List<ElementBannerList> bannerList) {
		this.bannerList = bannerList;
	}
}
