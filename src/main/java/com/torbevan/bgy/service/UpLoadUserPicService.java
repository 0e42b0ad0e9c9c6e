/*
 * Uploads an image file to the configured upload URL by multipart POST, then links the returned
 * picture id to the current user's session and shows the resulting photo. upLoad posts the file
 * and its reply callback passes the extracted id to uploadUserPic. uploadUserPic sends an
 * UploadUserPicRequest with the session id of the application's current user. On success it saves
 * the URL from statusMessage through LockPatternService and loads it into the given ImageView.
 * Each step opens its own loading dialog.
 */
package com.torbevan.bgy.service;

import android.app.Activity;
import android.widget.ImageView;

import com.torbevan.bgy.R;
import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.util.CommonUtil;
import com.torbevan.bgy.util.DialogUtil;
import com.torbevan.bgy.util.HttpMultipartPostUtl;
import com.torbevan.bgy.util.MyDialogUtil;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;

import net.quavalor.p2p.fep.message.protocol.UploadUserPicRequest;

import org.apache.http.HttpResponse;

public class UpLoadUserPicService {

	/**
	 * Read once, when the class is initialised, from the "uploadUrl" configuration value.
	 */
	public static final String requestURL = CommonUtil.getValue("uploadUrl");

	public static void upLoad(final Activity context, String imgPath,
			final ImageView userIcon) {

		DialogUtil.showLoading(context);
		HttpMultipartPostUtl post = new HttpMultipartPostUtl(requestURL, imgPath);

		post.setCallBackMsg(new HttpMultipartPostUtl.CallBackMsg() {
			@Override
			public void msg(String msg) {

				// The loading dialog closes on every reply, before the reply is checked.
				DialogUtil.dismisLoading();
			
				System.out.println("msg:" + msg);

				// 上传成功会返回一个路径
				if (msg.contains(".png")) {
					// A reply containing ".png" is treated as success; the first and last
					// characters are dropped. For example, a 7-character reply keeps indexes 1
					// through 5.
					String userpicid = msg.substring(1, msg.length() - 1);

					uploadUserPic(context, userpicid, userIcon);

				} else {
					MyDialogUtil.showNotice(context, "上传失败");

				}
			}
		});
		// The callback is registered before execute, so it is in place when the post reports back.
		post.execute(new HttpResponse[0]);
	}

	// 请求 - 头像上传成功后的数据请求
	public static void uploadUserPic(final Activity context, String userpicid,
			final ImageView userIcon) {
		DialogUtil.showLoading(context);
		UploadUserPicRequest mRequest = new UploadUserPicRequest();
		mRequest.setUserpicid(userpicid);
		// Precondition: a logged-in user must exist, since the session id is read from
		// getP2pUser() without a null check.
		mRequest.setSessionId(ZKBCApplication.getInstance().getP2pUser()
				.sessionId);

		RequestManagerZK rm = new RequestManagerZK();
		rm.startHttpRequest(context, mRequest, new RequestManagerZK.IResponseCallBack() {
			@Override
			public void onSuccess(Model_responseResult response) {

				DialogUtil.dismisLoading();
				HashMap<String, String> responseMap = response.responseMap;
				System.out.println("头像上传:" + responseMap.get("statusMessage"));
				// On success statusMessage carries the photo address. It is saved for later
				// screens and also displayed straight away.
				LockPatternService.saveUerPhoto(context,
						responseMap.get("statusMessage"));
				BitmapUtils utils = new BitmapUtils(context);
				// Placeholder shown in the ImageView while the image loads.
				utils.configDefaultLoadingImage(R.drawable.photo_icon);
				utils.display(userIcon, responseMap.get("statusMessage"));
				DialogUtil.ImgeToast(context, R.drawable.settingsuccess);
			}

			@Override
			public void onFailure(Model_responseResult response) {
				MyDialogUtil.showNotice(context, "上传失败");
			}

			@Override
			public void failure() {

				DialogUtil.dismisLoading();
				MyDialogUtil.showNotice(context, "上传失败");
			}
		});
	}

}
