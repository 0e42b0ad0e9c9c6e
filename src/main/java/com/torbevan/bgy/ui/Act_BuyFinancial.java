/*
 * Shows the success screen after buying a wealth product (pager_index 1) or a creditor's right
 * (pager_index 2). onCreate finds the views, sets the title and texts from the intent's "map" and
 * amount extras, and copies the title and value arrays into list rows for the adapter. It then
 * broadcasts a refresh and starts an account request behind a loading dialog. initView must run
 * first because the later steps use its views and adapter, and unLikePage must run before initData
 * so the arrays hold product values before they are copied.
 */
package com.torbevan.bgy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.torbevan.bgy.R;
import com.torbevan.bgy.service.UserDataService;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.ui.adapter.BuyFinancialAdapter;
import com.torbevan.bgy.util.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Act_BuyFinancial extends Activity_base implements android.view.View.OnClickListener {

	// 一般属性
	private int pager_index;

	private List<HashMap<String, String>> listMaps = null;

	// 控件
	private Button back, lookMy;
	private TextView txt_hint_buyfinancial, amountofbuy, payment;
	private ListView buy_financial;
	private BuyFinancialAdapter adapter;
	private TextView redmoneyamount;
	private TableRow tb_redbag;
	private Intent broadCastIntent;

	// 理财
	private String[] item_titles_lc = { "理财产品名称", "预期年化收益", "投资期限", "还款方式", };
	private String[] item_msgs_lc = { "", "12%", "12个月", "按月付息，到期还本", };
	// 债权
	private String[] item_titles_zq = { "买房贷款", "年利率", "剩余期限", };
	private String[] item_msgs_zq = { "", "12%", "12个月", };
	// 当前map
	private HashMap<String, String> map = null;
	// 产品信息
	private HashMap<String, String> product_map = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buyfinancial);
		// 0 is the default when the extra is absent; in that case no title is set and the list
		// stays empty.
		pager_index = getIntent().getIntExtra("pager_index", 0);// 判断进入了哪一个界面（0：默认；1：理财；2：债权）
		// Cases 1 and 2 of unLikePage read this map, so callers opening those pages must supply
		// it.
		product_map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		// 初始化控件
		initView();
		// 初始化头部
		initTitle();
		// 根据界面不同去改变界面信息
		unLikePage();
		// 初始化数据
		initData();
		// 刷新我的理财和投资统计
		sendMyBroadCast();

		DialogUtil.showLoading(getContext());
		// getP2pUser() is dereferenced here, so a session must be set before this screen opens;
		// the loading dialog is dismissed in onSuccess.
		UserDataService.startHttpAccount(getContext(), ZKBCApplication.getInstance().getP2pUser().getSessionId(), ZKBCApplication.getInstance().getP2pUser(), new UserDataService.UserCallBack() {

			@Override
			public void onSuccess() {
				DialogUtil.dismisLoading();

			}

			@Override
			public void onFailure() {

			}

			@Override
			public void failure() {
			}

		});
	}

	private void initTitle() {
		setTitleBack();
	}

	private void unLikePage() {
		switch (pager_index) {
		case 1:
			setTitleText("购买理财");
			txt_hint_buyfinancial.setText("恭喜！您已成功购买该理财产品！");
			// Index 0 of the titles becomes the product title while its message stays "", so the
			// first row shows the name alone.
			item_titles_lc[0] = product_map.get("title");
			item_msgs_lc[1] = product_map.get("interest");
			item_msgs_lc[2] = product_map.get("term");
			item_msgs_lc[3] = product_map.get("repaytype");

			// The amount extras have "元" removed, e.g. "1000元" becomes "1000"; each of these
			// extras must be present.
			amountofbuy.setText(getIntent().getStringExtra("investAmount").replace("元", ""));
			redmoneyamount.setText(getIntent().getStringExtra("redmoney").replace("元", ""));
			payment.setText(getIntent().getStringExtra("payAmount").replace("元", ""));
			lookMy.setText("查看我的理财");
			break;
		case 2:
			// The creditor page has no red-packet amount, so its row is hidden.
			tb_redbag.setVisibility(View.GONE);

			setTitleText("购买债权");
			txt_hint_buyfinancial.setText("恭喜！您已成功购买该债权！");
			item_titles_zq[0] = product_map.get("title");
			item_msgs_zq[1] = product_map.get("annualinterestrate");
			item_msgs_zq[2] = product_map.get("lefttermcount");

			amountofbuy.setText(getIntent().getStringExtra("buyprice").replace("元", ""));
			payment.setText(getIntent().getStringExtra("realprice").replace("元", ""));
			lookMy.setText("查看债权状态");
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.lookMy:
			// Any page other than 1, including 0, opens the creditor list.
			if (pager_index == 1) {
				startActivity(new Intent(getContext(), Act_MyLicaiPro.class));
			} else {
				startActivity(new Intent(getContext(), Act_MyCreditor.class));
			}
			break;
		case R.id.back:
			// The caller receives result code 100 in onActivityResult.
			setResult(100);
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView() {
		back = (Button) findViewById(R.id.back);
		lookMy = (Button) findViewById(R.id.lookMy);
		txt_hint_buyfinancial = (TextView) findViewById(R.id.txt_hint_buyfinancial);
		amountofbuy = (TextView) findViewById(R.id.amountofbuy);
		payment = (TextView) findViewById(R.id.payment);
		buy_financial = (ListView) findViewById(R.id.buy_financial);
		adapter = new BuyFinancialAdapter(Act_BuyFinancial.this);
		buy_financial.setAdapter(adapter);
		redmoneyamount = (TextView) findViewById(R.id.redmoneyamount);
		tb_redbag = (TableRow) findViewById(R.id.tb_redbag);

		initListener();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		// -------------------- 填充ListView数据 ---------------------------------
		listMaps = new ArrayList<HashMap<String, String>>();
		// One row is built per title: page 1 gives 4 rows and page 2 gives 3.
		if (pager_index == 1) {// 理财
			for (int i = 0; i < item_titles_lc.length; i++) {
				// A new map per row keeps the rows independent; the field map ends up referring to
				// the last row.
				map = new HashMap<String, String>();
				map.put("item_title", item_titles_lc[i]);
				map.put("item_msg", item_msgs_lc[i]);
				listMaps.add(map);
			}
		} else if (pager_index == 2) {// 债权
			for (int i = 0; i < item_titles_zq.length; i++) {
				map = new HashMap<String, String>();
				map.put("item_title", item_titles_zq[i]);
				map.put("item_msg", item_msgs_zq[i]);
				listMaps.add(map);
			}
		}

		// The adapter gets the new list and then redraws; on page 0 it gets an empty list.
		adapter.setList_arrow(listMaps);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 发送广播---刷新账户总余额
	 */
	private void sendMyBroadCast() {
		// Sent once per onCreate to any receiver registered for this action.
		broadCastIntent = new Intent("com.zkbc.p2p.refresh");
		sendBroadcast(broadCastIntent);
	}

	/**
	 * 添加监听事件
	 */
	@Override
	protected void initListener() {
		lookMy.setOnClickListener(this);
		back.setOnClickListener(this);
	}

}
