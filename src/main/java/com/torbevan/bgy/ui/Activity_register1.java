/*
 * First step of a multi-screen sign-up: it checks that the phone number is 11 digits in a legal
 * format and that the agreement box is ticked. It then asks the server to check the number, and
 * only from that success callback requests an SMS code for it. When the code request succeeds, the
 * phone number and the response's vfcode go to Activity_register2 and this screen closes.
 */
package com.torbevan.bgy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.torbevan.bgy.R;
import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.util.DialogUtil;
import com.torbevan.bgy.util.StringUtil;

import net.quavalor.p2p.fep.message.protocol.CheckRegisterRequest;
import net.quavalor.p2p.fep.message.protocol.GetVfcodeForRegisterRequest;

/**
 * 设置手机号
 */
public class Activity_register1 extends Activity_base {
	private Button bt_getCode;
	private CheckBox checkBox;
	private TextView tv_argument;
	private EditText et_phoneNumber;
	/**
	 * Set from the code response just before it is forwarded to the next screen.
	 */
	private String phoneCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_register1);
		setTitleText("用户注册");
		setTitleBack();
		initView();
		initListener();
	}
	protected void initView() {
		et_phoneNumber=(EditText) findViewById(R.id.et_phoneNumber);
		checkBox=(CheckBox) findViewById(R.id.checkBox);
		tv_argument=(TextView) findViewById(R.id.tv_argument);
		bt_getCode=(Button) findViewById(R.id.bt_getCode);
	}
	protected void initListener() {
		//获取验证码
		bt_getCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//检查输入
				if (StringUtils.isBlank(et_phoneNumber.getText().toString())||
						et_phoneNumber.getText().toString().length()!=11
						||!StringUtil.isLegalPhoneNum(et_phoneNumber.getText().toString())) {
					DialogUtil.showHintDialog(Activity_register1.this,getString(R.string.phonecodeerror_message));
				}else {
					//没选复选框
					if (!checkBox.isChecked()) {
						DialogUtil.showHintDialog(Activity_register1.this, "请阅读并同意《家家盈服务协议》");
					} else {
						CheckRegister();
					}
				}
			}
		});
		//家家盈服务协议
		tv_argument.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
			}
		});
	}
	/**
	 * 检查注册
	 */
	protected void CheckRegister() {
		CheckRegisterRequest request=new CheckRegisterRequest();
		DialogUtil.showLoading(this);
		// The phone number is sent in the check request's nickname field.
		request.setNickname(et_phoneNumber.getText().toString().trim());
		RequestManagerZK zk=new RequestManagerZK();
		zk.startHttpRequest(this, request, new RequestManagerZK.IResponseCallBack() {			
			@Override
			public void onSuccess(Model_responseResult response) {	
				// The loading dialog is dismissed here, then startHttpGetVFCode shows it again at
				// once.
				DialogUtil.dismisLoading();
				//跳转获验证码
				startHttpGetVFCode();
			}
			
			@Override
			public void onFailure(Model_responseResult response) {
				// The server's own status message is shown as a toast.
				ToastUtils.ToastShort(Activity_register1.this, response.statusMessage);
			}
			@Override
			public void failure() {
				
			}
		});
	}
	private void startHttpGetVFCode() {
		DialogUtil.showLoading(this);
		RequestManagerZK rm = new RequestManagerZK();
		GetVfcodeForRegisterRequest request= new GetVfcodeForRegisterRequest();
		request.setPhonenumber(et_phoneNumber.getText().toString().trim());
		request.setSessionId("");
		rm.startHttpRequest(Activity_register1.this, request, new RequestManagerZK.IResponseCallBack() {

			@Override
			public void onSuccess(Model_responseResult response) {
				DialogUtil.dismisLoading();
				phoneCode = response.responseMap.get("vfcode");
				//跳转下一页
				Intent intent=new Intent(Activity_register1.this, Activity_register2.class);
				intent.putExtra("phoneNum", et_phoneNumber.getText().toString().trim());
				intent.putExtra("phoneCode", phoneCode);
				startActivity(intent);
				// Finishing here means pressing back on the next screen skips this one.
				finish();
			}

			@Override
			public void onFailure(Model_responseResult response) {
				DialogUtil.dismisLoading();
				// Status code 1 gets the already-registered dialog; any other failure gets a
				// generic send-failed toast.
				if (response.statusCode == 1) {
					DialogUtil.showHintDialog(Activity_register1.this, "该手机号已注册过");
				} else {
					Toast.makeText(getApplicationContext(), "验证码发送失败", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void failure() {
			}
		});
	}
}
