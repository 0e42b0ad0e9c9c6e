/*
 * Binds a bank card in two requests. Tapping get-code checks that the card and phone fields are
 * filled and that the phone number is valid, then sends a BindingBankcardRequest with the session,
 * phone, card number, and the realname and idcardno passed in by the intent. On success the value
 * under "requestid" in the response map is stored in requestBindCardId and the countdown starts.
 * Tapping next requires the card, phone and code fields to be filled and that id to be set, then
 * sends a ConfirmBindingBankcardRequest. Its success marks the user's authstat, returns RESULT_OK
 * and finishes.
 */
package com.torbevan.bgy.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.torbevan.bgy.R;
import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.util.DialogUtil;
import com.torbevan.bgy.util.MyDialogUtil;
import com.torbevan.bgy.util.StringUtil;
import com.torbevan.bgy.util.VfCodeUtile;

import java.util.HashMap;

import net.quavalor.p2p.fep.message.protocol.BindingBankcardRequest;
import net.quavalor.p2p.fep.message.protocol.ConfirmBindingBankcardRequest;

/**
 * description:绑定银行卡
 * 
 */

public class BankCardBind_Activity extends Activity_base implements
		View.OnClickListener {
	private EditText et_bankCard, et_phoneNum, et_vfCode;
	private TextView tvGetCode;// 获取验证码
	private Button bt_doNext;// 下一步
	/** 绑卡请求ID,通过发送短信验证码获得 */
	private String requestBindCardId;
	/**
	 * realname and idcardno come from the launching intent and are sent only with the pre-request,
	 * without any check on this screen.
	 */
	private String realname;
	private String idcardno;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_bank_bind);
		setTitleText("绑定银行卡");
		setTitleBack();
		realname = getIntent().getStringExtra("realname");
		idcardno = getIntent().getStringExtra("idcardno");
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		et_bankCard = (EditText) findViewById(R.id.et_bankCard);
		et_phoneNum = (EditText) findViewById(R.id.et_phoneNum);
		et_vfCode = (EditText) findViewById(R.id.et_vfCode);
		tvGetCode = (TextView) findViewById(R.id.tv_getCode);
		bt_doNext = (Button) findViewById(R.id.bt_doNext);
	}

	@Override
	protected void initListener() {
		tvGetCode.setOnClickListener(this);
		bt_doNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// All three fields are read for both buttons before the switch, even though the get-code
		// branch never uses the code field.
		String bankCardStr = et_bankCard.getText().toString().trim();
		String phoneNumStr = et_phoneNum.getText().toString().trim();
		String vfCodeStr = et_vfCode.getText().toString().trim();
		switch (v.getId()) {
		// 绑卡
		case R.id.bt_doNext:
			// Checks run in order and the first one that fails shows its notice and leaves the
			// switch with break, so only one message appears per tap.
			if (StringUtils.isBlank(bankCardStr)) {
				MyDialogUtil.showNotice(BankCardBind_Activity.this, "请输入卡号");
				break;
			}
			if (StringUtils.isBlank(phoneNumStr)) {
				MyDialogUtil.showNotice(BankCardBind_Activity.this,
						"请输入开卡手机号");
				break;
			}
			// In this branch the phone number is only checked for being blank; the format check
			// happens only in the get-code branch.
			if (StringUtils.isBlank(vfCodeStr)) {
				MyDialogUtil.showNotice(BankCardBind_Activity.this,
						"请输入短信验证码");
				break;
			} else {
				// A typed code is not enough on its own: without a stored request id from a
				// successful pre-request, the user is asked to request the code first.
				if (StringUtils.isBlank(requestBindCardId)) {
					MyDialogUtil.showNotice(BankCardBind_Activity.this,
							"请获取短信验证码");
					break;
				}
				// The typed code is passed as the bankcode field. The confirm request carries only
				// that code and the request id with the session; the card and phone are not sent
				// again.
				startHttpBandCardBind(vfCodeStr, requestBindCardId);
			}
			break;
		// 获取验证码
		case R.id.tv_getCode:
			if (StringUtils.isBlank(bankCardStr)) {
				MyDialogUtil.showNotice(BankCardBind_Activity.this, "请输入卡号");
				break;
			}
			if (StringUtils.isBlank(phoneNumStr)) {
				MyDialogUtil.showNotice(BankCardBind_Activity.this,
						"请输入开卡手机号");
				break;
			}
			// Only a phone number that passes StringUtil.isLegalPhoneNumDetail leads to the
			// pre-request.
			if (!StringUtil.isLegalPhoneNumDetail(phoneNumStr)) {
				MyDialogUtil.showNotice(BankCardBind_Activity.this,
						getString(R.string.phonecodeerror_message));
				break;
			} else {
				// 绑定银行卡预请求，获取验证短信
				startHttpGetvfCode(phoneNumStr, bankCardStr, realname, idcardno);
			}

			break;

		default:
			break;
		}

	}

	// 绑定银行卡预请求
	private void startHttpGetvfCode(String bankmobile, String bankcardno,
			String realname, String idcardno) {
		DialogUtil.showLoading(this);
		BindingBankcardRequest mRequest = new BindingBankcardRequest();

		String sessionId = ZKBCApplication.getInstance().getP2pUser()
				.getSessionId();
		mRequest.setSessionId(sessionId);
		mRequest.setBankmobile(bankmobile);
		mRequest.setBankcardno(bankcardno);
		mRequest.setRealname(realname);
		mRequest.setIdcardno(idcardno);
		RequestManagerZK managerZK = new RequestManagerZK();
		managerZK.startHttpRequest(this, mRequest,
				new RequestManagerZK.IResponseCallBack() {

					@Override
					public void onSuccess(Model_responseResult response) {
						DialogUtil.dismisLoading();
						HashMap<String, String> responseMap = response.responseMap;
						// The id is whatever the response map holds under "requestid"; the
						// next-step branch checks it with StringUtils.isBlank before using it.
						requestBindCardId = responseMap.get("requestid");
						// The whole response map is printed to standard output.
						System.out.println("绑卡请求ID:" + responseMap);
						VfCodeUtile.startCountBack(tvGetCode,
								BankCardBind_Activity.this);
					}

					@Override
					public void onFailure(Model_responseResult response) {
						DialogUtil.dismisLoading();
						MyDialogUtil.showNotice(BankCardBind_Activity.this,
								response.statusMessage);
					}

					@Override
					public void failure() {
					}
				});
	}

	// 绑定银行卡确认
	private void startHttpBandCardBind(String bankcode, String requestid) {
		DialogUtil.showLoading(this);
		ConfirmBindingBankcardRequest mRequest = new ConfirmBindingBankcardRequest();
		String sessionId = ZKBCApplication.getInstance().getP2pUser()
				.getSessionId();
		mRequest.setSessionId(sessionId);
		mRequest.setBankcode(bankcode);
		mRequest.setRequestid(requestid);
		RequestManagerZK managerZK = new RequestManagerZK();
		managerZK.startHttpRequest(this, mRequest,
				new RequestManagerZK.IResponseCallBack() {

					@Override
					public void onSuccess(Model_responseResult response) {
						DialogUtil.dismisLoading();
						HashMap<String, String> responseMap = response.responseMap;
						System.out.println("绑卡请求:" + responseMap);
						// authstat is set to "已认证" on the local user object only after the confirm
						// request succeeds.
						ZKBCApplication.getInstance().getP2pUser()
								.setAuthstat("已认证");
						// RESULT_OK lets a caller that started this screen for a result tell that
						// the binding finished.
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void onFailure(Model_responseResult response) {
						DialogUtil.dismisLoading();
						MyDialogUtil.showNotice(BankCardBind_Activity.this,
								response.statusMessage);
					}

					@Override
					public void failure() {
					}
				});
	}

}
