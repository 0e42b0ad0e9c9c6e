/*
 * Serializes a RequestSupport with Gson and sends it through a new RequestManager whose path is
 * the request's message id. The reply is parsed into ResponseSupport and a Model_responseResult.
 * It is then dispatched by statusCode: 0 goes to onSuccess, and listed or unknown codes go to
 * onFailure. -200 and -100 log out and lead to the login screen, -1 fills in default messages, and
 * -2 clears the stored session id. The three-argument entry first checks the network flag and
 * stamps the device id and, when logged in, the session id. listFlag switches how success replies
 * are parsed.
 */
package com.torbevan.bgy.control.http;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.service.LockPatternService;
import com.torbevan.bgy.service.UserDataService;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.ui.Activity_login;
import com.torbevan.bgy.ui.TabHostActivity;
import com.torbevan.bgy.util.CheckNetWorkUtil;
import com.torbevan.bgy.util.DebugUtil;
import com.torbevan.bgy.util.DeviceInfoUtil;
import com.torbevan.bgy.util.DialogUtil;
import com.torbevan.bgy.util.JsonUtil;
import com.torbevan.bgy.util.MyDialogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import net.quavalor.p2p.fep.message.protocol.RequestSupport;
import net.quavalor.p2p.fep.message.protocol.ResponseSupport;

/**
 * http请求控制类
 */
public class RequestManagerZK {

	/**
	 * When non-blank and the status is 0, the reply is parsed by JsonUtil.getResonseDate with this
	 * flag. It is read when the reply arrives, not when the request is sent.
	 */
	private String listFlag = null;

	public String getListFlag() {
		return listFlag;
	}

	public void setListFlag(String listFlag) {
		this.listFlag = listFlag;
	}

	private Gson mGson = new Gson();

	public interface IResponseCallBack {
		/**
		 * 操作成功的回调
		 * @param responseMap response对象
		 */
		public void onSuccess(Model_responseResult responseMap);

		/**
		 * 操作失败的回调
		 * @param responseMap
		 */
		public void onFailure(Model_responseResult responseMap);

		/**
		 * 请求失败
		 */
		public void failure();
	}


