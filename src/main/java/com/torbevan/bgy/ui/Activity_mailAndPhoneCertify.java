/*
 * Lets the user bind a phone number or an email address using a verification code, with
 * certifyFlag from the launching intent (0 for phone, anything else for email) choosing the
 * labels, the format check and the request types. The code button validates the account and asks
 * the server to send a code. On success it greys out the button and starts a Timer that posts the
 * remaining seconds to the Handler built in onCreate; that handler updates the label and, at zero,
 * re-enables the button and cancels the timer. The certify button checks both fields and sends the
 * bind request. On success it stores the account on the application's current user, opens
 * Activity_iDCertify and finishes this screen.
 */
package com.torbevan.bgy.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.torbevan.bgy.R;
import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.util.DialogUtil;
import com.torbevan.bgy.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

import net.quavalor.p2p.fep.message.protocol.BindingPhoneRequest;
import net.quavalor.p2p.fep.message.protocol.BoundEmailByCodeRequest;
import net.quavalor.p2p.fep.message.protocol.GetEmailBoundVilidCodeRequest;
import net.quavalor.p2p.fep.message.protocol.GetVfcodeForBindingPhoneRequest;

public class Activity_mailAndPhoneCertify extends Activity_base {
	private EditText et_certifyAccount;
	private Button btn_vfcode;
	private EditText et_vfcode;
	private String sessionId;
	// 1表示邮箱
	private int certifyFlag = 0;
	private static final int REQUEST_CODE_TIXIAN = 1;
	
