/*
 * Hosts a payment page in a WebView and turns its outcome into an activity result. The intent
 * supplies the title and URL. When the page navigates to an address starting with "p2p", the
 * status and message are parsed from it, put back on the same intent and returned with RESULT_OK.
 * Leaving by the title back button, or by the back key when the WebView has no history, returns
 * status "3".
 */
package com.torbevan.bgy.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torbevan.bgy.R;

/**
 * 充值的时候连接托管
 */
public class TopUpTiXian_WebActivity extends Activity_base {
	private WebView webView;
	private String status = "0";
	private Intent intent;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topuptixan_web);
		intent = getIntent();
		String title = intent.getStringExtra("title");
		String url = intent.getStringExtra("url");
		setTitleText(title);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new MyWebViewClient());
		webView.loadUrl(url);
		setTitleBack(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent.putExtra("status", "3");
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean rs = false;
			// 如果是p2p 协议开头的交易结果的地址
			if (url.startsWith("p2p")) {
				rs = false;
				status = url.substring(url.indexOf("status=") + 7, url.indexOf("&"));
				intent.putExtra("status", status);
				String msg = url.substring(url.indexOf("message=") + 8, url.length());
				intent.putExtra("message", msg);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				// 如果不是，直接在 webview 中加载该链接
				view.loadUrl(url);
				rs = true;
			}
			return rs;
		}
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initListener() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rs = true;
		// Back first walks the WebView's own history; only when none is left does it close with
		// status "3".
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			intent.putExtra("status", "3");
			setResult(RESULT_OK, intent);
			finish();
		} else {
			rs = super.onKeyDown(keyCode, event);
		}
		return rs;
	}
}
