/*
 * Screen that only inflates aty_more; its initView and initListener hooks are empty.
 */
package com.torbevan.bgy.ui;

import android.os.Bundle;

import com.torbevan.bgy.R;

// 更多功能
public class Activity_more extends Activity_base
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_more);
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
