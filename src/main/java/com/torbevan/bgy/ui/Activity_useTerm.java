package com.torbevan.bgy.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torbevan.bgy.R;
import com.torbevan.bgy.service.ServiceUrl;

/**
 * 使用条款（立即投资页的协议链接打开），内容是网站上的投资协议页面 ServiceUrl.INVESTAGREEMENT_URL
 */
public class Activity_useTerm extends Activity_base {
	private WebView wv_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_use_term);
		setTitleText("使用条款");
		setTitleBack();
		initView();
		initListener();
		wv_content.loadUrl(ServiceUrl.INVESTAGREEMENT_URL);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView() {
		wv_content = (WebView) findViewById(R.id.wv_content);
		wv_content.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	protected void initListener() {
		wv_content.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && wv_content.canGoBack()) {
			wv_content.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
