/*
 * Requests verification codes for a phone number and checks codes the user enters, reporting
 * through VfCoceCallBack. Both requests attach the current session id only when a user is present.
 * startHttpGetVfCode also does so only for types "1", "2" and "4". It calls onSuccess on a server
 * reply and onFailure on rejection or request failure. VerificationCode calls onSuccess only on
 * success. It shows a notice on rejection and does nothing on request failure. onFailure defaults
 * to doing nothing, so implementers may override only onSuccess.
 */
package com.torbevan.bgy.service;

import android.content.Context;

import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.util.DialogUtil;
import com.torbevan.bgy.util.MyDialogUtil;

import net.quavalor.p2p.fep.message.protocol.GetVfcodeRequest;
import net.quavalor.p2p.fep.message.protocol.VfcodeRequest;

/**
 * 验证码数据处理
 * 
 */
public class VfCodeService {

	/**
	 * 
	 * @param context
	 * @param phoneNumber
	 *            手机号
	 * @param type
	 *            验证码类型
	 */
	public static void startHttpGetVfCode(final Context context,
			String phoneNumber, String type, final VfCoceCallBack callBack) {
		DialogUtil.showLoading(context);
		RequestManagerZK rm = new RequestManagerZK();
		GetVfcodeRequest request = new GetVfcodeRequest();
		// All three comparisons are evaluated, but the result equals ||. For example, type "3"
		// sends no session id even for a logged-in user.
		if ("1".equals(type) | "2".equals(type) | "4".equals(type)) {
			if (ZKBCApplication.getInstance().getP2pUser() != null) {
				// 注册的时候没有session
				String sessionId = ZKBCApplication.getInstance().getP2pUser()
						.getSessionId();
				request.setSessionId(sessionId);
			}
		}
		//执行网络请求 
		request.setPhonenumber(phoneNumber);
		request.setType(type);
		rm.startHttpRequest(context, request, new RequestManagerZK.IResponseCallBack() {
			@Override
			public void onSuccess(Model_responseResult response) {
				DialogUtil.dismisLoading();
				String vfcode = response.responseMap.get("vfcode");
				// The callback carries no data; the caller learns only that the request succeeded.
				callBack.onSuccess();
			}

			@Override
			public void onFailure(Model_responseResult response) {
				DialogUtil.dismisLoading();
				// The server's status message is shown before the callback runs.
				MyDialogUtil.showNotice(context, response.statusMessage);
				callBack.onFailure();
			}

			@Override
			public void failure() {
				// A request failure goes to the same onFailure as a server rejection.
				callBack.onFailure();
			}
		});
	}

	/**
	 * 验证验证码
	 * 
	 * @param isloding
	 * @param context
	 * @param phonenumber
	 *            手机号
	 * @param verifycode
	 *            验证码
	 */
	public static boolean VerificationCode(boolean isloding,
			final Context context, String phonenumber, String verifycode,
			final VfCoceCallBack callBack) {
		// The loading dialog is optional, but the response handlers below dismiss it either way.
		if (isloding) {
			DialogUtil.showLoading(context);
		}
		VfcodeRequest mRequest = new VfcodeRequest();

		mRequest.setPhonenumber(phonenumber);
		mRequest.setVerifycode(verifycode);

		// The session id is optional, so checking works without a logged-in user.
		if (ZKBCApplication.getInstance().getP2pUser() != null) {
			mRequest.setSessionId(ZKBCApplication.getInstance().getP2pUser()
					.getSessionId());
		}

		RequestManagerZK rm = new RequestManagerZK();
		rm.startHttpRequest(context, mRequest, new RequestManagerZK.IResponseCallBack() {

			@Override
			public void onSuccess(Model_responseResult response) {
				DialogUtil.dismisLoading();
				callBack.onSuccess();
			}

			@Override
			public void onFailure(Model_responseResult response) {
				DialogUtil.dismisLoading();
				// On rejection only the notice appears; callBack receives no call.
				MyDialogUtil.showNotice(context, response.statusMessage);
			}

			@Override
			public void failure() {
			}
		});
		// Always false whatever the outcome; the real result arrives through callBack.
		return false;
	}

	/**
	 * 请求状态
	 * 
	 */
	public interface VfCoceCallBack {
		/**
		 * 成功回调
		 */
		public void onSuccess();

		/**
		 * 获取验证码失败（被拒或没有回应）的回调
		 */
		public default void onFailure() {
		}
	}

}
