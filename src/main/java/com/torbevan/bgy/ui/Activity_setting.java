/*
 * Shows the account-settings layout with a back-enabled title; init, initView, initListener and
 * onClick have empty bodies, so the screen handles no input.
 */
package com.torbevan.bgy.ui;

import android.os.Bundle;
import android.view.View;

import com.torbevan.bgy.R;

/**
 *账户设置页面
 */
public class Activity_setting extends Activity_base implements
		View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_set);
		setTitleText("账户设置");
		setTitleBack();
		init();
		
		initListener();
	}

	private void init() {

	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void initListener() {

	}

	@Override
	public void onClick(View v) {

	}

}
