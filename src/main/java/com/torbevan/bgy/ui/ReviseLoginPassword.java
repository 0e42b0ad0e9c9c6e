/*
 * Changes the login password. The click listener first treats an empty stored login password as a
 * third-party login and stops, then validates the old, new and repeated entries on the device.
 * startHttpReviseLoginPassword sends a ChangePasswordRequest with the session id, the stored phone
 * number as the login name, and the old and new passwords. On success the new password replaces
 * the stored copy through LockPatternService, so later local checks on this screen and on the
 * pay-password screens compare against it. The screen then closes with RESULT_OK.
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

import net.quavalor.p2p.fep.message.protocol.ChangePasswordRequest;

/**
 * 修改登录密码
 */
public class ReviseLoginPassword extends Activity_base {
	private EditText et_OldPassword;
	private EditText et_NewPassword;
	private EditText et_AgainPassword;
	private Button bt_Next;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reviseloginpassword);
		setTitleText("修改登录密码");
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
				final String oldPassword=et_OldPassword.getText().toString().trim();
				final String newPassword=et_NewPassword.getText().toString().trim();
				String agaPassword=et_AgainPassword.getText().toString().trim();
				// An empty stored password is taken as a third-party login: a toast is shown and
				// the click stops before any field is checked.
				if (LockPatternService.getUserPassword(ReviseLoginPassword.this).equals("")) {
					ToastUtils.ToastShort(getContext(), "第三方登录暂不支持修改密码");
					return;
				}
				// The checks run in order and only the first failing one is shown: blank old,
				// blank new, blank repeat, new length outside 6 to 16, mismatch, old different
				// from the stored password, new equal to old. For example, a new entry of "abc12"
				// fails on length before the mismatch check runs.
				if (StringUtils.isBlank(oldPassword)) {
					MyDialogUtil.showNotice(ReviseLoginPassword.this, "请输入原密码");
				} else if (StringUtils.isBlank(newPassword)) {
					MyDialogUtil.showNotice(ReviseLoginPassword.this, "请输入新密码");
				} else if (StringUtils.isBlank(agaPassword)) {
					MyDialogUtil.showNotice(ReviseLoginPassword.this, "请再次输入密码");
				}else if(newPassword.length()<6||newPassword.length()>16){
					MyDialogUtil.showNotice(ReviseLoginPassword.this, "密码为6-16位");
				}
				else if(!newPassword.equals(agaPassword)){
					MyDialogUtil.showNotice(ReviseLoginPassword.this, "两次密码输入不一致");
				}
				else if (!LockPatternService.getUserPassword(ReviseLoginPassword.this).equals(oldPassword)) {
					MyDialogUtil.showNotice(ReviseLoginPassword.this, "原密码输入不正确");
				}else if(newPassword.equals(oldPassword)){
					MyDialogUtil.showNotice(ReviseLoginPassword.this, "新密码与原密码相同");
				}
				else {
					startHttpReviseLoginPassword(oldPassword,newPassword);
				}
			}
		});
		
	}

	/**
	 * 修改登录密码
	 */
	private void startHttpReviseLoginPassword(String oldPassword,final String newPassword) {
		ChangePasswordRequest mRequest = new ChangePasswordRequest();
		mRequest.setSessionId(ZKBCApplication.getInstance().getP2pUser().getSessionId());
		// The login name is taken from the phone number that LockPatternService stored, not from
		// the session user.
		mRequest.setLoginname(LockPatternService.getPhoneNumber(this));
		mRequest.setOrigpassword(oldPassword);
		mRequest.setNewpassword(newPassword);
		// The loading dialog is dismissed in onSuccess and in onFailure.
		DialogUtil.showLoading(this);
		RequestManagerZK requestmanager = new RequestManagerZK();
		requestmanager.startHttpRequest(this, mRequest,
				new RequestManagerZK.IResponseCallBack() {

					@Override
					public void onSuccess(Model_responseResult response) {
						DialogUtil.dismisLoading();
						System.out.println("修改稿登录密码："
								+ response.responseMap);
						// Saving the new password keeps the stored copy in step with the server,
						// which the old-password check here and the pay-password screens' login
						// comparison both depend on.
						LockPatternService.saveUserPassword(getApplicationContext(), newPassword);
						// The result is set before finish() so the caller receives RESULT_OK.
						ReviseLoginPassword.this.setResult(RESULT_OK);
						ReviseLoginPassword.this.finish();
						ToastUtils.ToastShort(getContext(), "修改成功");
						
					}

					@Override
					public void onFailure(Model_responseResult response) {
						DialogUtil.dismisLoading();
						// The server's status message is shown as the notice, and the screen stays
						// open for another try.
						MyDialogUtil.showNotice(ReviseLoginPassword.this, response.statusMessage);

					}

					@Override
					public void failure() {

					}
				});
	}

}
