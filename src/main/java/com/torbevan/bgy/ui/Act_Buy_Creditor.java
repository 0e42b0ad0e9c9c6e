/*
 * Lets the user buy a transferred debt claim. The listing arrives as a string map extra, and the
 * screen shows its price, yield, remaining term and planned gain (total to collect minus price).
 * On creation the account balance is requested in the background. The confirm button then checks
 * the agreement box, the balance and the price in turn, and either offers a top-up or opens a web
 * page that carries out the purchase. Results come back through onActivityResult, keyed by request
 * code: a purchase status opens a result screen or shows a notice, while top-up and
 * account-opening results refresh the stored account data. The price, the listing map and the
 * fetched balance are fields shared by these steps.
 */
package com.torbevan.bgy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.torbevan.bgy.R;
import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.model.UserP2P;
import com.torbevan.bgy.service.ServiceUrl;
import com.torbevan.bgy.service.UserDataService;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.ui.widget.CustomDialogBuilder;
import com.torbevan.bgy.ui.widget.Dialog_OpenCharge;
import com.torbevan.bgy.util.DialogUtil;
import com.torbevan.bgy.util.MyDialogUtil;
import com.torbevan.bgy.util.StringUtil;
import com.melsanex.MelsaNex_ServiceUrl;

import java.math.BigDecimal;
import java.util.HashMap;

import net.quavalor.p2p.fep.message.protocol.GetMyAccountRequest;