	private Timer timer; // 用来记录倒计时
	/**
	 * Together with timer, created fresh by each startCountBack call and cancelled by the handler
	 * once the count reaches zero.
	 */
	private TimerTask timerTask;
	/**
	 * Receives the countdown ticks; it is created in onCreate on the main thread, so the button is
	 * changed on the UI thread and not on the timer's thread.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mailbox_certify);
		setTitleBack();
		// A missing extra defaults to 0, so the screen falls back to phone certification.
		certifyFlag = getIntent().getIntExtra("certifyFlag", 0);
		et_certifyAccount = (EditText) findViewById(R.id.et_certifyAccount);
		TextView tvCertifyFlag1 = (TextView) findViewById(R.id.tvCertifyFlag1);
		TextView tvCertifyFlag2 = (TextView) findViewById(R.id.tvCertifyFlag2);
		if (certifyFlag == 0) {
			setTitleText("手机认证");
			tvCertifyFlag1.setText("手机认证");
			tvCertifyFlag2.setText("手机号");
		} else {
			setTitleText("邮箱认证");
			tvCertifyFlag1.setText("邮箱认证");
			tvCertifyFlag2.setText("邮箱");
		}

		// initView must run first because initListener attaches to btn_vfcode, which initView
		// looks up.
		initView();
		initListener();
		
		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) { 
				// arg1 holds the seconds left, sent as 59 down to 0; at 59 the label reads
				// "59秒后重新获取".
				int num=msg.arg1;
				if(num>0){
					btn_vfcode.setText(num+"秒后重新获取");
				}else{
					btn_vfcode.setText("重新获取");
					btn_vfcode.setClickable(true);
					btn_vfcode.setBackgroundColor(Color.parseColor("#8ddb59")); 
					// At zero it drops any queued ticks and cancels both the timer and its task,
					// so no later tick can overwrite "重新获取", and the next startCountBack begins
					// from a clean state.
					handler.removeCallbacksAndMessages(null);
					timer.cancel(); 
					timerTask.cancel();
				}
			};
		};
	}
	
	@Override
	protected void initView() {
		btn_vfcode = (Button) findViewById(R.id.btn_vfcode);
		et_vfcode = (EditText) findViewById(R.id.et_vfcode);
		ZKBCApplication app = ZKBCApplication.getInstance();
		// Cached from the application's current user; the request builders below read the session
		// id again from the same user.
		sessionId = app.getP2pUser().sessionId;
		Button btnCertifyNow = (Button) findViewById(R.id.btnCertifyNow);
		btnCertifyNow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Checks run in order: a non-blank account, then the phone or email format chosen
				// by certifyFlag, then a non-blank code. Only when all pass is requestCertify
				// called; any failed check shows one toast and sends nothing.
				if (et_certifyAccount.getText() != null
						&& StringUtils.isNotBlank(et_certifyAccount.getText()
								.toString())) {
					boolean accountLegal = false;
					if (certifyFlag == 0) {
						if (StringUtil.isLegalPhoneNum(et_certifyAccount
								.getText().toString())) {
							accountLegal = true;
						} else {
							ToastUtils.ToastShort(
									Activity_mailAndPhoneCertify.this,
									"手机号格式有误");
						}
					} else {
						if (StringUtil.isLegalMailAddress(et_certifyAccount
								.getText().toString())) {
							accountLegal = true;
						} else {
							ToastUtils.ToastShort(
									Activity_mailAndPhoneCertify.this,
									"邮箱账号格式有误");
						}
					}
					if (accountLegal) {
						if (et_vfcode.getText() == null
								|| !StringUtil.isNotBlank(et_vfcode.getText()
										.toString())) {
							ToastUtils.ToastShort(
									Activity_mailAndPhoneCertify.this, "验证码不能为空");
							return;
						}
						requestCertify();
					}
				} else {
					String tipStr = "手机号不能为空";
					if (certifyFlag == 1) {
						tipStr = "邮箱账户不能为空";
					}
					ToastUtils.ToastShort(Activity_mailAndPhoneCertify.this,
							tipStr);
				}
				String account = et_certifyAccount.getText().toString().trim();
			}
		});
	}

	/**
	 * Sends BindingPhoneRequest (trimmed phone and code) when certifyFlag is 0, otherwise
	 * BoundEmailByCodeRequest (untrimmed email and code). Both success paths update the user and
	 * move on to ID certification; onFailure shows the server's statusMessage, and failure() does
	 * nothing.
	 */
	protected void requestCertify() {
	
		if (certifyFlag == 0) {
			BindingPhoneRequest request = new BindingPhoneRequest();
			request.setSessionId(ZKBCApplication.getInstance().getP2pUser().sessionId);
			request.setPhonenumber(et_certifyAccount.getText().toString().trim());
			request.setVfcode(et_vfcode.getText().toString().trim());
			
			RequestManagerZK zk=new RequestManagerZK();
			zk.startHttpRequest(this, request, new RequestManagerZK.IResponseCallBack() {
				
				@Override
				public void onSuccess(Model_responseResult response) {
					ToastUtils.ToastShort(Activity_mailAndPhoneCertify.this, "认证成功");
					// Stores the field's raw text on the user object, not the trimmed value placed
					// in the request.
					ZKBCApplication.getInstance().getP2pUser().setPhonenumber(et_certifyAccount.getText().toString());
					//认证成功后，进入身份认证页面
					startActivity(new Intent(Activity_mailAndPhoneCertify.this,Activity_iDCertify.class));
					// Finishing removes this screen from the back stack, so Back from
					// Activity_iDCertify does not return here.
					finish();
				}
				
				@Override
				public void onFailure(Model_responseResult response) {
					ToastUtils.ToastShort(Activity_mailAndPhoneCertify.this, response.statusMessage);
				}
				
				@Override
				public void failure() {
				}
			});
			
		
		} else {
			/**
			 * 邮箱认证
			 */
			BoundEmailByCodeRequest request = new BoundEmailByCodeRequest();
			request.setEmail(et_certifyAccount.getText().toString());
			request.setSessionId(ZKBCApplication.getInstance().getP2pUser().sessionId);
			request.setVerifycode(et_vfcode.getText().toString());
			
			RequestManagerZK zk=new RequestManagerZK();
			zk.startHttpRequest(this, request, new RequestManagerZK.IResponseCallBack() {
				
				@Override
				public void onSuccess(Model_responseResult response) {
					ToastUtils.ToastShort(Activity_mailAndPhoneCertify.this, "认证成功");
					ZKBCApplication.getInstance().getP2pUser().setEmail(et_certifyAccount.getText().toString());
					//认证成功后，进入身份认证页面
					startActivity(new Intent(Activity_mailAndPhoneCertify.this,Activity_iDCertify.class));
					finish();
				}
				
				@Override
				public void onFailure(Model_responseResult response) {
					ToastUtils.ToastShort(Activity_mailAndPhoneCertify.this, response.statusMessage);
				}
				
				@Override
				public void failure() {
				}
			});
			
		}
	}

