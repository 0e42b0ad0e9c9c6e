/*
 * Runs the withdrawal screen: it shows a statement text loaded by CommonUtil.getData from
 * "payStatement.txt" and the account balance fetched while the views are set up. It lets the user
 * ask for an SMS code and submits the amount, trade password and code as a WithdrawcashRequest. A
 * successful code request starts a 60-second countdown: a TimerTask on a background thread posts
 * each remaining second to a Handler, which updates the code button on the main thread and stops
 * the timer at zero. Network results arrive through IResponseCallBack callbacks, and a successful
 * withdrawal closes the activity.
 */
package com.jalrevio;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.torbevan.bgy.R;
import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.model.UserP2P;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.ui.Activity_base;
import com.torbevan.bgy.util.CommonUtil;
import com.torbevan.bgy.util.DialogUtil;
import com.torbevan.bgy.util.PayUtil;
import com.torbevan.bgy.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.quavalor.p2p.fep.message.protocol.GetVcodeForGetCashRequest;
import net.quavalor.p2p.fep.message.protocol.WithdrawcashRequest;

/**
 * 提现类
 */
public class llzf_Activity_tixian extends Activity_base {

	private final static int REQUEST_CODE_TIXIAN = 1;
	private EditText et_money;
	private EditText et_vfcode;
	private EditText et_businessPwd;
	private Button bt_tixian;
	private String isrealname;
	private String money;
	private String bankstat;
	private TextView tv_balamount;
	private Button btn_vfcode;
	private Timer timer;
	private TimerTask timerTask;
	private Handler handler;
	/**
	 * Statement text shown under the form. It starts null, so initView reads it from
	 * payStatement.txt while it is still blank.
	 */
	String strRuleString=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.llzf_activity_tixian);
		setTitleBack();
		setTitleText("提现");
		
		// initListener must run after initView, because it attaches listeners to buttons that
		// initView looks up. The handler is assigned after both, which is soon enough: only the
		// countdown reads it, and the countdown starts after a code request succeeds.
		initView();
		initListener();
		// The Handler is created on the main thread, so handleMessage runs there and may touch
		// views. TimerTask.run cannot touch views, because it runs on the Timer's own thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int num = msg.arg1;
				// arg1 is the number of seconds left. Any value above 0 shows the countdown label,
				// and 0 or less resets the button.
				if (num > 0) {
					btn_vfcode.setText(num + "秒后重新获取");
				} else {
					btn_vfcode.setText("重新获取");
					btn_vfcode.setClickable(true);// 设置可用
					btn_vfcode.setBackgroundColor(Color.parseColor("#8ddb59"));
					// 取消所有的handler事件
					handler.removeCallbacksAndMessages(null);
					// Cancelling both the timer and its task stops further ticks. The next code
					// request creates a new pair.
					timer.cancel();
					timerTask.cancel();
				}
			}
		};
	}
	@Override
	protected void initView() {
		bt_tixian = (Button) findViewById(R.id.bt_tixian);
		et_money = (EditText) findViewById(R.id.et_money);
		tv_balamount = (TextView) findViewById(R.id.tv_balamount);
		
		
		btn_vfcode = (Button) findViewById(R.id.btn_vfcode);
		et_vfcode = (EditText) findViewById(R.id.et_vfcode);
		et_businessPwd = (EditText) findViewById(R.id.et_businessPwd);
		
		TextView tView = (TextView) findViewById(R.id.tvStatement);
		if (StringUtil.isBlank(strRuleString)) {
			// The raw bytes are decoded as UTF-8. Java guarantees UTF-8 support, so the catch
			// leaving str empty is not an expected path.
			byte[] b = CommonUtil.getData(this, "payStatement.txt");
			String str = "";
			try {
				str = new String(b, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			strRuleString = str;
		}
		tView.setText(strRuleString);
		
		// Bank and real-name status are read from the logged-in user held by the application
		// object.
		UserP2P p2pUser = ZKBCApplication.getInstance().getP2pUser();
		
		bankstat = p2pUser.getBankstat();
		isrealname = p2pUser.getIsrealname();
		PayUtil.getAccountAmount(this, new RequestManagerZK.IResponseCallBack() {
			
			@Override
			public void onSuccess(Model_responseResult response) {
				DialogUtil.dismisLoading();
				HashMap<String, String> map = response.responseMap;
				if(map!=null && map.size()>0){
					// The balance is shown with its thousands separators removed, e.g. "1,234.56"
					// becomes "1234.56". A null or empty map leaves the view unchanged.
					tv_balamount.setText(map.get("balamount").replace(",", ""));
				}
			}
			
			@Override
			public void onFailure(Model_responseResult response) {
				
			}
			
			@Override
			public void failure() {
				
			}
		});
	}

	/**
	 * 获取验证码
	 */
	private void startHttpGetVFCode() {
		DialogUtil.showLoading(this);
		RequestManagerZK rm = new RequestManagerZK();
		GetVcodeForGetCashRequest request = new GetVcodeForGetCashRequest();
		request.setPhonenumber(ZKBCApplication.getInstance().getP2pUser().getPhonenumber());
		// This request is sent with an empty session id, unlike the withdrawal request, which uses
		// the logged-in session.
		request.setSessionId("");
		rm.startHttpRequest(this, request, new RequestManagerZK.IResponseCallBack() {
			@Override
			public void onSuccess(Model_responseResult response) {
				// startCountBack's first tick fires at once and replaces this label with the
				// 60-second text.
				btn_vfcode.setText("N秒之后重新获取");
				startCountBack();
				DialogUtil.dismisLoading();
				DialogUtil.showHintDialog(llzf_Activity_tixian.this,
						"短信验证码发送成功，请注意查收");
				String vfcode = response.responseMap.get("vfcode");
			}

			@Override
			public void onFailure(Model_responseResult response) {
				DialogUtil.dismisLoading();
				Toast.makeText(llzf_Activity_tixian.this.getApplicationContext(),"验证码发送失败", Toast.LENGTH_SHORT).show();
				failure();
			}
			
			@Override
			public void failure() {
				// No code was sent: the button is usable again at once.
				btn_vfcode.setClickable(true);
				btn_vfcode.setBackgroundColor(Color.parseColor("#8ddb59"));
			}
		});
	}

	/**
	 * 获取验证码倒计时
	 */
	protected void startCountBack() {
		// Each call makes a fresh Timer and TimerTask and stores them in fields, so the handler
		// can cancel the current pair when the count reaches zero.
		timer = new Timer();
		timerTask = new TimerTask() {
			// count is read and decremented only on the Timer thread. Ticks send 60, 59, … 1, 0,
			// which is 61 messages over 60 seconds before the button is usable again.
			int count = 60;
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.arg1 = count;
				handler.sendMessage(msg);
				count--;
			}
		};
		// There is no initial delay and the period is 1000 ms, so the first message goes out
		// immediately.
		timer.schedule(timerTask, 0, 1000);
	}
	
	@Override
	protected void initListener() {
		
		// 获取验证码
		btn_vfcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is disabled before the request so that repeated taps cannot ask for
				// several codes. The countdown's final tick, or a failed request, enables it again.
				btn_vfcode.setClickable(false);// 设置不可点击
				btn_vfcode.setBackgroundColor(Color.GRAY);
				startHttpGetVFCode();
			}
		});
		
		bt_tixian.setOnClickListener(new View.OnClickListener() {// 发起申请
			@Override
			public void onClick(View v) {
				money = et_money.getText().toString().trim();

				// A blank field, or an amount whose converted value is 0, is rejected. The field
				// is then cleared and refocused.
				double i_money = CommonUtil.changeToDouble(money);

				if (StringUtils.isBlank(money) || i_money == 0) {
					Toast.makeText(
							llzf_Activity_tixian.this.getApplicationContext(),
							"请输入提现金额", Toast.LENGTH_SHORT).show();
					et_money.setText("");
					et_money.requestFocus();
				} else {
					// The trade password is checked before the code, so each tap reports only the
					// first missing field.
					if(StringUtil.isBlank(et_businessPwd.getText().toString())){
						ToastUtils.ToastShort(llzf_Activity_tixian.this, "请输入交易密码");
					}else if(StringUtil.isBlank(et_vfcode.getText().toString())){
						ToastUtils.ToastShort(llzf_Activity_tixian.this, "请输入验证码");
					}else{
						requestWithDrawMoney();
					}
				}
			}
		});
	}
	
	protected void requestWithDrawMoney() {
		
		WithdrawcashRequest request = new WithdrawcashRequest();
		
		DialogUtil.showLoading(llzf_Activity_tixian.this);
		// The amount is read again from the field and trimmed, matching what the listener
		// validated. The password and code are sent as typed, without trimming.
		request.setAmount(et_money.getText().toString().trim());// 提现钱数
		request.setSessionId(ZKBCApplication.getInstance().getP2pUser().sessionId);// 登陆用户sessionID
		request.setPaypassword(et_businessPwd.getText().toString());// 交易密码
		request.setVcode(et_vfcode.getText().toString());// 验证码
		RequestManagerZK zk = new RequestManagerZK();
		zk.startHttpRequest(llzf_Activity_tixian.this, request,
				new RequestManagerZK.IResponseCallBack() {

					@Override
					public void onSuccess(Model_responseResult response) {
						DialogUtil.dismisLoading();
						ToastUtils.ToastShort(llzf_Activity_tixian.this, "提现成功");
						// On success the activity finishes, closing the withdrawal screen.
						llzf_Activity_tixian.this.finish();
					}

					@Override
					public void onFailure(Model_responseResult response) {
						DialogUtil.dismisLoading();
						// On failure the server's statusMessage is shown and the form keeps its
						// input for another try.
						ToastUtils.ToastShort(llzf_Activity_tixian.this, response.statusMessage);
					}

					@Override
					public void failure() {
						
					}
				});
	}
}
