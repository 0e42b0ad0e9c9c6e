/*
 * Loads the home page recommendation list, with the list name "recommendList", and passes its rows
 * to IndexCallBack.onSuccess. Every outcome dismisses the loading dialog, although getData does
 * not show one itself. Failures go to onFailure, and when no response arrives a short toast is
 * shown as well.
 */
package com.torbevan.bgy.service;

import android.content.Context;
import android.widget.Toast;

import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.util.DialogUtil;

import java.util.HashMap;
import java.util.List;

import net.quavalor.p2p.fep.message.protocol.IndexRequest;

public class HomeIndexService {
	/**
	 * 请求首页信息
	 */
	public static void getData(final Context context,boolean loginState,final IndexCallBack callBack) {
		IndexRequest mRequest = new IndexRequest();
		RequestManagerZK requestManager = new RequestManagerZK();
		requestManager.setListFlag("recommendList");
		requestManager.startHttpRequest(context, mRequest,
				new RequestManagerZK.IResponseCallBack() {
					@Override
					public void onSuccess(Model_responseResult response) {
						DialogUtil.dismisLoading();
						List<HashMap<String, String>> listMap = response.responseListMap;
						System.out.println("首页："+listMap);
						// The list is passed on without a null or empty check, so callers must
						// handle both.
						callBack.onSuccess(response.responseListMap);
					}

					@Override
					public void onFailure(Model_responseResult response) {
						DialogUtil.dismisLoading();
						callBack.onFailure();
					}

					@Override
					public void failure() {
						DialogUtil.dismisLoading();
						// Reports that the request itself failed, as opposed to being rejected by
						// the server.
						Toast.makeText(context, "访问出错", Toast.LENGTH_SHORT).show();
						callBack.onFailure();
					}

				});
	}
	/**
	 * getData sends every failure to onFailure; failure() is declared but never called from here.
	 */
	public interface IndexCallBack{
		void onSuccess(List<HashMap<String, String>> listMap);
		void onFailure();
		void failure();
	}
}
