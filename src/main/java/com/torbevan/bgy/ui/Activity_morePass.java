/*
 * Screen that only inflates aty_more_pass; its initView and initListener hooks are empty.
 */
package com.torbevan.bgy.ui;

import android.os.Bundle;

import com.torbevan.bgy.R;

// 登陆密码修改
public class Activity_morePass extends Activity_base
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_more_pass);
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
