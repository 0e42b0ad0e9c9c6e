/*
 * A screen with two tabs, one for topping up and one for withdrawing; each label switches which
 * panel is shown. The charge panel is visible at start, and all setup runs in init rather than in
 * initView. On a click, a tab changes only when its label's requestFocus returns false. It then
 * shows the clicked tab's panel, colors its label and indicator blue, and resets the other tab to
 * black and transparent.
 */
package com.torbevan.bgy.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbevan.bgy.R;

/**
 * 充值提现
 */
public class Activity_chargeCash extends Activity_base implements
		OnClickListener {
	private LinearLayout  ll_charge, ll_cash;
	private TextView tv_tab_1, tv_tab_2;
	private ImageView iv_tab_1, iv_tab_2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_charge_cash);
		setTitleText("充值提现");
		setTitleBack();
		init();

	}

	@Override
	protected void initView() {
	}

	protected void init() {

		tv_tab_1 = (TextView) findViewById(R.id.tv_tab_1);
		iv_tab_1 = (ImageView) findViewById(R.id.iv_tab_1);
		tv_tab_2 = (TextView) findViewById(R.id.tv_tab_2);
		iv_tab_2 = (ImageView) findViewById(R.id.iv_tab_2);
		ll_charge = (LinearLayout) findViewById(R.id.ll_charge);
		ll_cash = (LinearLayout) findViewById(R.id.ll_cash);
		// The charge panel starts visible and the cash panel gone, matching the first tab as
		// selected.
		ll_charge.setFocusable(true);
		ll_cash.setFocusable(false);
		
		ll_charge.setVisibility(View.VISIBLE);
		ll_cash.setVisibility(View.GONE);
		tv_tab_1.setOnClickListener(this);
		tv_tab_2.setOnClickListener(this);
		initData();

	}

	@Override
	protected void initListener() {

	}

	// 初始化数据
	private void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tab_1: {
			// The body runs only when requestFocus fails, for example when the label is not
			// focusable. It then makes this label focusable and the other not.
			if (!tv_tab_1.requestFocus()) {
			tv_tab_1.setFocusable(true);
			tv_tab_1.setTextColor(Color.BLUE);
			iv_tab_1.setBackgroundColor(Color.BLUE);
			ll_charge.setVisibility(View.VISIBLE);
			ll_cash.setVisibility(View.GONE);
			tv_tab_2.setFocusable(false);
			tv_tab_2.setTextColor(Color.BLACK);
			iv_tab_2.setBackgroundColor(Color.TRANSPARENT);
			}
		}
			break;
		case R.id.tv_tab_2: {
			if (!tv_tab_2.requestFocus()) {
			tv_tab_2.setFocusable(true);
			tv_tab_2.setTextColor(Color.BLUE);
			iv_tab_2.setBackgroundColor(Color.BLUE);
			ll_charge.setVisibility(View.GONE);
			ll_cash.setVisibility(View.VISIBLE);
			tv_tab_1.setFocusable(false);
			tv_tab_1.setTextColor(Color.BLACK);
			iv_tab_1.setBackgroundColor(Color.TRANSPARENT);
			}
		}
			break;

		default:
			break;
		}

	}

}
