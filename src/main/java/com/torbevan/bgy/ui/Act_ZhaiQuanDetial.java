/*
 * Shows one transferable debt, chosen by the "debtid" intent extra, and lets a signed-in user go
 * on to buy it. onCreate binds the views and sends a SearchDebtDetailRequest. On success the
 * response map is stored in investDetial, which fills the views and is also what every click
 * handler reads. Taps made before that map arrives only raise a toast. Buying opens
 * Act_Buy_Creditor for a result, and an OK result for request code 1 closes this screen too.
 */
package com.torbevan.bgy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.torbevan.bgy.R;
import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.util.DialogUtil;
import com.torbevan.bgy.util.MyDialogUtil;
import com.torbevan.bgy.util.StringUtil;

import java.util.HashMap;

import net.quavalor.p2p.fep.message.protocol.SearchDebtDetailRequest;

public class Act_ZhaiQuanDetial extends Activity_base implements View.OnClickListener {
	private String TAG = Act_ZhaiQuanDetial.class.getSimpleName();
	private LinearLayout zq_detail;
	private TextView name_zqdetial;
	private TextView yujinianshouyi;
	private TextView shengyuqixian;
	private TextView zhuanrangjia;
	private TextView zhaiquanjiazhi;
	private TextView shengyuBX;
	private TextView xmjs;
	private TextView pro_desc;
	private TextView product_detail;
	private Button btn_qianggou;
	private TextView pro_name;
	private TextView pro_zonge;
	private TextView huankuanfs;
	private TextView nexthuankuan;
	private TextView nextamount;
	private TextView transfer;
	/**
	 * Response map of the detail request; stays null until onSuccess runs and is handed whole to
	 * the description and buy screens.
	 */
	private HashMap<String, String> investDetial;
	private String debtid;
	/**
	 * Taken from the "loanid" key of the response and passed on as "loanId" when the product file
	 * screen is opened.
	 */
	private String loanid;
	/**
	 * One Intent is reused for every navigation; setClass only changes the target, so extras put
	 * by an earlier click are still on it.
	 */
	private Intent intent = new Intent();
	/**
	 * Expanded state of zq_detail; starts false, so the first tap on pro_desc shows the panel.
	 */
	private Boolean show = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_zhaiquandetial);
		debtid = getIntent().getStringExtra("debtid");
		initTitle();
		initView();
		// Runs after initView so the success callback can write into views that are already bound.
		requestZqDetail(debtid);
	}

	private void initTitle() {
		setTitleText("债权转让");
		setTitleBack();
	}

	@Override
	public void onClick(View v) {
		if (null == investDetial) {
			ToastUtils.ToastShort(getContext(), "服务器请求数据异常");
		} else {
			switch (v.getId()) {
			case R.id.xmjs:
				intent.setClass(getContext(), Act_Project_description.class);
				intent.putExtra("title", "项目介绍");
				intent.putExtra("type", 1);
				intent.putExtra("investDetial", investDetial);
				startActivity(intent);
				break;
			case R.id.pro_desc:
				// Flips the flag: the first tap gives true and shows the panel, the second gives
				// false and uses GONE, so the panel also gives up its space.
				show = show ? false : true;
				if (show) {
					zq_detail.setVisibility(View.VISIBLE);
				} else {
					zq_detail.setVisibility(View.GONE);
				}
				break;
			case R.id.product_detail:
				intent.setClass(getContext(), Act_ProductFile.class);
				intent.putExtra("type", 3);
				intent.putExtra("loanId", loanid);
				startActivity(intent);
				break;
			case R.id.btn_qianggou:
				// Guests are sent to the login screen and the tap does nothing else.
				if (!ZKBCApplication.getInstance().isHasLogin()) {
					startActivity(new Intent(getContext(), Activity_login.class));
					return;
				}
				// A "caninvest" value of "0" blocks the purchase with a notice; any other value,
				// or a missing key, goes on to the buy screen.
				if ("0".equals(investDetial.get("caninvest"))) {
					MyDialogUtil.showNotice(getContext(), "该债权已属于您，请选择其他债权");
					return;
				}
				intent.setClass(getContext(), Act_Buy_Creditor.class);
				intent.putExtra("map", investDetial);
				// Request code 1 is the one onActivityResult checks for.
				startActivityForResult(intent, 1);
				break;
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK for request code 1 closes this screen; a cancelled purchase returns the
		// user here.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				finish();
				break;

			}
		}
	}

	@Override
	protected void initView() {
		zq_detail = (LinearLayout) findViewById(R.id.zq_detail);
		name_zqdetial = (TextView) findViewById(R.id.name_zqdetial);
		yujinianshouyi = (TextView) findViewById(R.id.yujinianshouyi);
		shengyuqixian = (TextView) findViewById(R.id.shengyuqixian);
		zhuanrangjia = (TextView) findViewById(R.id.zhuanrangjia);
		zhaiquanjiazhi = (TextView) findViewById(R.id.zhaiquanjiazhi);
		shengyuBX = (TextView) findViewById(R.id.shengyuBX);
		xmjs = (TextView) findViewById(R.id.xmjs);
		pro_desc = (TextView) findViewById(R.id.pro_desc);
		product_detail = (TextView) findViewById(R.id.product_detail);
		btn_qianggou = (Button) findViewById(R.id.btn_qianggou);
		pro_name = (TextView) findViewById(R.id.pro_name);
		pro_zonge = (TextView) findViewById(R.id.pro_zonge);
		huankuanfs = (TextView) findViewById(R.id.huankuanfs);
		nexthuankuan = (TextView) findViewById(R.id.nexthuankuan);
		nextamount = (TextView) findViewById(R.id.nextamount);
		transfer = (TextView) findViewById(R.id.transfer);

		initListener();
	}

	@Override
	protected void initListener() {
		product_detail.setOnClickListener(this);
		btn_qianggou.setOnClickListener(this);
		xmjs.setOnClickListener(this);
		pro_desc.setOnClickListener(this);
	}

	private void requestZqDetail(String debtid) {
		/* 债权详情查询接口 */
		SearchDebtDetailRequest debtDetailRequest = new SearchDebtDetailRequest();
		// The session id is attached only when logged in; guests still get the detail request.
		if (ZKBCApplication.getInstance().isHasLogin()) {
			debtDetailRequest.setSessionId(ZKBCApplication.getInstance()
					.getP2pUser().sessionId);
		}
		// The extra is parsed as an int; a non-numeric value throws NumberFormatException here,
		// before the loading dialog or request.
		debtDetailRequest.setDebtid(Integer.parseInt(debtid));

		RequestManagerZK rm = new RequestManagerZK();
		DialogUtil.showLoading(getContext());
		rm.startHttpRequest(getContext(), debtDetailRequest,
				new RequestManagerZK.IResponseCallBack() {
					@Override
					public void onSuccess(Model_responseResult response) {
						LogUtils.d(TAG, "==>" + response);
						// Each of the three callbacks dismisses the loading dialog, so whatever
						// the outcome it is closed.
						DialogUtil.dismisLoading();
						investDetial = response.responseMap;
						loanid = investDetial.get("loanid");
						setData2View();

					}

					@Override
					public void onFailure(Model_responseResult response) {
						LogUtils.d(TAG, "onFailure" + response.statusMessage);
						DialogUtil.dismisLoading();
						// A blank message, after trimming, shows no dialog and leaves the fields
						// empty.
						if (StringUtil.isBlank(response.statusMessage.toString()
								.trim())) {
							return;
						} else {
							MyDialogUtil.showNotice(getContext(),
									response.statusMessage);
						}
					}

					@Override
					public void failure() {
						LogUtils.d(TAG, "failure");
						DialogUtil.dismisLoading();
					}
				});
	}

	/**
	 * Strips the unit suffixes "%", "天" and "元" from the server strings so only the number is
	 * shown. For example "12.5%" becomes "12.5". Money values then go through
	 * StringUtil.qianfenfu.
	 */
	private void setData2View() {
		name_zqdetial.setText(investDetial.get("title"));
		yujinianshouyi.setText(investDetial.get("annualinterestrate").replace(
				"%", ""));
		shengyuqixian.setText(investDetial.get("lefttermcount").replace("天", ""));
		zhuanrangjia.setText(StringUtil.qianfenfu(investDetial.get("soldprice")
				.replace("元", "")));
		zhaiquanjiazhi.setText(StringUtil.qianfenfu(investDetial.get("value")
				.replace("元", "")));
		shengyuBX.setText(StringUtil.qianfenfu(investDetial.get(
				"tobetotalcollection").replace("元", "")));
		// The same "title" value fills both name_zqdetial and pro_name.
		pro_name.setText(investDetial.get("title"));
		pro_zonge.setText(StringUtil.qianfenfu(investDetial.get("amount")
				.replace("元", "")));
		huankuanfs.setText(investDetial.get("repaytype"));
		nextamount.setText(StringUtil.qianfenfu(investDetial.get("nextamount")
				.replace("元", "")));
		nexthuankuan.setText(investDetial.get("nextrepaydate"));
		// openTime is shown as sent, followed by fixed suffix text.
		transfer.setText(investDetial.get("openTime") + "天后可以转让");

	}
}
