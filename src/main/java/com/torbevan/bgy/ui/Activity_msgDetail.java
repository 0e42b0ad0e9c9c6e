/*
 * Shows one message body passed in the launching intent. It makes no request and only displays the
 * content extra.
 */
package com.torbevan.bgy.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.torbevan.bgy.R;

/**
 * 站内信详情。extras "id" 和 "content"（消息中心列表点击时传入，已在本地标为已读）。
 */
public class Activity_msgDetail extends Activity_base {
	private TextView tv_content;
	private String id;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_detail);
		id = getIntent().getStringExtra("id");
		content = getIntent().getStringExtra("content");
		setTitleText("站内信");
		setTitleBack();
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		tv_content = (TextView) findViewById(R.id.tv_content);
		// A missing extra gives null, and setText(null) shows an empty view rather than failing.
		tv_content.setText(content);
	}

	@Override
	protected void initListener() {
	}
}
