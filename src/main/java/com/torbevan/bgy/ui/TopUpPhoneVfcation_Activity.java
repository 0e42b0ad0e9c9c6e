/*
 * Runs the SMS-code step of a top-up. The intent supplies a request id and a phone number, the
 * number is shown, and the user can request a code and submit it. Submitting calls the
 * recharge-confirm service; once that succeeds, a loading dialog appears and the result service is
 * polled once a second until it reports status "1", then a success image is shown, RESULT_OK is
 * returned and the screen closes. The requestid field is shared state: the code request can
 * replace it, and the confirm and result calls send whatever value it holds at that moment.
 */
package com.torbevan.bgy.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torbevan.bgy.R;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.service.TopUpAndTiXianService;
import com.torbevan.bgy.util.DialogUtil;
import com.torbevan.bgy.util.MyDialogUtil;
import com.torbevan.bgy.util.StringUtil;
import com.torbevan.bgy.util.VfCodeUtile;

public class TopUpPhoneVfcation_Activity extends Activity_base {
	private Button btDoNext;
	private TextView tvGetCode;
	private EditText et_phoneCode;
	private TextView tv_message;
	private	String requestid;
	private String mobile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topupphonevfcation);
		setTitleText("充值");
		setTitleBack();
		// Both extras are read before initView because the message text needs mobile and every
		// service call needs requestid.
		requestid = getIntent().getStringExtra("requestid");
		mobile = getIntent().getStringExtra("mobile");
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		tv_message = (TextView) findViewById(R.id.tv_message);
		et_phoneCode = (EditText) findViewById(R.id.et_phoneCode);
		tvGetCode = (TextView) findViewById(R.id.tv_getCode);
		btDoNext = (Button) findViewById(R.id.bt_doNext);
		// The mobile number is formatted into the regist_phoneNum string resource.
		tv_message.setText(String.format(getString(R.string.regist_phoneNum), mobile));
		
	}

	@Override
	protected void initListener() {
		tvGetCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startHttpVfCode();
			}
		});
		btDoNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trimming means input of only spaces counts as blank, so the notice is shown and
				// the server is not called.
				String code = et_phoneCode.getText().toString().trim();
				if(StringUtil.isBlank(code)){
					MyDialogUtil.showNotice(TopUpPhoneVfcation_Activity.this, "请输入验证码");
				}else{
					startHttpRechargeConfirm(code);
				}
				
			}
		});
	}
	//获取验证码
	private void startHttpVfCode(){
		TopUpAndTiXianService.startHttpTopUpGetVfCode(this,requestid,new TopUpAndTiXianService.TopUpCallBack(){

			@Override
			public void onSuccess(Model_responseResult response) {
				// The id returned here replaces the one from the intent, and later confirm and
				// result queries send the replaced id; the countdown on tvGetCode starts only
				// after this success.
				requestid = response.responseMap.get("requestid");
				VfCodeUtile.startCountBack(tvGetCode, TopUpPhoneVfcation_Activity.this);
			}
		});
	}
	//充值确认
	private void startHttpRechargeConfirm(String vfCode){
		TopUpAndTiXianService.startHttpRechargeConfirm(this,requestid,vfCode,new TopUpAndTiXianService.TopUpCallBack(){

			@Override
			public void onSuccess(Model_responseResult response) {
				DialogUtil.showLoading(TopUpPhoneVfcation_Activity.this);
				startHttpRechargeResultConfirm();
			}
		});
	}
	//充值结果确认
	private void startHttpRechargeResultConfirm(){
		TopUpAndTiXianService.startHttpRechargeResultConfirm(this,requestid,new TopUpAndTiXianService.TopUpCallBack(){
			@Override
			public void onSuccess(Model_responseResult response) {
				String status=response.responseMap.get("status");
				// Only the exact string "1" counts as finished; any other status, or a missing
				// one, takes the retry branch.
				if("1".equals(status)){
					DialogUtil.dismisLoading();
					DialogUtil.ImgeToast(TopUpPhoneVfcation_Activity.this, R.drawable.paysuccess_icon);
					setResult(RESULT_OK);
					finish();
				}else{
					// 结果未出，一秒后再查，页面关闭后不再查
					btDoNext.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (!isFinishing()) {
								startHttpRechargeResultConfirm();
							}
						}
					}, 1000);
				}
			}
		});

	}
}
