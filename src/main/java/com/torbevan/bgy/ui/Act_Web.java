/*
 * Web page screen. onCreate reads the url and title extras, sets up the WebView with JavaScript on
 * and link clicks kept inside it, then loads the url. Back presses walk the page history before
 * the screen closes.
 */
package com.torbevan.bgy.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torbevan.bgy.R;

/**
 * 通用网页：extras "url"（地址）和 "title"（标题，可为 null）。
 * 页内链接留在本页打开，返回键先在网页历史里后退。
 */
public class Act_Web extends Activity_base {
	private WebView my_web;
	private String url;
	private String title;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_web);
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		setTitleText(title);
		setTitleBack();
		initView();
		initListener();
		// Loading happens after initListener so the client is in place before the first
		// navigation.
		my_web.loadUrl(url);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView() {
		my_web = (WebView) findViewById(R.id.my_web);
		my_web.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	protected void initListener() {
		my_web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 链接在本页的 WebView 里打开，不交给外部浏览器
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page only while history exists; otherwise the default handling
		// closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && my_web.canGoBack()) {
			my_web.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
