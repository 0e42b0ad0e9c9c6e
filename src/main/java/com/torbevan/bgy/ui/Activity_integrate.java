/*
 * Points screen: shows a fixed count and opens the rules screen when the rule label is tapped.
 */
package com.torbevan.bgy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torbevan.bgy.R;

/**
 * 我的积分（我的奖励页的"积分"入口）。积分规则打开 Act_IntergerRule。
 */
public class Activity_integrate extends Activity_base implements View.OnClickListener {
	private TextView tv_integrateCount;
	private TextView tvIntergerRule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integrate);
		// The title text is a literal here rather than read from resources.
		setTitleText("我的积分");
		setTitleBack();
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		tv_integrateCount = (TextView) findViewById(R.id.tv_integrateCount);
		tvIntergerRule = (TextView) findViewById(R.id.tvIntergerRule);
		// 接口里没有积分的数据（账户信息也不带积分），所以积分是 0
		tv_integrateCount.setText("0");
	}

	@Override
	protected void initListener() {
		// The activity itself is the listener, so taps route to onClick.
		tvIntergerRule.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id so more clickable views can share this one listener; unknown ids
		// do nothing.
		switch (v.getId()) {
		case R.id.tvIntergerRule:
			startActivity(new Intent(this, Act_IntergerRule.class));
			break;
		default:
			break;
		}
	}
}
