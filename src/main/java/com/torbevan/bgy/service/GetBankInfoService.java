/*
 * Requests bank information for the current session, with the list name "bankList", while a
 * loading dialog is shown. The whole response goes to BankCallBack.onSuccess. On a server
 * rejection the dialog is dismissed, the status message is shown as a notice, and then onFailure
 * runs.
 */
package com.torbevan.bgy.service;

import android.content.Context;

import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.util.DialogUtil;
import com.torbevan.bgy.util.MyDialogUtil;

import net.quavalor.p2p.fep.message.protocol.GetBankInfoRequest;

public class GetBankInfoService {
	/**
	 * 获取银行信息
	 */
	public static void startHttpGetBankInfo(final Context context,
			final BankCallBack callBack) {
		DialogUtil.showLoading(context);
		GetBankInfoRequest mRequest = new GetBankInfoRequest();
		// The session id is read straight from the field of the shared user object.
		mRequest.setSessionId(ZKBCApplication.getInstance().getP2pUser().sessionId);
		RequestManagerZK mRequestManager = new RequestManagerZK();
		mRequestManager.setListFlag("bankList");
		mRequestManager.startHttpRequest(context, mRequest,
				new RequestManagerZK.IResponseCallBack() {

					@Override
					public void onSuccess(Model_responseResult response) {
						DialogUtil.dismisLoading();
						callBack.onSuccess(response);
					}

					@Override
					public void onFailure(Model_responseResult response) {
						DialogUtil.dismisLoading();
						MyDialogUtil.showNotice(context, response.statusMessage);
						callBack.onFailure();
					}

					@Override
					public void failure() {
						callBack.onFailure();
					}
				});
	}
	/**
	 * onSuccess receives the raw response, so callers pull the bank rows out of it themselves.
	 */
	public interface BankCallBack{
		void onSuccess(Model_responseResult response);
		void onFailure();
	}
}
