/*
 * Reward menu with two entries: the coupon row opens Act_MyRedBag and the grades row opens
 * Activity_integrate. initView has to run before initListener, because listeners attach to the
 * views it finds.
 */
package com.torbevan.bgy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torbevan.bgy.R;

/**
 * 我的奖励页面
 */
public class Act_MyReward extends Activity_base implements View.OnClickListener {

	private TextView tv_daijinquan, tv_grades;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reward);
		setTitleBack();
		setTitleText("我的奖励");
		initView();
		initListener();
	}

	@Override
	protected void initView() {

		tv_daijinquan = (TextView) findViewById(R.id.tv_daijinquan);
		tv_grades = (TextView) findViewById(R.id.tv_grades);
	}

	@Override
	protected void initListener() {

		tv_daijinquan.setOnClickListener(this);
		tv_grades.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view fall through without action.
		switch (v.getId()) {
		case R.id.tv_daijinquan:

			startActivity(new Intent(this, Act_MyRedBag.class));

			break;
		case R.id.tv_grades:

			startActivity(new Intent(this, Activity_integrate.class));

			break;
		default:
			break;
		}

	}

}
