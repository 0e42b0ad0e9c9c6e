/*
 * Login screen that checks the username and password form, then signs in through UserDataService
 * and returns RESULT_OK to its caller. The WeChat and QQ icons start ShareSDK authorization. When
 * authorization completes, PlatformAction packs the platform user id and a token type into a
 * Message for mThirdLoginHandler. The handler stores both through LockPatternService and then logs
 * in with the phone number and password already saved there. The form and the third-party flow
 * both finish through startHttpDoLoginData.
 */
package com.torbevan.bgy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.torbevan.bgy.R;
import com.torbevan.bgy.service.LockPatternService;
import com.torbevan.bgy.service.UserDataService;
import com.torbevan.bgy.system.AppConstants;
import com.torbevan.bgy.util.DialogUtil;
import com.torbevan.bgy.util.MyDialogUtil;

import java.util.HashMap;

/**
 * @discription 用户登陆
 */
public class Activity_login extends Activity_base {

	private EditText et_username, et_pass;
	private Button btn_login;;
	private TextView btn_register, tv_forget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_login);
		setTitleText("用户登录");
		setTitleBack();
		// initView has to run first because initListener attaches listeners to the views it finds.
		initView();
		initListener();

	}

	@Override
	protected void initView() {
		et_username = (EditText) findViewById(R.id.et_username);
		et_pass = (EditText) findViewById(R.id.et_pass);
		btn_login = (Button) findViewById(R.id.btnLogin);
		btn_register = (TextView) findViewById(R.id.tv_register);
		tv_forget = (TextView) findViewById(R.id.tv_forget);
		// The WeChat icon is whichever view has the iv_login_sinaweibo id. Both image fields are
		// declared further down the class.
		iv_wechat=(ImageView) findViewById(R.id.iv_login_sinaweibo);
		iv_qq=(ImageView) findViewById(R.id.iv_login_qq);
		initRegister();
	}

	private void initRegister() {
		btn_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Activity_login.this, Activity_register0.class);
				startActivity(intent);
				// The login screen closes when registration opens, so going back from registration
				// does not return here.
				finish();
			}
		});

		tv_forget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), Activity_findPassWord.class);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void initListener() {
		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: a blank username first, then a password length from 6 to 16
				// inclusive. For example, 5 characters shows the notice and 16 passes.
				if (StringUtils.isBlank(et_username.getText().toString())) {
					MyDialogUtil.showNotice(Activity_login.this, "请输入用户名或手机号");
				} else if (et_pass.getText().toString().length() > 16 || et_pass.getText().toString().length() < 6) {
					MyDialogUtil.showNotice(Activity_login.this, "请输入6-16位密码");
				} else {
					String loginName = et_username.getText().toString();
					String password = et_pass.getText().toString();
					startHttpDoLoginData(loginName, password);
				}

			}
		});
		
		iv_wechat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The SDK is initialised on each tap before the platform is fetched, and the
				// listener records which platform was asked.
				ShareSDK.initSDK(getContext());
				Platform wechat = ShareSDK.getPlatform(getContext(), Wechat.NAME);
				wechat.SSOSetting(false);
				wechat.setPlatformActionListener(new PlatformAction(Wechat.NAME));
				wechat.authorize();
			}
		});
		
		iv_qq.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShareSDK.initSDK(getContext());
				Platform qq = ShareSDK.getPlatform(getContext(), QQ.NAME);
				qq.SSOSetting(false);
				qq.setPlatformActionListener(new PlatformAction(QQ.NAME));
				qq.authorize();
			}
		});

	}

	/**
	 * Handles the authorization result. obj holds the platform user id and arg1 holds the token
	 * type. Both are saved before the login, which uses the stored phone number and password
	 * rather than anything typed into the form.
	 */
	private Handler mThirdLoginHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String unionid = (String) msg.obj;
			// 将unionid保存SP
			LockPatternService.saveUnionid(getContext(), unionid);
			// arg1 is stored as its decimal string, for example "1" when arg1 is 1.
			LockPatternService.saveTokentType(getContext(), msg.arg1 + "");
			// 根据保存的手机号和密码登录
			String phoneNumber = LockPatternService.getPhoneNumber(getContext());
			String password = LockPatternService.getUserPassword(getContext());
			startHttpDoLoginData(phoneNumber, password);
		};
	};
	private ImageView iv_wechat;
	private ImageView iv_qq;

	/**
	 * Used by both the form and the third-party path. On success it sets RESULT_OK and finishes so
	 * the caller learns that the login happened.
	 */
	private void startHttpDoLoginData(String loginName, String password) {
		DialogUtil.showLoading(this);
		UserDataService.startHttpDoLogin(true, this, loginName, password, new UserDataService.UserCallBack() {

			@Override
			public void onSuccess() {
				DialogUtil.dismisLoading();
				setResult(RESULT_OK);
				finish();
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

	/**
	 * Keeps the platform name it was created for so onComplete can choose the token type.
	 */
	class PlatformAction implements PlatformActionListener {
		String platformName;

		public PlatformAction(String platformName) {
			this.platformName = platformName;
		}

		@Override
		public void onCancel(Platform platform, int action) {

		}

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> values) {
			// Message.obtain gives arg1 as 0, so a platform name matching neither branch sends 0.
			Message message = Message.obtain();
			String unionid = platform.getDb().getUserId();
			// 标识来源 0qq 1微信
			if (platformName.equals(QQ.NAME)) {
				message.arg1 = AppConstants.QQ_TOKENTYPE;
			} else if (platformName.equals(Wechat.NAME)) {
				message.arg1 = AppConstants.WECHAT_TOKENTYPE;
			}
			message.obj = unionid;
			// Handing the result to mThirdLoginHandler makes the saving and login run on the
			// thread that owns the handler, the one that built this activity.
			mThirdLoginHandler.sendMessage(message);

		}

		@Override
		public void onError(Platform platform, int action, Throwable throwable) {

		}
	}
}
