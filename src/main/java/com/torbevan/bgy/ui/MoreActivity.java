/*
 * Shows the home screen's More page, whose two text entries each open the web page screen Act_Web.
 * onCreate sets the layout and title, looks up the views, then wires their click listeners; the
 * listeners need the fields that initView fills, so that order matters.
 */
package com.torbevan.bgy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torbevan.bgy.R;
import com.torbevan.bgy.service.ServiceUrl;

/**
 * 首页-更多页
 */
public class MoreActivity extends Activity_base implements View.OnClickListener{
	private TextView tv_HelpCenter;//帮助中心
	private TextView tv_aboutUs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_activity);
		setTitleText("更多");
		setTitleBack();
		initView();
		initListener();
	}
	@Override
	protected void initView() {
		tv_HelpCenter = (TextView) findViewById(R.id.tv_HelpCenter);
		tv_aboutUs = (TextView) findViewById(R.id.tv_aboutUs);
	}

	@Override
	protected void initListener(){
		tv_HelpCenter.setOnClickListener(this);
		tv_aboutUs.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_HelpCenter://帮助中心
			// Both entries build the same kind of Intent and differ only in the url and title
			// extras handed to Act_Web.
			Intent intent=new Intent(MoreActivity.this, Act_Web.class);
			intent.putExtra("url", ServiceUrl.HELPCENTER_URL);
			intent.putExtra("title", "帮助中心");
			startActivity(intent);
			break;
		case R.id.tv_aboutUs://关于我们
			intent=new Intent(MoreActivity.this, Act_Web.class);
			intent.putExtra("url", ServiceUrl.ABOUTUS_URL);
			intent.putExtra("title", "关于我们");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
