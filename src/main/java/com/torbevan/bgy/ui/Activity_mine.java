/*
 * Screen that only inflates aty_mine; initView and initListener are empty hooks run in base-class
 * order.
 */
package com.torbevan.bgy.ui;

import android.os.Bundle;

import com.torbevan.bgy.R;

/**
 * 
 * @ClassName: Activity_mine 
 * @Description: 我的页面
 */
public class Activity_mine extends Activity_base {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_mine);
		initView();
		initListener();
	}

	@Override
	protected void initView()
	{
	
	}

	@Override
	protected void initListener()
	{
	}

}
