/*
 * Takes a withdrawal amount and hands it to TopUpTiXian_WebActivity. On start it fetches the
 * account balance with GetMyAccountRequest and shows it with thousands separators. A text watcher
 * restricts what can be typed in the amount field. The next button parses the comma-stripped
 * balance text back into a number, compares it with the typed amount, and then opens the web
 * activity with a URL that carries the session id and amount. onActivityResult maps the returned
 * status string to a toast, a notice dialog, or a success dialog. initData runs again after an
 * accepted request to refresh the balance.
 */
package com.torbevan.bgy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.torbevan.bgy.R;
import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.model.UserP2P;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.ui.widget.CustomDialogBuilder;
import com.torbevan.bgy.util.DialogUtil;
import com.torbevan.bgy.util.MyDialogUtil;
import com.torbevan.bgy.util.StringUtil;
import com.melsanex.MelsaNex_ServiceUrl;

import java.math.BigDecimal;
import java.util.HashMap;

import net.quavalor.p2p.fep.message.protocol.GetMyAccountRequest;

//提现
public class TiXianActivity extends Activity_base {

	private EditText et_amount;

	private Button bt_next;
	/**
	 * Read once in onCreate. initData dereferences it for the session id, so it must be non-null
	 * before initData runs.
	 */
	private UserP2P p2pUser;

	private TextView tv_balamount;
	/**
	 * One dialog builder, created in initView and reused by the status "3" branch in
	 * onActivityResult.
	 */
	private CustomDialogBuilder builder = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tixian);
		setTitleText("提现");
		setTitleBack();
		p2pUser = ZKBCApplication.getInstance().getP2pUser();
		initView();
		initData();
		initListener();
	}

	@Override
	protected void initView() {
		builder = CustomDialogBuilder.getInstance(this);
		et_amount = (EditText) findViewById(R.id.et_amount);
		bt_next = (Button) findViewById(R.id.bt_next);
		tv_balamount = (TextView) findViewById(R.id.tv_balamount);
	}

	/**
	 * The loading dialog is shown before the request starts and dismissed first in each of the
	 * three callbacks. This method is also called again after a status "2" result to refresh the
	 * shown balance.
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
					// If responseMap is null, the balance text is left as it was. The button
					// handler later reads this text back as the balance.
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
				// Two limits on length. With a dot, at most two decimals: "12.345" has length 6
				// and its dot at index 2, so 6 - 2 = 4 > 3 and the last character is dropped,
				// giving "12.34". Without a dot, at most 8 digits: "123456789" becomes "12345678".
				// Each setText fires this watcher again, and the cursor is moved to the end after
				// each change.
				String str = s.toString().trim();
				if (str.contains(".")) {
					if (str.length() - str.indexOf(".") > 3) {
						et_amount.setText(str.substring(0, str.length() - 1));
						et_amount.setSelection(et_amount.getText().toString()
								.length());
					}
				} else {
					if (str.length() > 8) {
						et_amount.setText(str.substring(0, str.length() - 1));
						et_amount.setSelection(et_amount.getText().toString()
								.length());
					}
				}
				// substring(0) is the whole string, so this fires only when the field holds just
				// "." and turns it into "0." with the cursor after the dot.
				if (str.substring(0).equals(".")) {
					et_amount.setText("0" + str);
					et_amount.setSelection(2);
				}

				// A leading zero may only be followed by a dot. "05" is cut back to "0", while
				// "0.5" is kept.
				if (str.startsWith("0")) {
					if (str.length() > 1) {
						if (!str.substring(1, 2).equals(".")) {
							et_amount.setText(s.subSequence(0, 1));
							et_amount.setSelection(1);
							return;
						}
					}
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
				// Trace: amount "500" with balance text "1,234.56" becomes "1234.56", and 500 <=
				// 1234.56 passes. new BigDecimal throws NumberFormatException for text that is not
				// a decimal number, and this applies to both the amount and the balance text.
				String amount = et_amount.getText().toString().trim();
				if (StringUtils.isBlank(amount)) {
					MyDialogUtil.showNotice(TiXianActivity.this, "请输入金额");
				} else {
					BigDecimal bd_amount = new BigDecimal(amount);
					double inputamount = bd_amount.doubleValue();
					String myamountText = tv_balamount.getText().toString()
							.replace(",", "");
					BigDecimal bd_myamount = new BigDecimal(myamountText);
					double myamount = bd_myamount.doubleValue();
					if (inputamount > myamount) {
						MyDialogUtil
								.showNotice(TiXianActivity.this, "没有足够的余额可提现");
						return;
					} else {
						// Reads the field again. It holds the same trimmed text checked above.
						amount = et_amount.getText().toString().trim();
						// The amount goes into the query exactly as typed, for example "500" or
						// "0.5", after the session id taken from the application's current user.
						String url = MelsaNex_ServiceUrl.TIXIAN
								+ "sessionId="
								+ ZKBCApplication
										.getInstance()
										.getP2pUser().sessionId
								+ "&transAmt="
								+ amount
								+ "&payReqFromApp" + ".bankId=";
						Intent intent = new Intent(TiXianActivity.this,
								TopUpTiXian_WebActivity.class);
						intent.putExtra("url", url);
						intent.putExtra("title", "提现");
						// Request code 0. onActivityResult branches on resultCode and the status
						// extra, not on the request code.
						startActivityForResult(intent, 0);
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled. Any other result code, such as a cancel, leaves the screen
		// unchanged. In the RESULT_OK branch, data and its extras are used without null checks.
		switch (resultCode) {

		case RESULT_OK:

			String status = data.getExtras().getString("status");
			// Status mapping: "1" shows a toast and finishes with RESULT_OK; "3" shows a dialog
			// and stays; "2" shows the success dialog and refreshes the balance; anything else,
			// including a missing status, shows the failure toast.
			if ("1".equals(status)) {
				Toast.makeText(getApplicationContext(), "提现成功", Toast.LENGTH_LONG)
						.show();
				setResult(RESULT_OK);
				finish();
			} else if ("3".equals(status)) {
				// The single button only dismisses the dialog. The activity stays open, so the
				// user can try again.
				builder.withMessage("提现遇到问题？\n 请稍后以短信通知为准", 14.0f, Gravity.CENTER)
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
			} else if ("2".equals(status)) {
				SuccessShow();
				initData();
			} else {
				Toast.makeText(getApplicationContext(), "提现失败",
						Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Setting RESULT_OK and finishing happen only when the dialog's button is tapped. Until then
	 * the activity stays open while initData refreshes the balance behind the dialog.
	 */
	public void SuccessShow() {
		MyDialogUtil.showNoticeWithConfig(this, "提示","提现申请成功 \n 资金将会在3个工作日内到账。", new MyDialogUtil.DialogBtnonClick() {
			
			@Override
			public void dialogBtnOnclickListener() {
				setResult(RESULT_OK);
				finish();
			}
		});
		
	}

}
