/*
 * Runs the payment-side investment step inside a WebView and turns its outcome into an activity
 * result. onCreate reads the loan map and amount from the extras, and initView builds a query URL
 * from the session, amount, loan id and coupon ids and loads it. MyWebViewClient keeps every
 * navigation inside the WebView and watches for a URL starting with "p2p:". From that URL it
 * parses the status, then sets result 100 on success or 200 on failure and closes. The caller
 * reads these codes in onActivityResult.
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
import com.peldelor.huifu_ServiceUrl;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 投资流程控制器
 *
 * @类名 InvestOperationActivity
 * @包名 com.torbevan.bgy.ui
 */
public class InvestOperationActivity extends Activity_base {
    private WebView wv_invest_operation;
    private HashMap<String, String> loanMap;
    private String transAmt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_invest_operation);
        // Expects a HashMap under "loanmap" with "loanid", and optionally "couponsId" and
        // "couponsJxId".
        loanMap = (HashMap<String, String>) getIntent().getExtras().get("loanmap");
        // Concatenation turns the extra into text: an int 500 gives "500", and a missing extra
        // gives "null".
        transAmt = getIntent().getExtras().get("money") + "";
        initView();
        initListener();
    }

    @Override
    protected void initView() {
        setTitleText("投资");
        setTitleBack();
        wv_invest_operation = (WebView) findViewById(R.id.wv_invest_operation);
        WebSettings webSettings = wv_invest_operation.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        wv_invest_operation.setWebViewClient(new MyWebViewClient());

        ZKBCApplication.getInstance().getP2pUser();
        // A null coupon id becomes an empty value, so the query ends like
        // "...&loanId=7&couponsId=&couponsJxId=" when no coupons are chosen.
        String url = huifu_ServiceUrl.INVESTNOW + "sessionId=" + ZKBCApplication.getInstance().getP2pUser().sessionId + "&transAmt=" + transAmt + "&loanId=" + loanMap.get("loanid") + "&couponsId=" +
                (loanMap.get("couponsId") == null ? "" : loanMap.get("couponsId")) + "&couponsJxId=" + (loanMap.get("couponsJxId") == null ? "" : loanMap.get("couponsJxId"));
        wv_invest_operation.loadUrl(url);


    }

    @Override
    protected void initListener() {
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The outcome page reports back by navigating to a "p2p:" URL. It is URL-decoded first
            // so that the message text reads correctly.
            if (url.startsWith("p2p:")) {
                String urlCode = URLDecoder.decode(url);
                // Starting at indexOf("status=") + 1 skips only the "s", so
                // "p2p:r?status=1&message=ok" yields "tatus=1". That is why the checks below
                // compare with "tatus=". The first "&" in the URL must come after the status
                // value.
                String status = urlCode.substring(urlCode.indexOf("status=") + 1, urlCode.indexOf("&"));

                if ("tatus=1".equals(status)) {
                    // Code 100 makes the calling page refresh the balance and finish with 100
                    // itself.
                    setResult(100);
                    Toast.makeText(getApplicationContext(), "投资成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else if ("tatus=0".equals(status)) {
                    // Takes everything after "message=" to the end, so "...&message=余额不足" shows
                    // "余额不足投资失败，请重试".
                    String message = urlCode.substring(urlCode.indexOf("message=") + 8, urlCode.length());
                    setResult(200);
                    Toast.makeText(getApplicationContext(), message + "投资失败，请重试", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load the p2p: URL itself, which fires onPageStarted
            // where it is parsed. Any other URL is loaded into this same view and reported as
            // handled.
            if (url.startsWith("p2p:")) {
                return false;
            } else {
                view.loadUrl(url);
                return true;
            }
        }
    }
}