public class Act_Buy_Creditor extends Activity_base implements
        android.view.View.OnClickListener {

    private TextView zhuanrangjia, yujinianhuashouyi, shengyuqixian,
            jihuasy, agrement;
    private Button confim;
    private CustomDialogBuilder builder = null;
    private Intent intent;
    private HashMap<String, String> map;
    Dialog_OpenCharge dialog_OpenCharge;
    /**
     * Parsed once in onCreate from "soldprice"; the same value is compared with the balance, sent
     * as transAmt and passed on to the result screen.
     */
    private double price = 0;
    private String debtid;
    private CheckBox confimXieyi;
    /**
     * Request codes given to startActivityForResult; onActivityResult tells the top-up and
     * purchase results apart by them.
     */
    public static final int REQUEST_TOPUP = 1;
    public static final int REQUEST_BUYCREDIT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_buycreditor);
        // initView reads this map, so it must be loaded first; a missing map or "soldprice" entry
        // throws a NullPointerException here.
        map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
        debtid = map.get("debtid");
        // A 元 suffix is stripped before parsing, so "1500元" and "1500" both give 1500.0; any other
        // non-numeric text makes parseDouble throw.
        price = (map.get("soldprice").contains("元")) ? Double.parseDouble(map.get("soldprice").replace("元", "")) : Double.parseDouble(map.get("soldprice"));
        initView();
        initTitle();
        titleLineHide();
    }

    private void initTitle() {
        setTitleText("购买债权");
        setTitleBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confim:
                // Checks run in a fixed order: the agreement box, then whether a balance is known
                // yet, then whether it covers the price.
                if (!confimXieyi.isChecked()) {
                    MyDialogUtil.showNotice(getContext(), "请同意债权转让及受让协议");
                } else if (balamount == null) {
                    // The balance has not come yet, or its request failed: it is asked for again.
                    getBalamount();
                } else {
                    // The balance string is parsed on each tap and a price equal to the balance
                    // passes, so price 1000 with balance "1000.00" goes on to purchase while
                    // balance "999.99" prompts a top-up.
                    if (price > Double.parseDouble(balamount)) {
                        // 余额不足，提示充值
                        MyDialogUtil.showNoticeOnlyWithMsg(getContext(),
                                getString(R.string.balanceif), "充值",
                                new MyDialogUtil.DialogBtnonClick() {
                                    @Override
                                    public void dialogBtnOnclickListener() {
                                        // The top-up screen opens only for an account whose
                                        // payment state is registered; otherwise checkOpenCharge
                                        // shows the opening dialog instead.
                                        if (checkOpenCharge()) {
                                            intent = new Intent(
                                                    Act_Buy_Creditor.this,
                                                    TopUpActivity.class);
                                            // REQUEST_TOPUP is handled by the refresh branch in
                                            // onActivityResult.
                                            startActivityForResult(intent, REQUEST_TOPUP);
                                        }
                                    }
                                });
                    } else {
                        // "sessionId=" is appended straight after TRANFERNOW with no separator of
                        // its own, giving TRANFERNOW followed by
                        // "sessionId=S&transAmt=1000.0&loanInvestorId=D" for session S and debt D.
                        StringBuilder sb = new StringBuilder();
                        sb.append(MelsaNex_ServiceUrl.TRANFERNOW);
                        sb.append("sessionId=");
                        sb.append(ZKBCApplication.getInstance().getP2pUser().sessionId);
                        sb.append("&transAmt=");
                        // The double is appended in its plain decimal form, so a price of 1000 is
                        // sent as "1000.0" and 12000000 as "12000000", never as "1.2E7".
                        sb.append(BigDecimal.valueOf(this.price).toPlainString());
                        sb.append("&loanInvestorId=");
                        sb.append(this.debtid);
                        String url = sb.toString();
                        intent = new Intent(this, TopUpTiXian_WebActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", "购买债权");
                        // The web page reports its outcome in a "status" extra.
                        startActivityForResult(intent, REQUEST_BUYCREDIT);
                    }
                }
                break;
            // The agreement link opens the fixed agreement page in the generic web screen and
            // expects no result back.
            case R.id.agrement:
                intent = new Intent(this, Act_Web.class);
                intent.putExtra("url", ServiceUrl.CLAIMSAGREEMENT_URL);
                intent.putExtra("title", "债权转让及受让协议");
                startActivity(intent);
                break;
        }
    }

    /**
     * Returns true only when a user exists and the payment account state is "已注册". Otherwise it
     * shows the opening dialog and keeps it in a field, so that the opening result can dismiss it.
     */
    private boolean checkOpenCharge() {
        boolean opencharge = false;
        UserP2P userP2P = ZKBCApplication.getInstance().getP2pUser();
        if (userP2P != null
                && "已注册".equals(userP2P.getPayaccountstat())) {
            opencharge = true;
        } else {
            dialog_OpenCharge = Dialog_OpenCharge.getInstance(null);
            dialog_OpenCharge.show(getSupportFragmentManager(),
                    "tag11");
        }
        return opencharge;
    }

    @Override
    protected void initView() {
        // The builder is kept in a field because the status "3" result reuses it and onDestroy
        // dismisses it.
        builder = CustomDialogBuilder.getInstance(this);
        confim = (Button) findViewById(R.id.confim);
        confimXieyi = (CheckBox) findViewById(R.id.confimXieyi);
        agrement = (TextView) findViewById(R.id.agrement);
        ((TextView) findViewById(R.id.top_text)).setText("转让价格（元）");
        zhuanrangjia = (TextView) findViewById(R.id.center_text);
        // Only the 元 suffix is removed before formatting; qianfenfu receives the rest of the
        // string unchanged.
        zhuanrangjia.setText(StringUtil.qianfenfu(map.get("soldprice").replace("元", "")));
        yujinianhuashouyi = (TextView) findViewById(R.id.yujinianhuashouyi);
        yujinianhuashouyi
                .setText(map.get("annualinterestrate") + "%");

        shengyuqixian = (TextView) findViewById(R.id.shengyuqixian);
        jihuasy = (TextView) findViewById(R.id.jihuasy);
        shengyuqixian.setText(map.get("lefttermcount"));
        String tobetotalcollection = map.get("tobetotalcollection");
        String soldprice = map.get("soldprice");
        // The branch is chosen by tobetotalcollection alone, and it cuts the last character from
        // both strings, so both values are expected to carry the 元 suffix together. Example:
        // "1100.50元" and "1000元" give 1100.5 - 1000 = 100.5, shown through round as "100.50".
        float sy = 0;
        if (tobetotalcollection.contains("元")) {
            sy = Float.parseFloat(tobetotalcollection.substring(0,
                    tobetotalcollection.length() - 1))
                    - Float.parseFloat(soldprice.substring(0,
                    soldprice.length() - 1));

        } else {
            sy = Float.parseFloat(tobetotalcollection)
                    - Float.parseFloat(soldprice);

        }
        jihuasy.setText(StringUtil.qianfenfu(round(sy)));

        // The balance is requested asynchronously. balamount stays null until onSuccess delivers a
        // map; a confirm tap before then asks for it again.
        getBalamount();
        initListener();
    }

    /**
     * Balance text from the last successful reply. It is null until then, which is how onClick
     * knows to ask again.
     */
    private String balamount;

    /**
     * Starts an account request for the current session. The reply arrives later through the
     * callback, so balamount is not yet set when this returns, and no loading dialog is shown for
     * it.
     */
    private void getBalamount() {
        GetMyAccountRequest rmr = new GetMyAccountRequest();
        rmr.setSessionId(ZKBCApplication.getInstance().getP2pUser()
                .getSessionId());
        RequestManagerZK rm = new RequestManagerZK();
        rm.startHttpRequest(this.getContext(), rmr,
                new RequestManagerZK.IResponseCallBack() {

                    @Override
                    public void onSuccess(Model_responseResult response) {
                        HashMap<String, String> map = response.responseMap;
                        // A success with no map leaves balamount as it was, so if it is still
                        // null, the next confirm tap requests it again.
                        if (map != null) {
                            balamount = map.get("balamount");
                        }
                    }

                    @Override
                    public void failure() {
                        // Both failure callbacks show the same notice and leave balamount
                        // untouched.
                        MyDialogUtil.showNotice(getContext(),
                                "余额获取失败，请重新获取");
                    }

                    @Override
                    public void onFailure(Model_responseResult response) {
                        MyDialogUtil.showNotice(getContext(),
                                "余额获取失败，请重新获取");
                    }
                });
    }

    @Override
    protected void initListener() {
        confim.setOnClickListener(this);
        agrement.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The builder is created in initView, so this relies on initView having run.
        builder.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BUYCREDIT && resultCode == RESULT_OK) {
            // With RESULT_OK the web screen is expected to return data with extras. Status "1"
            // means success, "3" a payment whose outcome is not yet known, and anything else a
            // failure.
            String status = data.getExtras().getString("status");
            if ("1".equals(status)) {
                // The result screen gets the listing map and the price twice, as buyprice and
                // realprice, both formatted from the same double (1000.0 becomes
                // qianfenfu("1000.0")). This screen then reports RESULT_OK to its caller and
                // closes.
                intent = new Intent(getContext(), Act_BuyFinancial.class);
                intent.putExtra("pager_index", 2);
                intent.putExtra("map", map);
                intent.putExtra("buyprice", StringUtil.qianfenfu(String.valueOf(price)));
                intent.putExtra("realprice", StringUtil.qianfenfu(String.valueOf(price)));
                startActivity(intent);
                setResult(RESULT_OK);
                this.finish();
            } else if ("3".equals(status)) {

                // The shared builder shows a centred message whose only button dismisses it.
                builder.withMessage("支付遇到问题？\n 请稍后以短信通知为准",
                        14.0f, Gravity.CENTER)
                        .addCustomDialogButton(
                                CustomDialogBuilder.CustomDialogButton
                                        .creatCustomButton(
                                                "确定",
                                                "#F69015",
                                                getResources()
                                                        .getDrawable(
                                                                R.drawable.dialog_btn_white_notice_selector),
                                                new android.view.View.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            View v) {
                                                        builder.dismiss();
                                                    }
                                                })).show();
            } else {

                Toast.makeText(getApplicationContext(), "债权购买失败",
                        Toast.LENGTH_LONG).show();
            }
        }
        // REQUEST_OPEN_CHARGE carries the account-opening result. An open dialog is dismissed;
        // otherwise the account data is refreshed.
        if (requestCode == Dialog_OpenCharge.REQUEST_OPEN_CHARGE && resultCode == RESULT_OK) {
            // 开通绑卡结果，刷新
            if (dialog_OpenCharge != null) {
                dialog_OpenCharge.dismiss();
            } else {
                UserDataService.startHttpAccount(getContext(),
                        ZKBCApplication.getInstance().getP2pUser()
                                .getSessionId(), ZKBCApplication
                                .getInstance().getP2pUser(),
                        new UserDataService.UserCallBack() {

                            @Override
                            public void onSuccess() {
                                DialogUtil.dismisLoading();
                            }

                            @Override
                            public void onFailure() {
                            }

                            @Override
                            public void failure() {
                            }

                        }

                );
            }
        }

        // After a top-up, the user's account data is refreshed under a loading dialog, and
        // balamount is taken from the refreshed user so the next confirm tap compares against the
        // new balance; if the refresh does not succeed, the earlier balance stays.
        if (requestCode == REQUEST_TOPUP && resultCode == RESULT_OK) {
            // 充值结果返回 刷新
            DialogUtil.showLoading(getContext());
            UserDataService.startHttpAccount(getContext(),
                    ZKBCApplication.getInstance().getP2pUser()
                            .getSessionId(), ZKBCApplication
                            .getInstance().getP2pUser(), new UserDataService.UserCallBack() {

                        @Override
                        public void onSuccess() {
                            DialogUtil.dismisLoading();
                            balamount = ZKBCApplication.getInstance().getP2pUser().getBalamount();
                        }

                        @Override
                        public void onFailure() {
                        }

                        @Override
                        public void failure() {
                        }

                    });
        }
    }

    /**
     * Rounds to two decimals with half-even rounding. new BigDecimal(double) keeps the exact
     * binary value of d, and the float gain is widened to double before it gets here; 100.5 gives
     * "100.50".
     */
    public String round(double d) {
        BigDecimal bd = new BigDecimal(d);
        return bd.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString();
    }

}
