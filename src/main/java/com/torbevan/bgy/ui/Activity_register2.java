/*
 * Second sign-up step: it shows the phone number passed in and starts a 60-tick countdown on the
 * resend link at once. A Timer ticks every second on its own thread and posts the count to a
 * main-thread Handler, which updates the link text; at zero the Handler re-enables the link and
 * cancels the timer. Resending requests a new code and restarts the countdown on success. Next
 * sends the entered code for server verification and, on success, opens Activity_register3 with
 * the phone number and code while this screen stays on the back stack.
 */
package com.torbevan.bgy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torbevan.bgy.R;
import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.service.VfCodeService;
import com.torbevan.bgy.util.DialogUtil;
import com.torbevan.bgy.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

import net.quavalor.p2p.fep.message.protocol.GetVfcodeForRegisterRequest;

/**
 * 验证手机号
 */
public class Activity_register2 extends Activity_base {
	private TextView tvPhoneNum,tvGetCode;
	private EditText et_phoneCode;
	private Button btDoNext;
	/**
	 * Both values come from the previous screen's extras; phoneCode is replaced after a successful
	 * resend.
	 */
	private String phoneNum,phoneCode;
	private Timer timer;
	private TimerTask timerTask;
	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_register2);
		setTitleText("手机号验证");
		setTitleBack();
		phoneNum=getIntent().getStringExtra("phoneNum");
		phoneCode=getIntent().getStringExtra("phoneCode");
		initView();
		initListener();
		//计时验证码
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int num = msg.arg1;
				// Counts 59 down to 1 show "(n)重新获取" and keep the link disabled; 0 restores the
				// plain label.
				if (num > 0) {
					tvGetCode.setClickable(false);
					tvGetCode.setText("（" + num + "）重新获取");
				} else {
					tvGetCode.setText("重新获取");
					tvGetCode.setClickable(true);
					// At zero, pending messages are cleared and both the timer and its task are
					// cancelled, so no further ticks arrive.
					handler.removeCallbacksAndMessages(null);
					timer.cancel();
					timerTask.cancel();
				}
			}
		};		
		startCountBack();
	}
	@Override
	protected void initView() {
		tvPhoneNum=(TextView) findViewById(R.id.tv_phoneNum);
		et_phoneCode=(EditText) findViewById(R.id.et_phoneCode);
		tvGetCode=(TextView) findViewById(R.id.tv_getCode);
		btDoNext=(Button) findViewById(R.id.bt_doNext);
		tvPhoneNum.setText(String.format(getString(R.string.regist_phoneNum), phoneNum));
	}
	@Override
	protected void initListener() {
		//重发验证码
		tvGetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The link is disabled before the request; the failure paths re-enable it, and a
				// successful send restarts the countdown.
				tvGetCode.setClickable(false);
				startHttpGetVFCode();
			}
		});
		//下一步
		btDoNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code is trimmed and only checked for blankness locally; the server decides
				// whether it is correct.
				final String code=et_phoneCode.getText().toString().trim();
				if (StringUtil.isBlank(code)) {
					DialogUtil.showHintDialog(Activity_register2.this,"请输入正确的手机验证码");
				}else {
					//服务器校验验证码
					VfCodeService.VerificationCode(true, Activity_register2.this, phoneNum, code, new VfCodeService.VfCoceCallBack() {
						@Override
						public void onSuccess() {
							Intent intent=new Intent(Activity_register2.this, Activity_register3.class);
							intent.putExtra("phoneNum", phoneNum);
							intent.putExtra("phoneCode", code);
							startActivity(intent);
						}
					});
				}
			}
		});
	}
	//验证码倒计时
	protected void startCountBack() {
		timer=new Timer();
		timerTask = new TimerTask() {
			// Counts down from 59: the first tick runs at delay 0 and sends 59, and the 60th tick,
			// about 59 seconds later, sends 0.
			int count = 59;
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.arg1 = count;
				handler.sendMessage(msg);
				count--;
			}
		};
		// Ticks run on the Timer's thread, so all view changes go through the Handler.
		timer.schedule(timerTask, 0, 1000);		
	}
	//重发验证码
	private void startHttpGetVFCode() {
		DialogUtil.showLoading(this);
		RequestManagerZK rm = new RequestManagerZK();
		GetVfcodeForRegisterRequest request= new GetVfcodeForRegisterRequest();
		request.setPhonenumber(phoneNum);
		request.setSessionId("");
		rm.startHttpRequest(this, request, new RequestManagerZK.IResponseCallBack() {

			@Override
			public void onSuccess(Model_responseResult response) {
				// Starts a fresh Timer and TimerTask from 59, overwriting the fields; the Handler
				// cancels whichever pair they hold when the count reaches zero.
				startCountBack();
				DialogUtil.dismisLoading();
				DialogUtil.showHintDialog(Activity_register2.this,"短信验证码发送成功，请注意查收");
				phoneCode = response.responseMap.get("vfcode");
			}

			@Override
			public void onFailure(Model_responseResult response) {
				DialogUtil.dismisLoading();
				// No new countdown starts on failure, so the link is re-enabled for another try.
				tvGetCode.setClickable(true); 
				if (response.statusCode == 1) {
					DialogUtil.showHintDialog(Activity_register2.this, "该手机号已注册过");
				} else {
					Toast.makeText(getApplicationContext(), "验证码发送失败", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void failure() {
				tvGetCode.setClickable(true);
			}
		});
	}
}