	/**
	 * 初始化request对象，并且开始http请求
	 * @param context
	 * @param request 封装好的request对象
	 * @param iResponseCallBack 请求结果回调
	 */
	public void startHttpRequest(Context context,RequestSupport request,IResponseCallBack iResponseCallBack){
		// With no network, no request is sent. The user gets a toast, the loading dialog closes,
		// and onFailure receives a blank message.
		if (CheckNetWorkUtil.isNotConnetion) {
			Toast.makeText(context, "请确认网络已连接", Toast.LENGTH_LONG).show();
			DialogUtil.dismisLoading();
			
			//判断网络连接失败
			Model_responseResult mr = new Model_responseResult();
			
			mr.statusMessage = "";
			iResponseCallBack.onFailure(mr);
			return;
		}
		
	    // The device id is stamped on every call. The session id is set only when logged in;
	    // otherwise whatever the caller set stays.
	    request.setDeviceid(DeviceInfoUtil.getUid(context));
	    
		if(ZKBCApplication.getInstance().isHasLogin()){
			request.setSessionId(ZKBCApplication.getInstance().getP2pUser().getSessionId());
		}
		
		startHttpRequest(context,request,iResponseCallBack,false);
	}
	
	
	/**
	 * 开始http请求
	 * @param rs  封装好的request对象
	 * @param iResponseCallBack 请求结果回调
	 */
	public void startHttpRequest(final Context context, RequestSupport rs , final IResponseCallBack iResponseCallBack,final boolean isResponseFailBack){
		// A null rs sends nothing and fires no callback. Only exceptions thrown while serializing
		// or starting the task reach the catch. The response handler runs later on the main
		// thread, outside this try.
		try {
			if(rs != null){
				
				String upload=mGson.toJson(rs);

				DebugUtil.debug("<=="+upload);
				
				// A fresh instance per call keeps each request's lastUrl separate. The dialog
				// context inside RequestManager is still shared.
				final RequestManager rm = new RequestManager();
				
				// The message id becomes the URL path. For example, message id "login" posts to
				// the host followed by "login".
				rm.lastUrl = rs.getMessageId();
				
				rm.requestBase(context, upload, new IHandleResponse() {
					@Override
					public void handleResponse(String responseJson) {
						
						DebugUtil.debug("==>"+responseJson);
						System.out.println("json:"+responseJson);
						
						ResponseSupport rs = new ResponseSupport();
						try {
							rs = mGson.fromJson(responseJson, ResponseSupport.class);
						} catch (JsonParseException e) {
							// Not a JSON reply (e.g. a gateway's page): handled as no response.
							DialogUtil.dismisLoading();
							iResponseCallBack.failure();
							return;
						}
						Model_responseResult rrs = new Model_responseResult();
						rrs.messageId = rs.getMessageId();
						rrs.sessionId = rs.getSessionId();
						rrs.statusCode = rs.getStatusCode();
						rrs.statusMessage = rs.getStatusMessage();
						
						if(StringUtils.isNotBlank(getListFlag()) && rs.getStatusCode() == 0){
							// The object returned by JsonUtil replaces rrs, so the header fields
							// copied above come from that object instead.
							rrs = JsonUtil.getResonseDate(responseJson, getListFlag());
						}else{
							rrs.responseMap = JsonUtil.getHashMap(responseJson);
						}
						
						
						int statusCode = rs.getStatusCode();
						
						if (-200 == statusCode) {
							
							// Session expired: log out locally and show a notice. On confirmation,
							// the user switches to tab 0 if the context is a TabHostActivity, then
							// opens login. The caller gets neither onSuccess nor onFailure.
							LockPatternService.LoginOut(context);
							//退出
							DialogUtil.dismisLoading();
							MyDialogUtil.showNoticeWithConfig(context, "提示", "由于长时间未操作，请您重新登录.", new MyDialogUtil.DialogBtnonClick() {
								@Override
								public void dialogBtnOnclickListener() {
									if(context instanceof TabHostActivity){
										((TabHostActivity)context).setCurrentTab(0);
									}
									context.startActivity(new Intent(context, Activity_login.class));
								}
							});
							
							
						} else if (-1 == statusCode) {
							// For -1 with an empty message, rrs.statusMessage gets a default
							// chosen by messageId: "register" and "login" have their own texts,
							// and any other id gets the generic one. For example, messageId
							// "login" reaches onFailure with the credentials text.
							DialogUtil.dismisLoading();
							String statusMessage = rs.getStatusMessage();

							if (StringUtils.isEmpty(statusMessage)) {
								rrs.statusMessage = "暂无数据";
								
								if (StringUtils.isNotBlank(rrs.messageId)
										&& rrs.messageId.equals("register")) {
									rrs.statusMessage = "验证码错误";
								} else if (StringUtils.isNotBlank(rrs.messageId)
										&& rrs.messageId.equals("login")) {
									rrs.statusMessage = "用户名或密码错误";
								}
								
								iResponseCallBack.onFailure(rrs);
							} else {

								if (!StringUtils.isEmpty(statusMessage)) {
									statusMessage.length();
								}
								// For a non-empty message, the caller gets onFailure with a
								// blanked statusMessage. Only an exact match of the
								// signed-in-elsewhere text also logs out and shows that text with
								// a login redirect.
								String errorMessage = rs.getStatusMessage();

								rrs.statusMessage = "";
								iResponseCallBack.onFailure(rrs);
								
								DialogUtil.dismisLoading();
								if ("您已在别处登录，此处已下线.".equals(errorMessage)) {
									DialogUtil.dismisLoading();
									LockPatternService.LoginOut(context);
									
									MyDialogUtil.showNoticeWithConfig(context, "提示", errorMessage, new MyDialogUtil.DialogBtnonClick() {
										@Override
										public void dialogBtnOnclickListener() {
											context.startActivity(new Intent(context, Activity_login.class));
										}
									});
								}

							}

						} else if (statusCode == 0) {
							
							// The only path to onSuccess. The loading dialog is not dismissed
							// here, so the caller must close it.
							iResponseCallBack.onSuccess(rrs);
							
						} else if (1 == statusCode || 7 == statusCode || 2 == statusCode  || 3 == statusCode  || 200 == statusCode  || 8 == statusCode      ) {
							// Codes 1, 2, 3, 7, 8 and 200 go to onFailure with the parsed result.
							DialogUtil.dismisLoading();

							iResponseCallBack.onFailure(rrs);

						} else if (-2 == statusCode ){
							// -2 clears the stored session id without notifying the caller.
							DialogUtil.dismisLoading();	
							rs.getStatusMessage();
							ZKBCApplication.getInstance().getP2pUser()
									.setSessionId(null);
						} else if (-100 == statusCode){
							// -100 is handled the same way as -200.
							DialogUtil.dismisLoading();
							LockPatternService.LoginOut(context);
							MyDialogUtil.showNoticeWithConfig(context, "提示",
									"由于长时间未操作，请您重新登录.",
									new MyDialogUtil.DialogBtnonClick() {
										@Override
										public void dialogBtnOnclickListener() {
											if (context instanceof TabHostActivity) {
												((TabHostActivity) context).setCurrentTab(0);
											}
											context.startActivity(new Intent(context,
													Activity_login.class));
										}
									});
						 }else {
							// Any unlisted code also becomes onFailure.
							DialogUtil.dismisLoading();
							iResponseCallBack.onFailure(rrs);
						}
					}

					@Override
					public void handleNoResponse() {
						// Reached on blank or sentinel replies. onResponse has already dismissed
						// the loading dialog and, for sentinels, shown a notice.
						iResponseCallBack.failure();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (iResponseCallBack != null) {
				iResponseCallBack.failure();
			}
		}
	}

	@SuppressWarnings("unused")
	private void startHttpDoLoginData(Context context,String loginName,String password) {
		UserDataService.startHttpDoLogin(false, context, loginName, password,
				new UserDataService.UserCallBack() {

					@Override
					public void onSuccess() {
						DialogUtil.dismisLoading();
						
					}

					@Override
					public void onFailure() {
						
						
						DialogUtil.dismisLoading();
						
						
					}

					@Override
					public void failure() {
						
						
					}
				});
	}

}
