/*
 * Takes a top-up amount and hands it to TopUpTiXian_WebActivity. On start it fetches the account
 * balance with GetMyAccountRequest and shows it with thousands separators, and a text watcher
 * clears any input that begins with zero. The next button checks that the amount lies between 100
 * and 50000000, then opens the web activity with a URL built from the session id and the amount in
 * plain decimal form. onActivityResult turns the returned status string into a toast, a notice
 * dialog, or closing the screen with RESULT_OK.
 */
package com.torbevan.bgy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.torbevan.bgy.R;
import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.model.UserP2P;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.ui.view.AmountEditText;
import com.torbevan.bgy.ui.widget.CustomDialogBuilder;
import com.torbevan.bgy.util.DialogUtil;
import com.torbevan.bgy.util.MyDialogUtil;
import com.torbevan.bgy.util.StringUtil;
import com.melsanex.MelsaNex_ServiceUrl;

import java.math.BigDecimal;
import java.util.HashMap;

import net.quavalor.p2p.fep.message.protocol.GetMyAccountRequest;

//充值
public class TopUpActivity extends Activity_base {

	private AmountEditText et_amount;
	/**
	 * Read once in onCreate. initData uses its session id, so it must be set before initData runs.
	 */
	private UserP2P p2pUser;
	private TextView tv_balamount;
	private Button bt_next;
	/**
	 * Written only in the button handler, just before the URL is built from it.
	 */
	private double bd_amount;
	private CustomDialogBuilder builder = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topup);
		setTitleText("充值");
		setTitleBack();
		p2pUser = ZKBCApplication.getInstance().getP2pUser();
		initView();
		initData();
		initListener();

	}

	@Override
	protected void initView() {
		builder = CustomDialogBuilder.getInstance(this);
		et_amount = (AmountEditText) findViewById(R.id.et_amount);
		tv_balamount = (TextView) findViewById(R.id.tv_balamount);
		bt_next = (Button) findViewById(R.id.bt_next);
	}

	/**
	 * The loading dialog is shown before the request and dismissed in each of the three callbacks.
	 * A failed fetch leaves the balance text unchanged and shows a notice.
	 */
	private void initData() {
		GetMyAccountRequest rmr = new GetMyAccountRequest();
		rmr.setSessionId(p2pUser.getSessionId());
		RequestManagerZK rm = new RequestManagerZK();
		DialogUtil.showLoading(getContext());
		rm.startHttpRequest(getContext(), rmr, new RequestManagerZK.IResponseCallBack() {

			@Override
			public void onSuccess(Model_responseResult response) {
				DialogUtil.dismisLoading();
				HashMap<String, String> map = response.responseMap;
				if (map != null) {
					tv_balamount
							.setText(StringUtil.qianfenfu(map.get("balamount")));
				}
			}

			@Override
			public void failure() {
				DialogUtil.dismisLoading();
				MyDialogUtil.showNotice(getContext(), "余额获取失败，请重新获取");
			}

			@Override
			public void onFailure(Model_responseResult response) {
				DialogUtil.dismisLoading();
				MyDialogUtil.showNotice(getContext(), "余额获取失败，请重新获取");
			}
		});

	}

	@Override
	protected void initListener() {
		et_amount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any text whose trimmed form starts with "0" empties the field, so neither "0"
				// nor "0.5" can stay in it. Amounts must begin with a non-zero digit.
				String text = s.toString().trim();
				if (text.startsWith("0")) {
					et_amount.setText("");
					return;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		bt_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String amount = et_amount.getText().toString().trim();
				// Checks run in order. "" asks for an amount, "99.9" is below 100, "50000000.01"
				// is above the limit, and "100" through "50000000" pass. Double.parseDouble throws
				// NumberFormatException for text that is not a number.
				if (StringUtils.isBlank(amount)
						|| Double.parseDouble(amount) == 0) {
					MyDialogUtil.showNotice(TopUpActivity.this, "请输入金额");
				} else if (Double.parseDouble(amount) < 100) {
					MyDialogUtil.showNotice(TopUpActivity.this, "充值金额不能小于100");
				}  else if (Double.parseDouble(amount) > 50000000) {
					MyDialogUtil.showNotice(TopUpActivity.this, "充值金额不能大于5000万");
				} else {
					// The range check above ensures this value is between 100 and 50000000
					// inclusive.
					bd_amount = new BigDecimal(amount).doubleValue();
					// The amount is sent in the double's plain decimal form, so "100" becomes
					// "100.0" and 50000000 becomes "50000000", never the exponent form "5.0E7".
					String url = MelsaNex_ServiceUrl.TOPUP
							+ "sessionId="
							+ ZKBCApplication
							.getInstance()
							.getP2pUser().sessionId
							+ "&transAmt="
							+ BigDecimal.valueOf(bd_amount).toPlainString()
							+ "&payReqFromApp" + ".bankId=";
					Intent intent = new Intent(TopUpActivity.this,
							TopUpTiXian_WebActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", "充值");
					startActivityForResult(intent, 0);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, and the data extras are used without null checks. Other
		// result codes change nothing.
		switch (resultCode) {

		case RESULT_OK:

			String status = data.getExtras().getString("status");
			// Status "1" is the only success. "3" shows the notice dialog, and every other status,
			// including "2" or a missing value, shows the failure toast.
			if ("1".equals(status)) {
				Toast.makeText(getApplicationContext(), "充值成功", Toast.LENGTH_LONG)
						.show();
				// The balance request is started and the activity is then finished with RESULT_OK
				// straight away, without waiting for the response.
				initData();
				setResult(RESULT_OK);
				finish();
			} else if ("3".equals(status)) {
				builder.withMessage("充值遇到问题？\n 请稍后以短信通知为准", 14.0f, Gravity.CENTER)
						.addCustomDialogButton(
								CustomDialogBuilder.CustomDialogButton.creatCustomButton("确定",
										"#F69015", getResources().getDrawable(
												R.drawable.dialog_btn_white_notice_selector),
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												builder.dismiss();

											}
										})).show();
			} else {
				Toast.makeText(getApplicationContext(), "充值失败",
						Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}
}
