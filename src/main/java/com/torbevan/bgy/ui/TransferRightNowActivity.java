/*
 * Opens the transfer purchase page for one debt in a WebView, passing the logged-in user's session
 * id and the debt id in the query string. The activity closes itself when the page reaches a
 * "p2p:" result address. A decoded status of 1 returns result code 100 with a success toast;
 * status 0 returns 200 and toasts the message carried in the address.
 */
package com.torbevan.bgy.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.torbevan.bgy.R;
import com.torbevan.bgy.system.ZKBCApplication;
import com.melsanex.MelsaNex_ServiceUrl;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 * @Description 立即购买的页面
 *
 */
public class TransferRightNowActivity extends Activity_base {

	private WebView wv_transfer_rightnow;
	private HashMap<String, String> debt_detail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_transfer_rightnow);
		// The debt map arrives under the extra key "debt_detial", and its "debtid" entry becomes
		// loanInvestorId.
		debt_detail = (HashMap<String, String>) getIntent().getExtras().get("debt_detial");
		initView();
		initListener();
	}
	@Override
	protected void initView() {
		setTitleBack();
		setTitleText("转让");
		wv_transfer_rightnow = (WebView) findViewById(R.id.wv_transfer_rightnow);
		initData();
	}

	private void initData() {
		wv_transfer_rightnow.setWebViewClient(new MyWebViewClient());
		WebSettings webSettings = wv_transfer_rightnow.getSettings();
		// 设置支持JavaScript脚本
		webSettings.setJavaScriptEnabled(true);
		// 页面缩放至适应屏幕宽度
		webSettings.setLoadWithOverviewMode(true);
		// 设置是否支持变焦
		webSettings.setBuiltInZoomControls(true);
		ZKBCApplication.getInstance().getP2pUser();
		
		// sessionId= is appended directly to TRANFERNOW, so that constant must end where a query
		// parameter can follow.
		String url = MelsaNex_ServiceUrl.TRANFERNOW + "sessionId=" + ZKBCApplication.getInstance().getP2pUser().sessionId + "&loanInvestorId=" + debt_detail.get("debtid");
		
		wv_transfer_rightnow.loadUrl(url);
	}

	class MyWebViewClient extends WebViewClient {
		

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean rs = false;
			// 如果是p2p 协议开头的交易结果的地址
			if (url.startsWith("p2p:")) {
				rs = false;

			} else {
				view.loadUrl(url);
				rs = true;					
			}
			return rs;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			if (url.startsWith("p2p:")) {
				// Decoding turns percent escapes into plain text, so the toast shows readable
				// message text.
				String url_code = URLDecoder.decode(url);
				// The slice starts one character past the "s" of "status=", so "status=1&..."
				// yields "tatus=1", which is the form the checks below compare against; any other
				// status leaves the page open.
				String status = url_code.substring(url_code.indexOf("status=") + 1,
						url_code.indexOf("&"));
				if ("tatus=1".equals(status)) {
					setResult(100);
					Toast.makeText(getApplicationContext(), "认购成功", Toast.LENGTH_SHORT).show();
					finish();
				} else if ("tatus=0".equals(status)) {
					String message = url_code.substring(url_code.indexOf("message=") + 8,
							url_code.length());
					setResult(200);
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		}

	}



	@Override
	protected void initListener() {
		
	}

}
