/*
 * A screen that offers to bind a QQ or Wechat account after sign-in, or to skip straight to
 * TabHostActivity. Tapping an icon asks ShareSDK to authorize that platform. When authorization
 * completes, PlatformAction posts the platform user id and a token type to mThirdLoginHandler. The
 * handler stores both through LockPatternService, reads the saved phone number and password, and
 * logs in again. A successful login sets RESULT_OK and closes the screen.
 */
package com.torbevan.bgy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.torbevan.bgy.R;
import com.torbevan.bgy.service.LockPatternService;
import com.torbevan.bgy.service.UserDataService;
import com.torbevan.bgy.system.AppConstants;
import com.torbevan.bgy.util.DialogUtil;

import java.util.HashMap;

public class Activity_bindThird extends Activity_base {
	private ImageView iv_wechat, iv_qq;
	private Button  btn_jump;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindthird);
		setTitleText("绑定第三方");
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		// The skip action reuses the base title bar's right button.
		btn_jump=(Button) findViewById(R.id.btn_title_right);
		btn_jump.setVisibility(View.VISIBLE);
		btn_jump.setText("跳过");	
		iv_qq=(ImageView) findViewById(R.id.iv_login_qq);
		iv_wechat=(ImageView) findViewById(R.id.iv_login_sinaweibo);
	}

	@Override
	protected void initListener() {
		btn_jump.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getContext(),TabHostActivity.class));
				Activity_bindThird.this.finish();
			}
		});
		iv_wechat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The SDK is initialized before each getPlatform lookup.
				ShareSDK.initSDK(getContext());	
				
				//微信
				Platform wechat = ShareSDK.getPlatform(getContext(),Wechat.NAME);
				wechat.SSOSetting(false);
				wechat.setPlatformActionListener(new PlatformAction(Wechat.NAME));
				wechat.authorize();
						
			}
		});
		iv_qq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareSDK.initSDK(getContext());	
				//QQ
				Platform qq = ShareSDK.getPlatform(getContext(),QQ.NAME);
				qq.SSOSetting(false);
				qq.setPlatformActionListener(new PlatformAction(QQ.NAME));
				qq.authorize();				
			}
		});
		
		
	}
	
	
	/**
	 * Created as a field on the activity's thread, so handleMessage runs there even if
	 * authorization callbacks arrive on another thread. The stored token type is msg.arg1
	 * converted to a string.
	 */
	private Handler mThirdLoginHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String unionid = (String) msg.obj;
			LockPatternService.saveUnionid(getContext(), unionid);
			LockPatternService.saveTokentType(getContext(),String.valueOf(msg.arg1));//0是qq 1是微信 缺省0
			String phoneNumber = LockPatternService.getPhoneNumber(getContext());
			String password = LockPatternService.getUserPassword(getContext());
			startHttpDoLoginData(phoneNumber, password);
		};
	};

	class PlatformAction implements PlatformActionListener{
		String platformName;		

		public PlatformAction(String platformName) {
			this.platformName = platformName;
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> values) {
			Message message = Message.obtain();
			// The platform's user id is what the handler saves as the unionid.
			String userId = platform.getDb().getUserId();
			// arg1 is left at 0 when the name matches neither platform.
			if(platformName.equals(QQ.NAME)){
				message.arg1 = AppConstants.QQ_TOKENTYPE;
			}else if(platformName.equals(Wechat.NAME)){
				message.arg1 = AppConstants.WECHAT_TOKENTYPE;
			}
			message.obj = userId;
			mThirdLoginHandler.sendMessage(message);
		}

		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			
		}

		@Override
		public void onCancel(Platform platform, int action) {
			
		}
		
	}
	
	/**
	 * Shows the loading dialog first; onSuccess dismisses it, returns RESULT_OK to the caller and
	 * finishes. The other two callbacks take no action here.
	 */
	private void startHttpDoLoginData(String phoneNumber, String password) {
		DialogUtil.showLoading(getContext());
		UserDataService.startHttpDoLogin(true,getContext(), phoneNumber, password,
				new UserDataService.UserCallBack() {					
					@Override
					public void onSuccess() {
						DialogUtil.dismisLoading();
						setResult(RESULT_OK);
						Activity_bindThird.this.finish();
						
					}
					
					@Override
					public void onFailure() {
					}

					@Override
					public void failure() {
					}
				});
	}
}
