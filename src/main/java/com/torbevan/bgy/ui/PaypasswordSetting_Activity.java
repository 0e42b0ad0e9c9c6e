/*
 * Lets the user set a payment password, with an optional title-bar skip button. onCreate reads the
 * "jump" extra before initView, because initView uses it to decide whether the skip button stays
 * visible. The next button's listener validates the two entries against each other and against the
 * locally stored login password. Only a valid entry reaches startHttpPaypasswordSetting, which
 * sends a SetPayPasswordRequest through RequestManagerZK. On success the shared user in
 * ZKBCApplication is marked as having a pay password ("1") and the screen closes; on failure the
 * server's status message is shown.
 */
package com.torbevan.bgy.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.torbevan.bgy.R;
import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.service.LockPatternService;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.util.DialogUtil;
import com.torbevan.bgy.util.MyDialogUtil;

import net.quavalor.p2p.fep.message.protocol.SetPayPasswordRequest;

/**
 * 设置交易密码
 */
public class PaypasswordSetting_Activity extends Activity_base {
	private EditText et_Password;
	private EditText et_AgainPassword;
	private Button bt_Next;
	/**
	 * Starts as true, and onCreate replaces it with the "jump" extra, which falls back to true
	 * when the extra is absent.
	 */
	private boolean isJump = true;//是否显示跳过按钮
	private Button bt_jump;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paypassword_setting);
		// This must run before initView, which reads the flag to show or hide the skip button.
		isJump = getIntent().getBooleanExtra("jump", true);
		setTitleText("设置支付密码");
		setTitleBack();
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		bt_Next = (Button) findViewById(R.id.bt_Next);
		bt_jump = (Button) findViewById(R.id.btn_title_right);
		// The right title button is first made visible and labelled, then hidden again below when
		// skipping is not allowed.
		bt_jump.setVisibility(View.VISIBLE);
		bt_jump.setText("跳过");
		if (!isJump){
			bt_jump.setVisibility(View.GONE);
		}
		et_Password = (EditText) findViewById(R.id.et_Password);
		et_AgainPassword = (EditText) findViewById(R.id.et_AgainPassword);
	}

	@Override
	protected void initListener() {
		bt_jump.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Skipping closes the screen without sending any request, so no pay password is
				// set.
				PaypasswordSetting_Activity.this.finish();	
			}
		});
		bt_Next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Both entries are trimmed, so surrounding spaces neither count toward the length
				// nor make the two entries differ.
				String password = et_Password.getText().toString().trim();
				String againPassword = et_AgainPassword.getText().toString()
						.trim();
				// The checks run in order and only the first failing one is shown: blank,
				// mismatch, equal to the login password, shorter than 6. For example, "12345"
				// typed twice passes the first three checks and fails on length. No upper length
				// limit is checked here.
				if (StringUtils.isBlank(password)
						|| StringUtils.isBlank(againPassword)) {
					MyDialogUtil.showNotice(PaypasswordSetting_Activity.this,
							"请输入密码");
				} else if (!password.equals(againPassword)) {
					MyDialogUtil.showNotice(PaypasswordSetting_Activity.this,
							"两次密码输入不一致");
				} 
				else if (password.equals(LockPatternService.getUserPassword(PaypasswordSetting_Activity.this))) {			
					MyDialogUtil.showNotice(PaypasswordSetting_Activity.this,
							"支付密码不可与登录密码相同");
				}
				else if (password.length()<6) {			
					MyDialogUtil.showNotice(PaypasswordSetting_Activity.this,
							"密码不可小于6位");
				}
				else {
					startHttpPaypasswordSetting(password);
				}
			}
		});
	}

	/**
	 * 设置支付密码
	 */
	private void startHttpPaypasswordSetting(final String password) {
		SetPayPasswordRequest mRequest = new SetPayPasswordRequest();
		String sessionId = ZKBCApplication.getInstance().getP2pUser()
				.getSessionId();
		// A null session id only triggers a short toast; the request is still built and sent
		// without a session id.
		if (sessionId != null) {
			mRequest.setSessionId(sessionId);
		} else {
			ToastUtils.ToastShort(this, "空指针");
		}
		mRequest.setPaypassword(password);
		// The loading dialog shown here is dismissed in onSuccess and in onFailure.
		DialogUtil.showLoading(this);
		RequestManagerZK requestmanager = new RequestManagerZK();
		requestmanager.startHttpRequest(this, mRequest,
				new RequestManagerZK.IResponseCallBack() {

					@Override
					public void onSuccess(Model_responseResult response) {
						DialogUtil.dismisLoading();
						System.out.println("设置交易密码："
								+ response.responseMap);
						// This updates the user object held by the application, so other screens
						// that read it see the pay password as set.
						ZKBCApplication.getInstance().getP2pUser().setPaypasswordstatus("1");
						DialogUtil.ImgeToast(PaypasswordSetting_Activity.this, R.drawable.settingsuccess);
						PaypasswordSetting_Activity.this.finish();
					}

					@Override
					public void onFailure(Model_responseResult response) {
						DialogUtil.dismisLoading();
						MyDialogUtil.showNotice(PaypasswordSetting_Activity.this, response.statusMessage);
					}

					@Override
					public void failure() {

					}

				});
	}

}
