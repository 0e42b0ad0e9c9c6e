/*
 * Masks the signed-in user's phone number on screen, sends an SMS code for payment-password
 * recovery, and checks the typed code before moving on to the next step. A tap on the get-code
 * view disables it and calls startHttpGetVFCode. That call starts the countdown on success and
 * re-enables the view on failure. The next button rejects a blank code, has VfCodeService verify
 * it against phoneNub, and on success hands the code to FindPayPawd2_Activity and closes this
 * page. initView must run before any tap, because it loads phoneNub, which both requests read.
 */
package com.torbevan.bgy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torbevan.bgy.R;
import com.torbevan.bgy.service.VfCodeService;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.util.MyDialogUtil;
import com.torbevan.bgy.util.StringUtil;
import com.torbevan.bgy.util.VfCodeUtile;

/**
 * 找回支付密码第一个页面
 * 
 * @类名 FindPayPwd1_Activity
 * @包名 com.torbevan.bgy.ui
 */
public class FindPayPwd1_Activity extends Activity_base {
	private TextView phone_nub;
	private EditText et_phoneCode;
	private TextView tvGetCode;
	private Button btDoNext;
	/**
	 * Holds the unmasked number. Both the send request and the verify request use it, while the
	 * screen shows only the masked copy.
	 */
	private String phoneNub;	//本地手机号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_findpaypwd);
		setTitleText("找回支付密码");
		setTitleBack();
		initView();
		initListener();
	}

	protected void initView() {
		phone_nub = (TextView) findViewById(R.id.phone_nub);
		et_phoneCode = (EditText) findViewById(R.id.et_phoneCode);
		tvGetCode = (TextView) findViewById(R.id.tv_getCode);
		btDoNext = (Button) findViewById(R.id.bt_doNext);
		// 获取手机号
		phoneNub = ZKBCApplication.getInstance().getP2pUser().getPhonenumber();

		// Keeps the first three and last four characters, so "13812345678" becomes "138****5678".
		// The number needs at least four characters, or substring throws.
		String phoneNum = phoneNub.substring(0, 3) + "****"
				+ phoneNub.substring(phoneNub.length() - 4, phoneNub.length());
		phone_nub.setText(phoneNum);

	}

	protected void initListener() {
		tvGetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocks repeat taps before the send request goes out. The countdown's end, or a
				// failed send, makes the view clickable again.
				tvGetCode.setClickable(false);
				startHttpGetVFCode();
			}
		});
		btDoNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Final so the verify callback can pass the same trimmed text on to the next page.
				final String code = et_phoneCode.getText().toString().trim();
				if (StringUtil.isBlank(code)) {
					MyDialogUtil.showNotice(FindPayPwd1_Activity.this,
							"短信验证码不能为空");

				} else {
					VfCodeService.VerificationCode(true,
							FindPayPwd1_Activity.this, phoneNub, code,
							new VfCodeService.VfCoceCallBack() {

								@Override
								public void onSuccess() {
									Intent intent = new Intent(
											FindPayPwd1_Activity.this,
											FindPayPawd2_Activity.class);
									// The next page receives the verified code under the key
									// "phoneCode".
									intent.putExtra("phoneCode", code);
									startActivity(intent);
									// Closing here means Back on the second page does not return
									// to this code-entry page.
									finish();
								}

							});
				}
			}
		});

	}

	/**
	 * 获取验证码（找回支付密码）
	 */
	private void startHttpGetVFCode() {
		// The type value "4" is sent as given with the phone number. On success the same view
		// becomes the countdown display.
		VfCodeService.startHttpGetVfCode(this, phoneNub, "4",
				new VfCodeService.VfCoceCallBack() {

					@Override
					public void onSuccess() {

						VfCodeUtile.startCountBack(tvGetCode,
								FindPayPwd1_Activity.this);
					}

					@Override
					public void onFailure() {
						// No code was sent: the button is usable again at once.
						tvGetCode.setClickable(true);
					}
				});
	}

}