	/**
	 * Shows the loading dialog, then sends GetVfcodeForBindingPhoneRequest or
	 * GetEmailBoundVilidCodeRequest by certifyFlag. The dialog is dismissed in onSuccess, which
	 * also locks the button and starts the countdown.
	 */
	private void startHttpGetVFCode(){
		DialogUtil.showLoading(Activity_mailAndPhoneCertify.this);
		RequestManagerZK rm=new RequestManagerZK();
		if (certifyFlag==0) {
			/**获取手机验证码  */
			GetVfcodeForBindingPhoneRequest request = new GetVfcodeForBindingPhoneRequest();
			request.setPhonenumber(et_certifyAccount.getText().toString());
			request.setSessionId(ZKBCApplication.getInstance().getP2pUser().sessionId);
			
			rm.startHttpRequest(this, request, new RequestManagerZK.IResponseCallBack() {
				
				@Override
				public void onSuccess(Model_responseResult response) {
					DialogUtil.dismisLoading();
					// Making the button unclickable blocks repeat code requests until the handler
					// re-enables it at zero.
					btn_vfcode.setClickable(false);
					btn_vfcode.setBackgroundColor(Color.GRAY); 
					btn_vfcode.setText("N秒之后重新获取");
					startCountBack();
					DialogUtil.showHintDialog(Activity_mailAndPhoneCertify.this, "短信验证码发送成功，请注意查收");
				}
				@Override
				public void onFailure(Model_responseResult response) {
					ToastUtils.ToastShort(Activity_mailAndPhoneCertify.this, response.statusMessage);
				}
				
				@Override
				public void failure() {
				}
			});
			
		} else {
			/**获取邮箱验证码  */
			GetEmailBoundVilidCodeRequest request = new GetEmailBoundVilidCodeRequest();
			request.setEmail(et_certifyAccount.getText().toString());
			request.setSessionId(ZKBCApplication.getInstance().getP2pUser().sessionId);
			
			rm.startHttpRequest(this, request, new RequestManagerZK.IResponseCallBack() {
				
				@Override
				public void onSuccess(Model_responseResult response) {
					DialogUtil.dismisLoading();
					btn_vfcode.setClickable(false);
					btn_vfcode.setBackgroundColor(Color.GRAY); 
					btn_vfcode.setText("N秒之后重新获取");
					startCountBack();
					DialogUtil.showHintDialog(Activity_mailAndPhoneCertify.this, "邮箱验证码发送成功，请注意查收");
				}
				@Override
				public void onFailure(Model_responseResult response) {
					ToastUtils.ToastShort(Activity_mailAndPhoneCertify.this, response.statusMessage);
				}
				
				@Override
				public void failure() {
					
				}
			});
			
		}
	}
	
	/**
	 * Creates a new Timer whose task first runs at once and then every 1000 ms, sending count and
	 * then decrementing it. This yields 59, 58, …, 0, which is 60 messages over about 59 seconds,
	 * before the handler cancels the timer.
	 */
	protected void startCountBack() {
		  timer = new Timer();
		  timerTask = new TimerTask() {
		    int count = 59;
		    @Override
		    public void run() {
		      // Message.obtain takes a message from the platform pool instead of allocating a new
		      // one each second.
		      Message msg = Message.obtain();
		      msg.arg1=count;
		      handler.sendMessage(msg);
		      count--;
		    }
		  };
		  timer.schedule(timerTask, 0, 1000); //延时0s后执行，间隔1s执行一次run方法
		}
	
	@Override
	protected void initListener() {

		// Uses the same account checks as the certify button but does not require a code, since
		// the code is what this tap requests.
		btn_vfcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (et_certifyAccount.getText() != null
						&& StringUtils.isNotBlank(et_certifyAccount.getText()
								.toString())) {
					if (certifyFlag == 0) {
						if (StringUtil.isLegalPhoneNum(et_certifyAccount
								.getText().toString())) {
							requestSendVfCode();
						} else {
							ToastUtils.ToastShort(
									Activity_mailAndPhoneCertify.this,
									"手机号格式有误");
						}
					} else {
						if (StringUtil.isLegalMailAddress(et_certifyAccount
								.getText().toString())) {
							requestSendVfCode();
						} else {
							ToastUtils.ToastShort(
									Activity_mailAndPhoneCertify.this,
									"邮箱账号格式有误");
						}
					}

				} else {
					String tipStr = "手机号不能为空";
					if (certifyFlag == 1) {
						tipStr = "邮箱账户不能为空";
					}
					ToastUtils.ToastShort(Activity_mailAndPhoneCertify.this,
							tipStr);
				}

			}
		});

	}

	/**
	 * Protected hook that only forwards to startHttpGetVFCode.
	 */
	protected void requestSendVfCode() {
		startHttpGetVFCode();
	}
}
