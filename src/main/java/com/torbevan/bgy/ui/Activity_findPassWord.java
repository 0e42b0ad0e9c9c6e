/*
 * Collects a phone number and an SMS verification code as the first step of password recovery. The
 * get-code link checks the number, asks VfCodeService to send a code and then starts a countdown
 * on the link. The next button validates both inputs and has VfCodeService verify the code. On
 * success it hands the trimmed number and code to Activity_findPassWordCertify and closes this
 * screen.
 */
package com.torbevan.bgy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.torbevan.bgy.R;
import com.torbevan.bgy.service.VfCodeService;
import com.torbevan.bgy.util.MyDialogUtil;
import com.torbevan.bgy.util.StringUtil;
import com.torbevan.bgy.util.VfCodeUtile;

/**找回密码  输入手机号码和验证码*/
public class Activity_findPassWord extends Activity_base {

	private EditText et_phoneNumber;
	private EditText et_phoneCode;
	private TextView tvGetCode;
	private TextView bt_next;
	/**
	 * Holds the trimmed number saved when next is pressed; the verification callback reads it.
	 */
	private String phoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_find_password);
		setTitleText("找回密码");
		setTitleBack();

		initView();
		initListener();
	
	}
	@Override
	protected void initView(){
		et_phoneNumber = (EditText) findViewById(R.id.et_phoneNumber);
		et_phoneCode = (EditText) findViewById(R.id.et_phoneCode);
		tvGetCode = (TextView) findViewById(R.id.tv_getCode);
		bt_next = (TextView) findViewById(R.id.bt_next);
	};
	
	@Override
	protected void initListener() {
		tvGetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rejects a blank number, any length other than 11 and anything
				// StringUtil.isLegalPhoneNum refuses; the text is not trimmed here, so a trailing
				// space makes the length 12 and fails.
				if(StringUtils.isBlank(et_phoneNumber.getText().toString())||et_phoneNumber.getText().toString().length() != 11 || !StringUtil.isLegalPhoneNum(et_phoneNumber.getText().toString()) ){
					MyDialogUtil.showNotice(Activity_findPassWord.this, getString(R.string.phonecodeerror_message));
					return ;
				}
				startHttpGetVFCode();
			}
		});
		
		bt_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed before checking, unlike the number read on the get-code path.
				phoneNumber = et_phoneNumber.getText().toString().trim();
				final String code = et_phoneCode.getText().toString().trim();

				if (StringUtils.isBlank(phoneNumber)) {
					MyDialogUtil.showNotice(Activity_findPassWord.this, "请输入手机号码");
					return;
				}
				// Uses the stricter isLegalPhoneNumDetail check rather than the one used when
				// requesting a code.
				if(!StringUtil.isLegalPhoneNumDetail(phoneNumber)){
					MyDialogUtil.showNotice(Activity_findPassWord.this, getString(R.string.phonecodeerror_message));
					return;
				}
				if (StringUtils.isBlank(code)) {
					MyDialogUtil.showNotice(Activity_findPassWord.this, "请输入验证码");
					return;
				}
				VfCodeService.VerificationCode(true, Activity_findPassWord.this, phoneNumber, code, new VfCodeService.VfCoceCallBack() {
					@Override
					public void onSuccess() {
						Intent intent = new Intent(Activity_findPassWord.this,Activity_findPassWordCertify.class);
						// The next screen needs both the code and the number to build its reset
						// request.
						intent.putExtra("phoneCode", code);
						intent.putExtra("phoneNumber", phoneNumber);
						startActivity(intent);
						// Finishing removes this screen from the back stack, so going back from
						// the reset screen skips it.
						finish();
					}

				});
			}
		});
		
	}

	protected void startHttpGetVFCode() {
		String tel_num = et_phoneNumber.getText().toString();
		VfCodeService.startHttpGetVfCode(this, tel_num, "2",new VfCodeService.VfCoceCallBack(){

			@Override
			public void onSuccess() {
				// The countdown starts only after the send request has succeeded.
				VfCodeUtile.startCountBack(tvGetCode, Activity_findPassWord.this);
			}
			
		});
	}

}
