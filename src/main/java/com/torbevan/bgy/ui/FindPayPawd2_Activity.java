/*
 * Collects a new payment password twice and checks it locally, then sends a reset request carrying
 * the session id, the SMS code passed in from the previous screen, and the new password. On
 * success the cached user's payment-password status is set and the screen closes. On a server
 * failure its message is shown; on a transport failure only the loading dialog is dismissed.
 */
package com.torbevan.bgy.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.torbevan.bgy.R;
import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.service.LockPatternService;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.util.DialogUtil;
import com.torbevan.bgy.util.MyDialogUtil;

import net.quavalor.p2p.fep.message.protocol.ResetPayPasswordRequest;

/**
 * 找回支付密码第二个页面：输入两次新支付密码，连同第一页验证过的短信验证码（extra "phoneCode"）
 * 发 resetPayPassword。
 */
public class FindPayPawd2_Activity extends Activity_base {
	private EditText et_password_new;
	private EditText et_password_new2;
	private Button bt_complete;
	/** 第一页已验证的短信验证码 */
	private String phoneCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_findpaypwd2);
		// A missing extra leaves this null, and it is sent as is.
		phoneCode = getIntent().getStringExtra("phoneCode");
		setTitleText("找回支付密码");
		setTitleBack();
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		et_password_new = (EditText) findViewById(R.id.et_password_new);
		et_password_new2 = (EditText) findViewById(R.id.et_password_new2);
		bt_complete = (Button) findViewById(R.id.bt_complete);
	}

	@Override
	protected void initListener() {
		bt_complete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming means surrounding spaces count toward neither the length check nor the
				// comparison.
				String password = et_password_new.getText().toString().trim();
				String againPassword = et_password_new2.getText().toString().trim();
				// 与设置支付密码页同样的检查
				if (StringUtils.isBlank(password) || StringUtils.isBlank(againPassword)) {
					MyDialogUtil.showNotice(FindPayPawd2_Activity.this, "请输入密码");
				} else if (!password.equals(againPassword)) {
					MyDialogUtil.showNotice(FindPayPawd2_Activity.this, "两次密码输入不一致");
				} else if (password.equals(LockPatternService.getUserPassword(FindPayPawd2_Activity.this))) {
					MyDialogUtil.showNotice(FindPayPawd2_Activity.this, "支付密码不可与登录密码相同");
				} else if (password.length() < 6) {
					MyDialogUtil.showNotice(FindPayPawd2_Activity.this, "密码不可小于6位");
				} else {
					startHttpResetPayPassword(password);
				}
			}
		});
	}

	/**
	 * 重置支付密码
	 */
	private void startHttpResetPayPassword(String password) {
		ResetPayPasswordRequest request = new ResetPayPasswordRequest();
		request.setSessionId(ZKBCApplication.getInstance().getP2pUser().getSessionId());
		request.setVfcode(phoneCode);
		request.setPayPassword(password);
		// The loading dialog opens before the request, and each of the three callbacks dismisses
		// it.
		DialogUtil.showLoading(this);
		RequestManagerZK requestmanager = new RequestManagerZK();
		requestmanager.startHttpRequest(this, request, new RequestManagerZK.IResponseCallBack() {

			@Override
			public void onSuccess(Model_responseResult response) {
				DialogUtil.dismisLoading();
				// Updates the in-memory user so other screens see the payment password as set
				// without asking the server again.
				ZKBCApplication.getInstance().getP2pUser().setPaypasswordstatus("1");
				DialogUtil.ImgeToast(FindPayPawd2_Activity.this, R.drawable.settingsuccess);
				finish();
			}

			@Override
			public void onFailure(Model_responseResult response) {
				DialogUtil.dismisLoading();
				MyDialogUtil.showNotice(FindPayPawd2_Activity.this, response.statusMessage);
			}

			@Override
			public void failure() {
				// A transport failure shows no message; the user can simply press the button
				// again.
				DialogUtil.dismisLoading();
			}
		});
	}
}
