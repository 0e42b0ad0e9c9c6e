/*
 * Binds a third-party account to an existing user: the launching intent supplies an access token
 * and token type, the user enters a username and password, and login sends all four. On login
 * success account details are fetched and the session is stored. Several SharedPreferences flags
 * are then reset and the gesture-lock check screen opens. The register link instead forwards the
 * token to Activity_register. All listeners are attached in initView; initListener is empty.
 */
package com.torbevan.bgy.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.torbevan.bgy.R;
import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.model.UserP2P;
import com.torbevan.bgy.system.AppConstants;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.util.DialogUtil;

import java.util.HashMap;

import net.quavalor.p2p.fep.message.protocol.GetMyAccountRequest;
import net.quavalor.p2p.fep.message.protocol.LoginRequest;

/**
 * 第三方账号---绑定登录页面
 */
public class Activity_thirdLoginOrRegister extends Activity_base {
	private ImageView ivEye;// 眼睛
	private EditText et_username;// 登录帐户
	private EditText et_pass;// 登录密码
	private Button btn_login;// 登录按键
	private TextView btn_register;// 注册按键

	/**
	 * Null and zero respectively unless both extras are present; the register link and the login
	 * request forward them as they are.
	 */
	private String tokenId;
	private int tokenType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_third);
		setTitleBack();
		setTitleText("绑定登录");
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		// Both extras must be present, and a tokenType of -1 counts as missing, so neither field
		// is set from a partial intent.
		if (getIntent().getStringExtra("accessToken") != null
				&& getIntent().getIntExtra("tokenType", -1) != -1) {
			tokenId = getIntent().getStringExtra("accessToken");
			tokenType = getIntent().getIntExtra("tokenType", -1);
		}
		et_username = (EditText) findViewById(R.id.et_username);
		et_pass = (EditText) findViewById(R.id.et_pass);
		btn_login = (Button) findViewById(R.id.btnLogin);
		btn_register = (TextView) findViewById(R.id.tv_register);
		ivEye = (ImageView) findViewById(R.id.ivEye);

		/** 点击眼睛图片切换状态 */
		ivEye.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag tracks visibility: null or 0 means hidden, so the first tap reveals the
				// password and stores 1, and the next tap hides it again and stores 0.
				if (ivEye.getTag() == null
						|| ((Integer) ivEye.getTag()).intValue() == 0) {
					et_pass.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
					ivEye.setImageResource(R.drawable.pwd_eye_s);
					ivEye.setTag(1);
				} else {
					et_pass.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
					ivEye.setImageResource(R.drawable.login_pwd_right);
					ivEye.setTag(0);

				}
			}
		});

		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtils.isBlank(et_username.getText().toString())) {
					DialogUtil.showHintDialog(Activity_thirdLoginOrRegister.this,
							"请输入用户名");
				} else if (et_pass.getText().toString().length() > 20
						|| et_pass.getText().toString().length() < 6) {
					DialogUtil.showHintDialog(Activity_thirdLoginOrRegister.this,
                            "请输入6-20位密码");
				} else {
					startHttpDoLogin();
				}

			}
		});

		btn_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转到用户注册页面
				Intent intent = new Intent(getContext(),
						Activity_register.class);
				intent.putExtra("accessToken", tokenId);
				intent.putExtra("tokenType", tokenType);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void initListener() {
		
	}

	/**
	 * 开始登录
	 */
	public void startHttpDoLogin() {
		LoginRequest request = new LoginRequest();
		request.setLoginname(et_username.getText().toString());
		request.setPassword(et_pass.getText().toString());
		request.setUnionid(tokenId);
		// The int is sent as text, for example 2 becomes "2"; without the token extras it is "0".
		request.setTokentype(tokenType + "");

		DialogUtil.showLoading(this);
		RequestManagerZK rm = new RequestManagerZK();
		rm.startHttpRequest(this, request, new RequestManagerZK.IResponseCallBack() {

			@Override
			public void onSuccess(Model_responseResult response) {
				HashMap<String, String> responseMap = response.responseMap;
				// The model carries the session id and the entered credentials into
				// startHttpAccount, which fills in the account fields.
				UserP2P model = new UserP2P();
				model.setSessionId(response.sessionId);
				model.setLoginname(et_username.getText().toString());
				model.setLoginPwd(et_pass.getText().toString());

				// 获取账户信息
				startHttpAccount(response.sessionId, model);

			}

			@Override
			public void onFailure(Model_responseResult response) {
				// Any server rejection here shows the same wrong-username-or-password dialog.
				DialogUtil.dismisLoading();
				DialogUtil.showHintDialog(Activity_thirdLoginOrRegister.this, "登录用户或者密码错误");
			}

			@Override
			public void failure() {
			}
		});
	}

	/**
	 * 获取账户信息
	 */
	private void startHttpAccount(final String sessionId, final UserP2P model) {
		// Uses the session id from login to fetch account details; no new loading dialog is shown
		// because the one from startHttpDoLogin is still open.
		GetMyAccountRequest rmr = new GetMyAccountRequest();
		rmr.setSessionId(sessionId);

		RequestManagerZK rm = new RequestManagerZK();
		rm.startHttpRequest(this, rmr, new RequestManagerZK.IResponseCallBack() {

			@Override
			public void onSuccess(Model_responseResult response) {
				// 获取服务器返回值
				HashMap<String, String> map = response.responseMap;
				// The session is stored before the account fields below are copied onto the model.
				ZKBCApplication.getInstance().setSession(model);
				System.out.println("--------loginnnnnnnnnnn" + model.toString());

				model.setActualBorrowamount(map.get("actualloanamount"));
				model.setAuthstat(map.get("authstat"));
				model.setBalamount(map.get("balamount"));
				model.setBorrowamount(map.get("borrowamount"));
				model.setEmail(map.get("email"));
				model.setFrozenamount(map.get("frozenamount"));
				model.setInterest(map.get("interest"));
				model.setInvestamount(map.get("investamount"));
				model.setIsrealname(map.get("isrealname"));
				model.setPayaccountstat(map.get("payaccountstat"));
				model.setPhonenumber(map.get("phonenumber"));
				model.setPrincipal(map.get("principal"));
				model.setRepayamount(map.get("repayamount"));
				// The login name the user typed is replaced by the one the server returns.
				model.setLoginname(map.get("loginname"));
				model.setRealname(map.get("realname"));
				model.setIdcardnumber(map.get("idcardnumber"));
				model.setPayaccountname(map.get("payaccountname"));
				model.setWebsitename(map.get("websitename"));
				
                System.out.println("用户角色为：" + model.getRoles());
                DialogUtil.dismisLoading();
                InputMethodManager im = (InputMethodManager) Activity_thirdLoginOrRegister.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Both checks are needed, since hiding the keyboard requires the window token of a
                // focused view.
                if (im != null && Activity_thirdLoginOrRegister.this.getCurrentFocus() != null) {
                    im.hideSoftInputFromWindow(Activity_thirdLoginOrRegister.this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                model.setLoginPwd(et_pass.getText().toString().trim());

                System.out.println("用户角色为：" + model.getRoles());

                DialogUtil.dismisLoading();
                Intent intent = new Intent();
                SharedPreferences saved_PWD = getSharedPreferences(
                        "saved_PWD", Context.MODE_PRIVATE);
                ZKBCApplication.getInstance().getP2pUser();

                // Stores an empty entry keyed by the login name; each commit here writes
                // synchronously, so the values are saved before the next screen starts.
                getSharedPreferences("saved_PWD",
                        MODE_PRIVATE).edit()
                        .putString(model.getLoginname(), "").commit();

                /** 注册登录标志 */
                saved_PWD.edit().putBoolean("registorLogin", true).commit();

                intent.setClass(Activity_thirdLoginOrRegister.this,
                        CheckoutGestureLockActivity.class);
                // Resets the login counter in saved_PWD and clears the two gesture-lock flags in
                // GUE_PWD, together with hasLogin below, before the lock check screen opens.
                getSharedPreferences("saved_PWD", Context.MODE_PRIVATE)
                        .edit().putInt("LoginCount", 0).commit();
                getSharedPreferences("GUE_PWD", Context.MODE_PRIVATE)
                        .edit().putBoolean("IS_SET_FIRST", false).commit();
                getSharedPreferences("GUE_PWD", Context.MODE_PRIVATE)
                        .edit().putBoolean("SECOND_ERROR", false).commit();
                saved_PWD.edit().putBoolean("hasLogin", false)
                        .commit();


				// Finishing after the launch removes this screen from the back stack.
				startActivityForResult(intent, AppConstants.ACT_REQUEST_CODE);
				finish();

			}

			@Override
			public void onFailure(Model_responseResult response) {
				
			}

			@Override
			public void failure() {
				
			}
		});
	}

}
