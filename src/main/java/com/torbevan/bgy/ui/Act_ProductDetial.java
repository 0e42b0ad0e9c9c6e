/*
 * Loads one loan's details from the server, using the "investId" extra, fills the page with them,
 * and routes the page's buttons. requestZqDetail sends a SearchLoanDetailRequest, adding the
 * session id when the user is logged in. On success, the response map is kept in investDetial, and
 * setData2View formats it into the views and enables or disables buying by status. onClick refuses
 * every action until that map exists. Buying opens Act_Touzi with request code 1, and an OK result
 * from it is passed back to this screen's caller, which then closes.
 */
package com.torbevan.bgy.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.torbevan.bgy.R;
import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.service.ServiceUrl;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.util.DialogUtil;
import com.torbevan.bgy.util.MyDialogUtil;
import com.torbevan.bgy.util.StringUtil;

import java.util.HashMap;

import net.quavalor.p2p.fep.message.protocol.SearchLoanDetailRequest;

public class Act_ProductDetial extends Activity_base implements View.OnClickListener {

	private TextView title_prodetial, yujinianshouyi, mouthOrDay, yiwancheng, txt1_prodetial, goumaijieshu, shengyuKT_productdetial, shengyuKT_productdetial_title, name_pro, zonge_pro, yimujijine, qitoujine, dizengjine, huankuantype, endTime, start_jixi, zhaiquanzr, useyouhui,
			zengxincuoshi, xmjs, zijindaozhangshuoming, shouyishuoming, fwxy, status_txt, touzizhouqi;
	private TextView product_detail;
	private TextView inventPeople;
	private TextView tv_product_description;
	private Button btn_qianggou;
	private LinearLayout ll_product_description;
	private RelativeLayout rl_qixi;
	/**
	 * Tracks whether the description panel is expanded; each tap on tv_product_description flips
	 * it.
	 */
	private Boolean isshow = false;
	private String investId, youhuima;
	private String TAG = Act_ProductDetial.class.getSimpleName();
	private HashMap<String, String> investDetial;
	/**
	 * A single Intent is reused by every click branch, so extras put by an earlier branch remain
	 * on it when a later branch starts another activity.
	 */
	private Intent intent = new Intent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_productdetial);

		// Must be a decimal integer string, because requestZqDetail parses it with
		// Integer.parseInt; a missing or non-numeric extra throws there.
		investId = getIntent().getStringExtra("investId");

		initTitle();

		initView();

		requestZqDetail();

	}

	private void initTitle() {
		setTitleText("项目详情");
		setTitleBack();
	}

	@Override
	public void onClick(View v) {
		// investDetial is set only in the request's onSuccess, so taps before a successful load,
		// or after a failed one, just show this toast.
		if (investDetial == null) {
			ToastUtils.ToastShort(getContext(), "服务器请求数据异常");
			return;
		}
		switch (v.getId()) {
		case R.id.btn_qianggou:
			// Buying needs a logged-in session; otherwise the login screen opens and this page
			// stays as it is.
			if (!ZKBCApplication.getInstance().isHasLogin()) {
				startActivity(new Intent(getContext(), Activity_login.class));
			} else {
				intent.setClass(getContext(), Act_Touzi.class);
				intent.putExtra("map", investDetial);
				// Request code 1 is the one onActivityResult checks before finishing this page.
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.xmjs:// 项目介绍
			intent.setClass(getContext(), Act_Project_description.class);
			intent.putExtra("title", "项目介绍");
			intent.putExtra("investDetial", investDetial);
			startActivity(intent);
			break;
		case R.id.product_detail:// 产品介绍
			intent.setClass(getContext(), Act_ProductFile.class);
			intent.putExtra("type", 3);
			intent.putExtra("loanId", investId);
			startActivity(intent);
			break;
		case R.id.fwxy:// 服务协议
			intent.setClass(getContext(), Act_Web.class);
			intent.putExtra("title", "项目协议");
			intent.putExtra("url", ServiceUrl.URL + "/personContract");
			startActivity(intent);
			break;
		case R.id.inventPeople:// 投资人数
			intent.setClass(getContext(), Activity_InvestNumberOfPeople.class);
			intent.putExtra("loanId", investDetial.get("loanid"));
			startActivity(intent);
			break;
		case R.id.tv_product_description:
			// XOR with true flips the flag, and the panel's visibility follows it.
			isshow ^= true;
			if (isshow)
				ll_product_description.setVisibility(View.VISIBLE);
			else
				ll_product_description.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Only an OK result for the purchase request (code 1) closes the page, and the OK is
		// forwarded to the caller.
		if (arg1 == Activity.RESULT_OK && arg0 == 1) {
			Log.d("DEBUG", "==onActivityResult详情页");
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	@Override
	protected void initView() {
		rl_qixi = (RelativeLayout) findViewById(R.id.rl_qixi);
		ll_product_description = (LinearLayout) findViewById(R.id.ll_product_description);
		tv_product_description = (TextView) findViewById(R.id.tv_product_description);
		status_txt = (TextView) findViewById(R.id.status);
		title_prodetial = (TextView) findViewById(R.id.title_prodetial);

		yujinianshouyi = (TextView) findViewById(R.id.yujinianshouyi);
		touzizhouqi = (TextView) findViewById(R.id.touzizhouqi);
		mouthOrDay = (TextView) findViewById(R.id.mouthOrDay);
		yiwancheng = (TextView) findViewById(R.id.yiwancheng);
		txt1_prodetial = (TextView) findViewById(R.id.txt1_prodetial);
		goumaijieshu = (TextView) findViewById(R.id.goumaijieshu);
		shengyuKT_productdetial = (TextView) findViewById(R.id.shengyuKT_productdetial);
		shengyuKT_productdetial_title = (TextView) findViewById(R.id.shengyuKT_productdetial_title);
		name_pro = (TextView) findViewById(R.id.name_pro);
		zonge_pro = (TextView) findViewById(R.id.zonge_pro);
		yimujijine = (TextView) findViewById(R.id.yimujijine);
		qitoujine = (TextView) findViewById(R.id.qitoujine);
		dizengjine = (TextView) findViewById(R.id.dizengjine);
		huankuantype = (TextView) findViewById(R.id.huankuantype);
		zengxincuoshi = (TextView) findViewById(R.id.zengxincuoshi);
		endTime = (TextView) findViewById(R.id.endTime);
		start_jixi = (TextView) findViewById(R.id.start_jixi);
		zhaiquanzr = (TextView) findViewById(R.id.zhaiquanzr);
		useyouhui = (TextView) findViewById(R.id.useyouhui);
		zijindaozhangshuoming = (TextView) findViewById(R.id.zijindaozhangshuoming);
		shouyishuoming = (TextView) findViewById(R.id.shouyishuoming);
		xmjs = (TextView) findViewById(R.id.xmjs);
		fwxy = (TextView) findViewById(R.id.fwxy);

		product_detail = (TextView) findViewById(R.id.product_detail);
		inventPeople = (TextView) findViewById(R.id.inventPeople);

		btn_qianggou = (Button) findViewById(R.id.btn_qianggou);

		// initView attaches the listeners itself, so onCreate does not call initListener again.
		initListener();

	}

	@Override
	protected void initListener() {

		product_detail.setOnClickListener(this);
		inventPeople.setOnClickListener(this);// 投资人数
		btn_qianggou.setOnClickListener(this);
		tv_product_description.setOnClickListener(this);
		xmjs.setOnClickListener(this);// 项目介绍
		fwxy.setOnClickListener(this);// 服务协议
	}

	private void requestZqDetail() {
		DialogUtil.showLoading(getContext());
		SearchLoanDetailRequest loanDetailRequest = new SearchLoanDetailRequest();
		loanDetailRequest.setLoanid(Integer.parseInt(investId));
		// Without login, the request goes out without a session id.
		if (ZKBCApplication.getInstance().isHasLogin())
			loanDetailRequest.setSessionId(ZKBCApplication.getInstance().getP2pUser().getSessionId());
		RequestManagerZK rm = new RequestManagerZK();
		rm.startHttpRequest(getContext(), loanDetailRequest, new RequestManagerZK.IResponseCallBack() {
			@Override
			public void onSuccess(Model_responseResult response) {
				DialogUtil.dismisLoading();
				investDetial = response.responseMap;
				setData2View();
			}

			@Override
			public void onFailure(Model_responseResult response) {
				DialogUtil.dismisLoading();
				// A notice dialog appears only when the status message is not blank after
				// trimming; otherwise the failure is silent.
				if (!StringUtil.isBlank(response.statusMessage.toString().trim()))
					MyDialogUtil.showNotice(Act_ProductDetial.this.getContext(), response.statusMessage);
			}

			@Override
			public void failure() {
				// This callback only closes the loading dialog and leaves the page unfilled.
				DialogUtil.dismisLoading();
			}
		});

	}

	private void setData2View() {
		Float.parseFloat(investDetial.get("progress"));

		title_prodetial.setText(investDetial.get("title"));
		// The rate is shown without its percent sign, e.g. "8.5%" becomes "8.5".
		yujinianshouyi.setText(investDetial.get("interest").replace("%", ""));
		// A term containing "月" has "个月" stripped, and "个月" becomes the unit label; otherwise "天"
		// is stripped and "天" is the unit. For example, "12个月" shows "12" + "个月" and "30天" shows
		// "30" + "天".
		touzizhouqi.setText(investDetial.get("term").contains("月") ? investDetial.get("term").replace("个月", "") : investDetial.get("term").replace("天", ""));
		mouthOrDay.setText(investDetial.get("term").contains("月") ? "个月" : "天");

		yiwancheng.setText(investDetial.get("progress"));

		// 剩余可投
		String shengyuKT = StringUtil.exceedTenW(investDetial.get("subjectamount"));
		// If the exceedTenW result carries "万", the number goes in one view and "万" in the unit
		// view; otherwise the unit shown is "元".
		if (shengyuKT.contains("万")) {
			shengyuKT_productdetial.setText(StringUtil.qianfenfu(shengyuKT.replace("万", "")));
			shengyuKT_productdetial_title.setText("万");
		} else {
			shengyuKT_productdetial.setText(StringUtil.qianfenfu(shengyuKT));
			shengyuKT_productdetial_title.setText("元");
		}
		name_pro.setText(investDetial.get("title"));
		// For the total and the raised amount, "元" is dropped and any "万" is moved after the
		// comma-formatted number, so both value and unit fit in one view.
		String zonge = StringUtil.exceedTenW(investDetial.get("amount")).replace("元", "");
		if (zonge.contains("万")) {
			zonge_pro.setText(StringUtil.qianfenfu(zonge.replace("万", "")) + "万");
		} else {
			zonge_pro.setText(StringUtil.qianfenfu(zonge));
		}

		String yimuji = StringUtil.exceedTenW(investDetial.get("biddingAmount")).replace("元", "");
		if (yimuji.contains("万")) {
			yimujijine.setText(StringUtil.qianfenfu(yimuji.replace("万", "")) + "万");

		} else {
			yimujijine.setText(StringUtil.qianfenfu(yimuji));

		}

		qitoujine.setText(StringUtil.qianfenfu(investDetial.get("beginamount").replace("元", "")));
		dizengjine.setText(StringUtil.qianfenfu(investDetial.get("increaseamount").replace("元", "")));
		huankuantype.setText(investDetial.get("repaytype"));
		endTime.setText(investDetial.get("endtime"));
		// An empty start-interest value shows "放款当天", but its row is hidden, so the text appears
		// only when a real value is shown.
		if (investDetial.get("startinterest").toString().equals("")) {
			start_jixi.setText("放款当天");
			rl_qixi.setVisibility(View.GONE);
		} else {
			start_jixi.setText(investDetial.get("startinterest"));
			rl_qixi.setVisibility(View.VISIBLE);
		}

		zhaiquanzr.setText(investDetial.get("transferTime"));
		youhuima = investDetial.get("redMoney");
		// Only an exact empty string counts as no promo code; any other value, null included,
		// shows "是".
		if ("".equals(youhuima)) {// 判断是否有优惠码
			useyouhui.setText("否");
		} else {
			useyouhui.setText("是");
		}

		zengxincuoshi.setText(investDetial.get("loanTrustMeasures"));
		zijindaozhangshuoming.setText(investDetial.get("capitalDescription"));
		shouyishuoming.setText(investDetial.get("interestDescription"));
		String status = investDetial.get("status");
		status_txt.setText(status);
		// Only "投标中" leaves the buy button enabled, and it is shown as "融资中". Each other listed
		// status disables the button. An unlisted status keeps the layout's labels and leaves the
		// button enabled.
		if (status.equals("未开始")) {// 状态：未开始、投标中、满标、还款中、已还款
			txt1_prodetial.setText("购买开始");
			goumaijieshu.setText(investDetial.get("opentime"));
			buttonSetDisabled(btn_qianggou);
		} else if (status.equals("投标中")) {
			txt1_prodetial.setText("购买结束");
			goumaijieshu.setText(investDetial.get("endtime"));
			status_txt.setText("融资中");
		} else if (status.equals("满标")) {
			txt1_prodetial.setText("购买结束");
			goumaijieshu.setText(investDetial.get("endtime"));
			buttonSetDisabled(btn_qianggou);
		} else if (status.equals("还款中")) {
			txt1_prodetial.setText("下一还款日");
			goumaijieshu.setText(investDetial.get("nextRepayDate"));
			buttonSetDisabled(btn_qianggou);
		} else if (status.equals("已还款")) {
			txt1_prodetial.setText("到期日");
			goumaijieshu.setText(investDetial.get("lastRepayDate"));
			buttonSetDisabled(btn_qianggou);
		}
	}

	/**
	 * Disables the button and paints it with the c_cc colour, replacing its background drawable.
	 */
	public void buttonSetDisabled(Button button) {
		button.setEnabled(false);
		button.setBackgroundColor(getResources().getColor(R.color.c_cc));
	}

}
