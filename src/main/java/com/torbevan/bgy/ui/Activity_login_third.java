/*
 * Links an existing account to a third-party login. The screen receives "accessToken" and
 * "tokenType" extras and, when both are present, sends them with the typed account and password in
 * a LoginRequest. On success it stores a UserP2P holding the new session id in the application,
 * asks UserDataService for the account, and saves the credentials and login state through
 * LockPatternService. The register link passes the same token and type on to Activity_register0.
 */
package com.torbevan.bgy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.torbevan.bgy.R;
import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.model.UserP2P;
import com.torbevan.bgy.service.LockPatternService;
import com.torbevan.bgy.service.UserDataService;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.util.DialogUtil;
import com.torbevan.bgy.util.MyDialogUtil;
import com.torbevan.bgy.util.StringUtil;

import net.quavalor.p2p.fep.message.protocol.LoginRequest;

/**
 * @discription 某种第三方的用户登陆
 */
public class Activity_login_third extends Activity_base {

	private EditText et_username, et_pass;
	private Button bt_bind;;
	private TextView tv_register;

	private UserP2P model;
	private String loginName;
	private String password;
	private String tokenId;
	/**
	 * -1 means no token type was received; it is checked before tokentype is added to the request.
	 */
	private int tokenType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_login_third);
		setTitleText("绑定登录");
		setTitleBack();
		initView();
		//接收到的信息
		if(getIntent().getStringExtra("accessToken")!=null&&getIntent().getIntExtra("tokenType", -1)!=-1){
			tokenId=getIntent().getStringExtra("accessToken");
			tokenType=getIntent().getIntExtra("tokenType", -1);
		}
		initListener();
	}
   
	@Override
	protected void initView() {
		et_username = (EditText) findViewById(R.id.et_username);
		et_pass = (EditText) findViewById(R.id.et_pass);
		bt_bind = (Button) findViewById(R.id.bt_bind);
		tv_register = (TextView) findViewById(R.id.tv_register);
		initRegister();
	}

	private void initRegister() {
		tv_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				//传递数据
				intent.putExtra("accessToken", tokenId);
				intent.putExtra("tokenType", tokenType);
				intent.setClass(Activity_login_third.this, Activity_register0.class);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public void initListener() {
		bt_bind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtils.isBlank(et_username.getText().toString())) {
					MyDialogUtil.showNotice(Activity_login_third.this, "请输入绑定的账号");
				} else if (et_pass.getText().toString().length() > 16 || et_pass.getText().toString().length() < 6) {
					MyDialogUtil.showNotice(Activity_login_third.this, "请输入6-16位密码");
				} else {
					loginName = et_username.getText().toString();
					password = et_pass.getText().toString();
					DialogUtil.showLoading(getContext());
					// Any existing session is cleared before the new login request is sent.
					ZKBCApplication.getInstance().clearSession();
					LoginRequest request = new LoginRequest();
					if (tokenId != null) { //三方登录的时候有
						request.setUnionid(tokenId);
					}
					if (tokenType != -1) { //0,QQ,1,微信
						request.setTokentype(tokenType + "");
					}
					request.setPassword(password);
					request.setLoginname(loginName);
					request.setIsjailbreak("1");
					RequestManagerZK rm = new RequestManagerZK();
					rm.startHttpRequest(getContext(), request, new RequestManagerZK.IResponseCallBack() {

						@Override
						public void onSuccess(Model_responseResult response) {
							DialogUtil.dismisLoading();
							// 根据用户名密码登录，去取数据
							model = new UserP2P();
							model.setLoginPwd(password);
							model.setSessionId(response.sessionId);
							ZKBCApplication.getInstance().setSession(model);

							UserDataService.startHttpAccount(getContext(), model.getSessionId(), model,
									new UserDataService.UserCallBack() {

										@Override
										public void failure() {
											DialogUtil.dismisLoading();
										}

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
									});
							
							// The credentials are saved right after the account request starts,
							// without waiting for it. The saved username is the response's
							// "loginname" rather than the typed text.
							LockPatternService.saveUserName(getContext(),
									response.responseMap.get("loginname"));//保存用户名
							LockPatternService.saveUserPassword(getContext(), password);
							LockPatternService.saveLoginState(getContext(), true);
						}

						@Override
						public void onFailure(Model_responseResult response) {
							// The generic toast always appears, and the server's statusMessage is
							// also shown in a dialog when it is not blank after trimming.
							ToastUtils.ToastShort(getContext(), "登录失败");
							if (!StringUtil.isBlank(response.statusMessage.toString().trim())) {
								MyDialogUtil.showNotice(getContext(), response.statusMessage);
							}
						}

						@Override
						public void failure() {

						}
					});
				}

			}
		});

	}
}
