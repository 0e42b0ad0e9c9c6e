/*
 * Loads the logged-in user's basic profile and stores it application-wide. startHttpUserInfo sends
 * a GetUserInfoRequest carrying the current session id. On success it builds a UserInfo from the
 * username, birth, gender, nickname and headerurl fields and saves headerurl as the user photo
 * through LockPatternService. It then sets the UserInfo on the application and calls onSuccess.
 * Server rejection and request failure are passed to onFailure and failure.
 */
package com.torbevan.bgy.service;

import android.content.Context;

import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.model.UserInfo;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.util.DialogUtil;

import java.util.HashMap;

import net.quavalor.p2p.fep.message.protocol.GetUserInfoRequest;

public class UserInfoService {

	/**
	 * 请求状态
	 * 
	 */
	public interface UserCallBack {
		/**
		 * 登入/请求用户信息成功回调
		 */
		public void onSuccess();

		public void failure();

		public void onFailure();
	}

	/**
	 * 用户基本信息
	 * 
	 * @param context
	 * @param callBack
	 */
	public static void startHttpUserInfo(final Context context,
			final UserCallBack callBack) {

		DialogUtil.showLoading(context);
		GetUserInfoRequest mRequest = new GetUserInfoRequest();

		// Precondition: a logged-in user must exist, as getP2pUser() is dereferenced directly.
		String sessionId = ZKBCApplication.getInstance().getP2pUser()
				.getSessionId();
		mRequest.setSessionId(sessionId);

		RequestManagerZK requestManager = new RequestManagerZK();
		requestManager.startHttpRequest(context, mRequest,
				new RequestManagerZK.IResponseCallBack() {

					@Override
					public void onSuccess(Model_responseResult response) {

						DialogUtil.dismisLoading();
						HashMap<String, String> responseMap = response.responseMap;
						System.out.println("userInfo:" + responseMap);
						UserInfo userInfo = new UserInfo();
						userInfo.setUsername(responseMap.get("username"));
						userInfo.setBirth(responseMap.get("birth"));
						userInfo.setGender(responseMap.get("gender"));
						userInfo.setNickname(responseMap.get("nickname"));
						userInfo.setHeaderurl(responseMap.get("headerurl"));

						// Uses the same photo store that the picture upload writes to.
						LockPatternService.saveUerPhoto(context,
								responseMap.get("headerurl"));
						ZKBCApplication.getInstance().setUserInfo(userInfo);
						// Called only after the profile and photo address are both stored.
						callBack.onSuccess();
					}

					@Override
					public void onFailure(Model_responseResult response) {
						callBack.onFailure();
					}

					@Override
					public void failure() {
						callBack.failure();
					}
				});
	}
}
