/*
 * Parameterless request for the app's banner list, tagged "getAppBannerList".
 */
package net.quavalor.p2p.fep.message.protocol;

/**
 * App上的轮播
 */
public class GetAppBannerListRequest extends RequestSupport {

	public GetAppBannerListRequest() {
		setMessageId("getAppBannerList");
	}
}
