/*
 * Changes the payment password. The click listener checks the entries on the device, then
 * startHttpRevisePayPassword sends a ChangeTradepasswordRequest carrying the session id, the old
 * pay password and the new one. On success it shows an image toast and closes the screen without
 * setting a result; on failure it shows the server's status message. Unlike the login-password
 * screen, nothing is saved locally.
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

import net.quavalor.p2p.fep.message.protocol.ChangeTradepasswordRequest;

/**
 * 修改支付密码
 */
public class RevisePayPassword extends Activity_base {
	private EditText et_OldPassword;
	private EditText et_NewPassword;
	private EditText et_AgainPassword;
	private Button bt_Next;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revisepaypassword);
		setTitleText("修改支付密码");
		setTitleBack();
		initView();
		initListener();
	}
	@Override
	protected void initView() {
		et_OldPassword=(EditText) findViewById(R.id.et_OldPassword);
		et_NewPassword=(EditText) findViewById(R.id.et_NewPassword);
		et_AgainPassword=(EditText) findViewById(R.id.et_AgainPassword);
		bt_Next=(Button) findViewById(R.id.bt_Next);
		
	}

	@Override
	protected void initListener() {
		bt_Next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String oldPassword=et_OldPassword.getText().toString().trim();
				String newPassword=et_NewPassword.getText().toString().trim();
				String agaPassword=et_AgainPassword.getText().toString().trim();
				// The checks run in order and only the first failure is shown: blank fields, new
				// length outside 6 to 16, mismatch, equal to the stored login password. The range
				// is inclusive, so a 17-character entry is rejected with the same notice as a
				// 5-character one.
				if (StringUtils.isBlank(oldPassword)) {
					MyDialogUtil.showNotice(RevisePayPassword.this, "请输入原密码");
				} else if (StringUtils.isBlank(newPassword)) {
					MyDialogUtil.showNotice(RevisePayPassword.this, "请输入新密码");
				} else if (StringUtils.isBlank(agaPassword)) {
					MyDialogUtil.showNotice(RevisePayPassword.this, "请再次输入密码");
				}else if(newPassword.length()<6||newPassword.length()>16){
					MyDialogUtil.showNotice(RevisePayPassword.this, "密码至少为6位");
				}
				else if(!newPassword.equals(agaPassword)){
					MyDialogUtil.showNotice(RevisePayPassword.this, "两次密码输入不一致");
				}
				else if(newPassword.equals(LockPatternService.getUserPassword(RevisePayPassword.this))){
					
					MyDialogUtil.showNotice(RevisePayPassword.this, "支付密码不可与登录密码相同");
				}
				else {
					startHttpRevisePayPassword(oldPassword,newPassword);
				}
			}
		});
		
	}
	
	/**
	 * 修改支付密码
	 */
	private void startHttpRevisePayPassword(String oldPassword,String newPassword) {
		ChangeTradepasswordRequest mRequest = new ChangeTradepasswordRequest();
		String sessionId=ZKBCApplication.getInstance().getP2pUser().getSessionId();
		
		mRequest.setSessionId(sessionId);
		
		// The old pay password goes into the password field and the new one into the tradepassword
		// field.
		mRequest.setPassword(oldPassword);
		mRequest.setTradepassword(newPassword);
		// The loading dialog is dismissed in onSuccess and in onFailure.
		DialogUtil.showLoading(this);
		RequestManagerZK requestmanager = new RequestManagerZK();
		requestmanager.startHttpRequest(this, mRequest,
				new RequestManagerZK.IResponseCallBack() {

					@Override
					public void onSuccess(Model_responseResult response) {
						DialogUtil.dismisLoading();
						DialogUtil.ImgeToast(RevisePayPassword.this, R.drawable.settingsuccess);
						// The screen closes without setResult, so the caller gets no RESULT_OK
						// from this screen.
						RevisePayPassword.this.finish();
						
					}

					@Override
					public void onFailure(Model_responseResult response) {
						DialogUtil.dismisLoading();
						MyDialogUtil.showNotice(RevisePayPassword.this, response.statusMessage);
						
					}

					@Override
					public void failure() {
						
					}
				});
	}

}
