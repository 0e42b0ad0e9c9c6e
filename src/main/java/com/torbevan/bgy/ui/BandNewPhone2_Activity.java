/*
 * Lets the user bind a new phone number. Tapping the code view checks the entered number and asks
 * VfCodeService to send a code to it. Tapping the next button checks the number and the code, then
 * sends a BindingPhoneRequest. The request carries the new number and code, the logged-in user's
 * current number, and the old-phone code that the launching intent passed under "oldPhoneCode". On
 * success the new number is written into the in-memory user and through LockPatternService, and
 * the screen closes; on failure the server's status message is shown.
 */
package com.torbevan.bgy.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torbevan.bgy.R;
import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.service.LockPatternService;
import com.torbevan.bgy.service.VfCodeService;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.util.DialogUtil;
import com.torbevan.bgy.util.MyDialogUtil;
import com.torbevan.bgy.util.StringUtil;
import com.torbevan.bgy.util.VfCodeUtile;

import net.quavalor.p2p.fep.message.protocol.BindingPhoneRequest;

//绑定新手机获取验证码
public class BandNewPhone2_Activity extends Activity_base {
	private Context mContext;
	private EditText et_NewPhoneNum;
	private EditText et_phoneCode;
	private TextView tvGetCode;// 获取验证码
	private Button btDoNext;
	/**
	 * Code for the old phone, read once from the intent in onCreate and forwarded unchanged in the
	 * bind request; it is null if the launcher did not put that extra.
	 */
	private String oldvfcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bandnewphone2_activity);
		setTitleText("绑定新手机");
		setTitleBack();
		// mContext must be set before initListener, because both click handlers and the request
		// callbacks show their notices with it.
		mContext = this;
		oldvfcode = getIntent().getStringExtra("oldPhoneCode");
		// initView has to run before initListener, since the listeners are attached to the views
		// it looks up.
		initView();
		initListener();

	}

	@Override
	protected void initView() {
		et_NewPhoneNum = (EditText) this.findViewById(R.id.et_NewPhoneNum);
		et_phoneCode = (EditText) this.findViewById(R.id.et_phoneCode);
		tvGetCode = (TextView) this.findViewById(R.id.tv_getCode);
		btDoNext = (Button) this.findViewById(R.id.bt_doNext);
	}

	@Override
	protected void initListener() {
		// 点击获取验证码
		tvGetCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phonenumber = et_NewPhoneNum.getText().toString().trim();
				// The blank check uses the trimmed text, but the legality check below is given the
				// raw field text.
				if (StringUtil.isBlank(phonenumber)) {
					MyDialogUtil.showNotice(mContext, "请输入手机号");
					return;
				}
				if (!StringUtil.isLegalPhoneNumDetail(et_NewPhoneNum.getText()
						.toString())) {
					MyDialogUtil.showNotice(mContext, "您输入的手机号有误");
					return;
				}
				// startHttpGetVFCode reads the number field again itself rather than taking the
				// value checked here.
				startHttpGetVFCode();
			}
		});

		// 点击下一步
		btDoNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phonenumber = et_NewPhoneNum.getText().toString().trim();
				// The code is only checked for being blank; its content is left to the server.
				String vfcode = et_phoneCode.getText().toString().trim();
				// 校验手机号不能为空
				if (StringUtil.isBlank(phonenumber)) {
					MyDialogUtil.showNotice(mContext, "请输入手机号");
					return;
				}
				if (!StringUtil.isLegalPhoneNumDetail(et_NewPhoneNum.getText()
						.toString())) {
					MyDialogUtil.showNotice(mContext, "请输入的手机号有误");
					return;
				}
				// 验证验证码
				if (StringUtil.isBlank(vfcode)) {
					MyDialogUtil.showNotice(mContext,
							getString(R.string.vfcode_tips));
					return;
				}

				// 发起绑定请求
				String oldphonenumber = ZKBCApplication.getInstance()
						.getP2pUser().getPhonenumber();
				startHttpBandNewPhone(phonenumber, vfcode, oldphonenumber,
						oldvfcode);
			}
		});
	}

	// 获取验证码
	private void startHttpGetVFCode() {
		String newPhonNum = et_NewPhoneNum.getText().toString().trim();
		// VfCodeUtile.startCountBack on the code view is called only from the success callback, so
		// nothing is started on the view unless the send succeeds.
		VfCodeService.startHttpGetVfCode(this, newPhonNum, "2",
				new VfCodeService.VfCoceCallBack() {

					@Override
					public void onSuccess() {
						VfCodeUtile.startCountBack(tvGetCode,
								BandNewPhone2_Activity.this);
					}
				});
	}

	// 发起绑定
	private void startHttpBandNewPhone(final String phonenumber,
			String vfcode, String oldphonenumber, String oldvfcode) {
		// The loading dialog shown here is dismissed in both onSuccess and onFailure.
		DialogUtil.showLoading(mContext);
		BindingPhoneRequest mRequest = new BindingPhoneRequest();
		mRequest.setPhonenumber(phonenumber);
		mRequest.setVfcode(vfcode);
		mRequest.setOldphonenumber(oldphonenumber);
		mRequest.setOldvfcode(oldvfcode);
		mRequest.setSessionId(ZKBCApplication.getInstance().getP2pUser()
				.getSessionId());
		RequestManagerZK rm = new RequestManagerZK();
		rm.startHttpRequest(mContext, mRequest,
				new RequestManagerZK.IResponseCallBack() {

					@Override
					public void onSuccess(Model_responseResult response) {
						DialogUtil.dismisLoading();
						// phonenumber is final so this callback can capture it; the user object is
						// updated only after the server accepts the binding.
						ZKBCApplication.getInstance().getP2pUser()
								.setPhonenumber(phonenumber);
						// The new number is also saved through LockPatternService, so it persists
						// beyond the in-memory user.
						LockPatternService.savePhoneNumber(mContext, phonenumber);
						Toast.makeText(mContext, "绑定成功", Toast.LENGTH_LONG)
								.show();
						finish();
					}

					@Override
					public void onFailure(Model_responseResult response) {
						DialogUtil.dismisLoading();
						MyDialogUtil.showNotice(mContext, response.statusMessage);
					}

					@Override
					public void failure() {
					}
				});
	}

}
