/*
 * Gets the logged-in user's invite code and description and caches both on the application's
 * shared user object, so later calls can skip the network. getInviteCode checks that cache first.
 * Otherwise it sends a session-scoped request behind a loading dialog and reports the outcome
 * through CommCallback.
 */
package com.torbevan.bgy.service;

import android.content.Context;

import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.util.DialogUtil;

import net.quavalor.p2p.fep.message.protocol.GetInviteCodeRequest;

public class CommRequest {
	/**
	 * 获取邀请码
	 * @param callBack
	 */
	public static void getInviteCode(final Context context,final CommCallback callBack){
		// The request is skipped only when both desc and code are non-null; if either is missing,
		// both are fetched again and overwritten. On the cached path no dialog is shown and
		// comeBackSuccess runs synchronously before returning.
		if(ZKBCApplication.getInstance().getP2pUser().getInvitedesc()!=null
				&&ZKBCApplication.getInstance().getP2pUser().getInvitecode()!=null){
			callBack.comeBackSuccess();
			return;
		}
		
		GetInviteCodeRequest codeRequest = new GetInviteCodeRequest();
		
		codeRequest.setSessionId(ZKBCApplication.getInstance().getP2pUser().getSessionId());
		
		RequestManagerZK zk = new RequestManagerZK();
		DialogUtil.showLoading(context);
		zk.startHttpRequest(context, codeRequest, new RequestManagerZK.IResponseCallBack() {
			
			@Override
			public void onSuccess(Model_responseResult response) {
				// Both values are stored before comeBackSuccess, so the callback can read them
				// from the user object.
				ZKBCApplication.getInstance().getP2pUser().setInvitedesc(response.responseMap.get("desc"));
				ZKBCApplication.getInstance().getP2pUser().setInvitecode(response.responseMap.get("code"));
				DialogUtil.dismisLoading();
				callBack.comeBackSuccess();
			}
			
			@Override
			public void onFailure(Model_responseResult response) {
				// On both failure paths the callback runs before the dialog is dismissed; on
				// success the order is reversed.
				callBack.comeBackFailureWithMsg(response.statusMessage);
				DialogUtil.dismisLoading();
			}

			@Override
			public void failure() {
				callBack.comeBackFailure();
				DialogUtil.dismisLoading();
			}
		});
	}
	
	/**
	 * comeBackFailureWithMsg gets the server's statusMessage for a rejected request;
	 * comeBackFailure is used when there is no response to read.
	 */
	public interface CommCallback{
		public void comeBackSuccess();
		public void comeBackFailure();
		public void comeBackFailureWithMsg(String msg);
	}
}
