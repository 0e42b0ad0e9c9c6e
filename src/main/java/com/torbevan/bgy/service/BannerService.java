/*
 * Fetches the app's banner list from the server, caches it in the config preferences as one
 * serialized string, and hands the rows to the caller through BannerCallBack. startHttpImageData
 * builds the request and gives the request manager the list name "bannerList". It then maps the
 * manager's three outcomes onto the callback's two methods.
 */
package com.torbevan.bgy.service;

import android.content.Context;

import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.util.ListToStringUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import net.quavalor.p2p.fep.message.protocol.GetAppBannerListRequest;

public class BannerService {
	public static void startHttpImageData(final Context context,final BannerCallBack bannerCallBack){
		GetAppBannerListRequest mRequest = new GetAppBannerListRequest();
		RequestManagerZK requestManager = new RequestManagerZK();
		requestManager.setListFlag("bannerList");
		requestManager.startHttpRequest(context, mRequest, new RequestManagerZK.IResponseCallBack() {
			
			@Override
			public void onSuccess(Model_responseResult response) {
				List<HashMap<String, String>> responseListMap = response.responseListMap;
				System.out.println("responseListMap:"+responseListMap);
				// A null or empty list gets no callback at all, neither onSuccess nor onFailure,
				// and the cached banner string is left as it was.
				if(responseListMap!=null&&responseListMap.size()!=0){
					String listToString = null;
					try {
						// If serialization throws, listToString stays null, that null goes to
						// saveBannerData, and onSuccess is still called with the list.
						listToString = ListToStringUtil.SceneList2String(responseListMap);
					} catch (IOException e) {
						e.printStackTrace();
					}
					ConfigService.saveBannerData(context,listToString);
					bannerCallBack.onSuccess(responseListMap);
				}
				
			}
			
			@Override
			public void onFailure(Model_responseResult response) {
				bannerCallBack.onFailure();
			}

			@Override
			public void failure() {
				bannerCallBack.onFailure();
			}
		});
	}
	/**
	 * Both outcomes without a usable response, a server rejection and a failed request, arrive at
	 * onFailure with no details.
	 */
	public interface BannerCallBack{
		void onSuccess(List<HashMap<String, String>> bannerList);
		void onFailure();
	}
}
