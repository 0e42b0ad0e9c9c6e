/*
 * Sends one recharge request for the current session with a string amount, behind a loading
 * dialog. Success is reported through a callback with no arguments, so the response contents are
 * not passed on. A server rejection is shown as a notice instead.
 * TopUpAndTiXianService.startHttpRecharge sends the same request type but hands the response to
 * its callback.
 */
package com.torbevan.bgy.service;

import android.content.Context;

import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.util.DialogUtil;
import com.torbevan.bgy.util.MyDialogUtil;

import net.quavalor.p2p.fep.message.protocol.RechargeRequest;

public class TopUpService {
	/**
	 * 充值
	 * @param context
	 * @param amount
	 * @param callBack
	 */
	public static void startHttpTopUp(final Context context,String amount,final TopUpCallBack callBack){
		DialogUtil.showLoading(context);
		RechargeRequest mRequest = new RechargeRequest();
		// The session id comes from the field of the shared user object; the amount is not checked
		// here.
		mRequest.setSessionId(ZKBCApplication.getInstance().getP2pUser().sessionId);
		mRequest.setAmount(amount);
		RequestManagerZK mRequestManager = new RequestManagerZK();
		mRequestManager.startHttpRequest(context, mRequest, new RequestManagerZK.IResponseCallBack() {
			
			@Override
			public void onSuccess(Model_responseResult response) {
				DialogUtil.dismisLoading();
				// The response is dropped here, so callers learn only that the server accepted the
				// request.
				callBack.onSuccess();
			}
			
			@Override
			public void onFailure(Model_responseResult response) {
				DialogUtil.dismisLoading();
				MyDialogUtil.showNotice(context, response.statusMessage);
			}
			
			@Override
			public void failure() {
				
			}
		});
	}
	/**
	 * A single no-argument success method; there is no way to report failure to the caller.
	 */
	public interface TopUpCallBack {
		void onSuccess();
	}
}
