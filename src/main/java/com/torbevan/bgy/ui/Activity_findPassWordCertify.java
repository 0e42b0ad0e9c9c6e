/*
 * Second step of password recovery: it takes the phone number and verification code passed from
 * the previous screen, lets the user enter a new password twice and sends a ResetPasswordRequest.
 * The next button runs its checks in order and stops at the first one that fails. Only when all of
 * them pass does startRequest build the request from the stored number and code plus the typed
 * password.
 */
package com.torbevan.bgy.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.torbevan.bgy.R;
import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.util.DialogUtil;
import com.torbevan.bgy.util.MyDialogUtil;
import com.torbevan.bgy.util.SharedPreferenceUtil;

import net.quavalor.p2p.fep.message.protocol.ResetPasswordRequest;

/**确认修改密码*/
public class Activity_findPassWordCertify extends Activity_base  {

	private EditText et_pwd;
	private EditText et_pwd_config;
	private Button bt_next;
	private String phoneCode;
	private String phoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_certify);
		setTitleText("重置密码");
		setTitleBack();
		// Both extras are put by Activity_findPassWord before it starts this screen; getExtras()
		// returns null if the intent carries none.
		phoneNumber = getIntent().getExtras().getString("phoneNumber");
		phoneCode = getIntent().getExtras().getString("phoneCode");
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		bt_next = (Button) findViewById(R.id.bt_next);
		et_pwd = (EditText) findViewById(R.id.et_newpw);
		et_pwd_config = (EditText) findViewById(R.id.et_newpw_confirm);
	}

	@Override
	protected void initListener() {
		bt_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String pwdStr = et_pwd.getText().toString();
				if(StringUtils.isBlank(pwdStr)){
					MyDialogUtil.showNotice(Activity_findPassWordCertify.this, "请输入密码");
					return ;
				}
				if(StringUtils.isBlank(et_pwd_config.getText().toString())){
					MyDialogUtil.showNotice(Activity_findPassWordCertify.this, "请输入确认密码");
					return ;
				}
				// Length is checked on the untrimmed text: 5 characters are rejected, 6 through 16
				// pass and 17 are rejected.
				if(pwdStr.length()<6||pwdStr.length()>16){
					MyDialogUtil.showNotice(Activity_findPassWordCertify.this, "密码应为6-16位的字符且不含空格");
					return ;
				}
				// Compared exactly, so any difference in case or spacing stops the request.
				if(!et_pwd.getText().toString().equals(et_pwd_config.getText().toString())){
					MyDialogUtil.showNotice(Activity_findPassWordCertify.this, "新密码和确认密码必须一致");
					return ;
				}
				startRequest();
			}
		});

	}

	protected void startRequest() {
		ResetPasswordRequest resetPasswordRequest = new ResetPasswordRequest();
		resetPasswordRequest.setVfcode(phoneCode);
		resetPasswordRequest.setPhonenumber(phoneNumber);
		// The password is read again from the field rather than reusing the value checked in the
		// click handler.
		resetPasswordRequest.setPassword(et_pwd.getText().toString());
		
		DialogUtil.showLoading(this);
		RequestManagerZK rm = new RequestManagerZK();
		rm.startHttpRequest(this, resetPasswordRequest, new RequestManagerZK.IResponseCallBack() {

			@Override
			public void onSuccess(Model_responseResult response) {
				System.out.println(response);
				DialogUtil.dismisLoading();
				// Only a status code of 0 counts as success; then the stored "inputPwdCount" value
				// is reset to 0 and the screen closes.
				if(response.statusCode ==0){
					ToastUtils.ToastShort(Activity_findPassWordCertify.this, "重置密码成功");
					SharedPreferenceUtil.putInt("inputPwdCount", 0);
					finish();
				}
			}

			@Override
			public void onFailure(Model_responseResult response) {
				// Shows the server's status message as a short toast, and the screen stays open.
				Toast.makeText(Activity_findPassWordCertify.this, response.statusMessage, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void failure() {
			}

		});
	}

}
