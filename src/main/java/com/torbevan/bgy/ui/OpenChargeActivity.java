/*
 * Opens the payment-enabling web page in a WebView, with the session id appended to the URL. Any
 * navigation to a "p2p:" URL is read as the page's result and ends the screen; every other URL is
 * loaded again inside the same WebView.
 */
package com.torbevan.bgy.ui;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.torbevan.bgy.R;
import com.torbevan.bgy.system.ZKBCApplication;
import com.melsanex.MelsaNex_ServiceUrl;

import java.net.URLDecoder;

/**
 * 开通支付
 *
 */
public class OpenChargeActivity extends Activity_base {

	private WebView wv_opencharge;//开通支付界面
	/**
	 * The URL ends in "sessionId=", so initView appends the raw session id straight after it.
	 */
	String url = MelsaNex_ServiceUrl.OPENCHARGE + "sessionId=";//开通支付url
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_open_charge);
		setTitleBack();
		setTitleText("开通支付");
		
		initView();
		
		initListener();
	}

	@Override
	protected void initView() {
		wv_opencharge = (WebView) findViewById(R.id.wv_opencharge);
		
		String sessionId = ZKBCApplication.getInstance().getP2pUser().sessionId;
		
		//加载url
		WebSettings webSettings = wv_opencharge.getSettings();  
        webSettings.setJavaScriptEnabled(true);  
		// This client keeps navigation inside the WebView and catches the p2p: callback.
		wv_opencharge.setWebViewClient(new MyWebViewClient());
		wv_opencharge.loadUrl(url+sessionId);
		
	}
	
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(url.startsWith("p2p:")){
				String url_code = URLDecoder.decode(url);
				// For the decoded "p2p:x?status=1&message=ok", indexOf("status=")+1 skips the
				// leading 's' and stops at the first '&', giving "tatus=1", which is the form
				// compared below. The first '&' must come after "status=".
				String status=url_code.substring(url_code.indexOf("status=")+1, url_code.indexOf("&"));
				
				if("tatus=1".equals(status)){
					
					setResult(RESULT_OK);
					Toast.makeText(getApplicationContext(), "开通成功", Toast.LENGTH_SHORT).show();
					finish();
				}else if("tatus=0".equals(status)){
					String message=url_code.substring(url_code.indexOf("message=")+8, url_code.length());
					// Status 0 returns result code 200 and shows the text after "message=" as a
					// toast; any other status leaves the screen open and returns false.
					setResult(200);
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					finish();
				}
				
			}else{
				// Non-p2p URLs are loaded in this same WebView, and returning true stops them from
				// opening elsewhere.
				view.loadUrl(url);
				return true;
			}
			return false;
		}
	}

	@Override
	protected void initListener() {
		
	}

}
