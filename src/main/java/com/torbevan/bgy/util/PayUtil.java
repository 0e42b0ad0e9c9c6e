/*
 * Requests the user's available balance. When a session id is present, it shows a loading
 * indicator and sends a GetBalamountRequest through RequestManagerZK, which delivers the reply to
 * callBack.
 */
package com.torbevan.bgy.util;

import android.app.Activity;

import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.system.AppConstants;
import com.torbevan.bgy.system.ZKBCApplication;

import net.quavalor.p2p.fep.message.protocol.GetBalamountRequest;

public class PayUtil {

	/**
	 * 查询可用金额
	 */
	public static void getAccountAmount(Activity context, RequestManagerZK.IResponseCallBack callBack) {
		String sessionid = ZKBCApplication.getInstance().getP2pUser().sessionId;
		// With a blank session id nothing is sent, no loading indicator appears and callBack is
		// never called.
		if(StringUtil.isNotBlank(sessionid)){

			GetBalamountRequest request = new GetBalamountRequest();
			DialogUtil.showLoading(context);
			request.setSessionId(sessionid);
			// The type is 1 by default and 0 when AppConstants.PAYTYPE equals llzf.
			request.setType("1");
			if(AppConstants.PAYTYPE.equals("llzf")){
				request.setType("0");
			}
			RequestManagerZK requestManager = new RequestManagerZK();
			requestManager.startHttpRequest(context, request, callBack);
		}
	}
}
