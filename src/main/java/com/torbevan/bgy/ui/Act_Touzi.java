/*
 * Lets a signed-in user pick or type an amount for one loan, checks it against the loan's minimum,
 * step, remaining amount and cached balance, and shows a confirmation dialog with cashback and
 * expected income before opening a web page that submits the investment. Loan fields arrive as a
 * string map in the launching intent; onCreate parses them before initView, which reads them to
 * fill the dialog and hint. The confirm path in onClick builds the INVESTNOW URL directly, or
 * through promotCodeShow when the loan has a promo code. Results from the web page, the coupon
 * picker, top-up and payment-account opening all return through onActivityResult by request code.
 * The fields money, choiceRedbag and redmoneyid carry the amount and chosen coupon between the
 * dialog, the picker and the URL builders.
 */
package com.torbevan.bgy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.torbevan.bgy.R;
import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.model.UserP2P;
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
import net.quavalor.p2p.fep.message.protocol.GetRedMoneyListRequest;

/**
 * One onClick switch serves the confirm button, the five preset amount buttons and the coupon row
 * inside the dialog view.
 */
public class Act_Touzi extends Activity_base implements View.OnClickListener {

    /**
     * The preset buttons write fixed comma-formatted amounts into money_touzi and highlight
     * themselves; confim starts the whole validation and confirmation flow.
     */
    private Button confim, er_qian, wu_qian, yi_wan, san_wan, wu_wan;

    private EditText money_touzi;

    /**
     * Obtained from CustomDialogBuilder.getInstance(this) in initView; shows the confirmation
     * dialog and the pending-payment notice, and is dismissed in onDestroy.
     */
    private CustomDialogBuilder dialogBuilder = null;

    /**
     * These views live in the inflated dialog_addview layout, not in the activity layout, and are
     * filled just before the confirmation dialog is shown.
     */
    private TextView term_dialog, interest_dialog, repaytype_dialog,
            money_dialog, fanxina_dialog, hongbao_dialog, jihuashouyi_dialog;

    /**
     * The dialog content inflated once in initView and passed to setCustomView every time the
     * confirmation dialog opens.
     */
    private View view;

    /**
     * Last amount parsed from the input with commas removed; it feeds the income calculation, is
     * passed to the coupon picker, and is re-read from the field before each URL is built.
     */
    private double money = 0.0;

    /**
     * Also from CustomDialogBuilder.getInstance(this); used only by promotCodeShow for the
     * promo-code prompt and its text field.
     */
    private CustomDialogBuilder builder = null;

    /**
     * Promo code last entered in the prompt; sent as discountCode, and still null when the prompt
     * has not been confirmed.
     */
    private String code;

    private Intent intent;

    /**
     * Minimum investment parsed from the "beginamount" value with the 元 suffix removed;
     * subjectamount keeps the remaining amount as a string and is parsed again at each check.
     */
    private float beginamount = 0;
    private String subjectamount = "";

    // 跳转交易标记
    public static final int REQUEST_TOPUP = 1;
    /**
     * Request code for the web investment page; its result carries a "status" extra that
     * onActivityResult turns into success, pending or failure.
     */
    public static final int REQUEST_INVEST = 2;
    /**
     * Request code for Act_ChoiceRedBag; its result carries the chosen coupon map under "redbag".
     */
    public static final int CHOICEREDBAG = 3;
    private LayoutInflater inflater;

    /**
     * Loan fields from the intent extra "map"; this file reads beginamount, subjectamount,
     * increaseamount, term, interest, repaytype, loanid and redMoney, and forwards the map to
     * Act_BuyFinancial after success.
     */
    private HashMap<String, String> map;
    /**
     * shengyuje shows the remaining investable amount; keyongjine shows the available balance
     * loaded by getBalamount and again after a top-up.
     */
    private TextView shengyuje, keyongjine;

    /**
     * The chosen coupon's "redMoneyId"; appended as couponsId only while choiceRedbag is non-null.
     */
    private String redmoneyid;

    /**
     * 用户选择的红包
     */
    private HashMap<String, String> choiceRedbag;

    /**
     * Kept so the REQUEST_OPEN_CHARGE result can dismiss the dialog it opened.
     */
    Dialog_OpenCharge dialog_OpenCharge;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_touzi);
        // The "map" extra must be present: the next lines call replace on its values, so a missing
        // map or key throws NullPointerException and a non-numeric value throws
        // NumberFormatException. Example: "1000元" gives beginamount 1000.0.
        map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
        // 取出具体的值
        beginamount = Float.parseFloat(map.get("beginamount").replace("元", ""));

        subjectamount = map.get("subjectamount").replace("元", "");

        titleLineHide();

        // initView reads map and subjectamount, so it has to run after they are set above.
        initView();
        initTitle();
    }

    private void initTitle() {
        setTitleText("投资");
        setTitleBack();
    }

    /**
     * Promo-code prompt. "不使用" submits without a discountCode; "使用" submits only when the typed
     * code equals the loan's "redMoney" value exactly. Both buttons re-parse the input so money
     * matches the amount sent.
     */
    private void promotCodeShow() {
        builder.withTitle2("是否使用优惠码")
                .showEditTextInCustomDialog2(true, "请输入要使用的优惠码")
                .addCustomDialogButton(CustomDialogBuilder.CustomDialogButton.creatCustomButton("不使用", "#333333", getResources().getDrawable(R.drawable.dialog_btn_white_selector), new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        /**
                         * 不用优惠码直接支付
                         */
                        money = Double.parseDouble(money_touzi.getText().toString().replace(",", "").trim());
                        // The query is built by appending name=value pairs to the INVESTNOW base;
                        // transAmt is the field text without commas, so "5,000" is sent as 5000.
                        StringBuffer url = new StringBuffer(MelsaNex_ServiceUrl.INVESTNOW);
                        url.append("sessionId=");
                        url.append(ZKBCApplication.getInstance().getP2pUser().sessionId);
                        url.append("&transAmt=");
                        url.append(money_touzi.getText().toString().replace(",", "").trim());
                        url.append("&loanId=");
                        url.append(map.get("loanid"));
                        // couponsId is added only while a coupon is selected; the cancel button of
                        // the confirmation dialog sets choiceRedbag to null, so a dropped choice
                        // is not sent.
                        if (null != choiceRedbag) {
                            url.append("&couponsId=");
                            url.append(redmoneyid);
                        }
                        Intent intent = new Intent(Act_Touzi.this, TopUpTiXian_WebActivity.class);
                        intent.putExtra("url", url.toString());
                        intent.putExtra("title", "投资");
                        // The web page's answer returns to onActivityResult under REQUEST_INVEST.
                        startActivityForResult(intent, REQUEST_INVEST);
                        builder.dismiss();
                        builder.clearEditText();
                        builder.dismiss();
                    }
                }), CustomDialogBuilder.CustomDialogButton.creatCustomButton("使用", "#FFFFFF", getResources().getDrawable(R.drawable.dialog_btn_yellow_selector), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        code = builder.getEdContent2();
                        String promotCode = map.get("redMoney");
                        // A blank entry only shows a notice and leaves the prompt open without
                        // building a URL.
                        if (StringUtils.isBlank(code)) {
                            MyDialogUtil.showNotice(getContext(), "请输入优惠码");
                        } else {
                            // The comparison is exact and case-sensitive; on mismatch the field is
                            // cleared and the prompt stays open for another try.
                            if (!code.equals(promotCode)) {
                                MyDialogUtil.showNotice(getContext(), "优惠码输入错误");
                                builder.clearEditText();
                                return;
                            } else {
                                money = Double.parseDouble(money_touzi.getText().toString().replace(",", "").trim());
                                StringBuffer url = new StringBuffer(MelsaNex_ServiceUrl.INVESTNOW);
                                url.append("sessionId=");
                                url.append(ZKBCApplication.getInstance().getP2pUser().sessionId);
                                url.append("&transAmt=");
                                url.append(money_touzi.getText().toString().replace(",", "").trim());
                                url.append("&discountCode=");
                                // code was just checked non-blank here; the null guard matters on
                                // the direct confirm path, where the prompt may never have set it.
                                url.append(code == null ? "" : code);
                                url.append("&loanId=");
                                url.append(map.get("loanid"));
                                if (null != choiceRedbag) {
                                    url.append("&couponsId=");
                                    url.append(redmoneyid);
                                }
                                Intent intent = new Intent(Act_Touzi.this, TopUpTiXian_WebActivity.class);
                                intent.putExtra("url", url.toString());
                                intent.putExtra("title", "投资");
                                startActivityForResult(intent, REQUEST_INVEST);
                                builder.dismiss();
                                builder.clearEditText();
                            }
                        }
                    }
                }))
                .show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Confirm flow: fetch the coupon list for the row label, then validate the amount step
            // by step, and show the confirmation dialog only if every check passes.
            case R.id.confim://点击确认投资按钮

                // Asks for page 1, up to 10 coupons of type "0"; the answer only sets the coupon
                // row label and arrives asynchronously, so the label can change after the dialog
                // is already open.
                GetRedMoneyListRequest getRedMoneyListRequest = new GetRedMoneyListRequest();
                getRedMoneyListRequest.setPageno(1);
                getRedMoneyListRequest.setRedtype("0");
                getRedMoneyListRequest.setPagesize(10);
                getRedMoneyListRequest.setSessionId(ZKBCApplication.getInstance().getP2pUser().getSessionId());
                RequestManagerZK rm = new RequestManagerZK();
                rm.setListFlag("redMoneyList");

                DialogUtil.showLoading(getContext());
                rm.startHttpRequest(getContext(), getRedMoneyListRequest, new RequestManagerZK.IResponseCallBack() {
                    @Override
                    public void onSuccess(Model_responseResult response) {
                        DialogUtil.dismisLoading();
                        // A null list means no usable coupons and gives the "暂无可用投资券 >" label; any
                        // list, even an empty one, gives "请选择 >".
                        if (null == response.responseListMap) {
                            hongbao_dialog.setText("暂无可用投资券 >");
                        } else {
                            hongbao_dialog.setText("请选择 >");
                        }
                    }

                    @Override
                    public void onFailure(Model_responseResult response) {
                        DialogUtil.dismisLoading();
                        if (!StringUtil.isBlank(response.statusMessage)) {
                            ToastUtils.ToastShort(getContext(), response.statusMessage);
                        }
                    }

                    @Override
                    public void failure() {
                        DialogUtil.dismisLoading();
                    }
                });
                // An empty field stops here with a notice; the parse on the next line would throw
                // on empty text.
                if (StringUtil.isBlank(money_touzi.getText().toString().replace(",", "").trim())) {
                    MyDialogUtil.showNotice(getContext(), "请输入投资金额");
                    return;
                }
                money = Double.parseDouble(money_touzi.getText().toString().replace(",", "").trim());
                map.get("limit_money").replace("元", "");
                // An amount above the remaining amount is rejected before checkData; with
                // subjectamount "3000", entering 5000 stops here.
                if(money > Double.parseDouble(subjectamount)){
                    MyDialogUtil.showNotice(getContext(), "输入金额已超出剩余金额");
                    return;
                    
                }
                // checkData shows its own notice when it returns false, so a false result ends the
                // flow silently here.
                if (checkData(money)) {//金额有效性校验
                    if (money_touzi.getText().toString().replace(",", "")
                            .trim().length() <= 0) {
                        MyDialogUtil.showNotice(getContext(), "请输入金额");
                        return;
                    } else if (Double.parseDouble(money_touzi.getText().toString().replace(",", "")
                            .trim()) > Double.parseDouble(ZKBCApplication
                            .getInstance().getP2pUser().getBalamount())) {
                        MyDialogUtil.showNoticeOnlyWithMsg(getContext(), getString(R.string.balanceif), "充值",
                                new MyDialogUtil.DialogBtnonClick() {
                                    @Override
                                    public void dialogBtnOnclickListener() {
                                        // 开通
                                        if (!checkOpenCharge()) {
                                            return;
                                        }
                                        intent = new Intent(Act_Touzi.this,
                                                TopUpActivity.class);
                                        // The REQUEST_TOPUP result makes onActivityResult reload
                                        // the account and refresh the balance label.
                                        startActivityForResult(intent, REQUEST_TOPUP);
                                    }
                                });
                        return;
                    }

                    // Shows the typed amount rounded and with thousands separators in the dialog.
                    money_dialog.setText(StringUtil.qianfenfu(StringUtil.round(money_touzi
                            .getText().toString().replace(",", "").trim())));
                    // Without a coupon, cashback is "0.00"; with one, showRedBag first writes the
                    // coupon amount to the row label, and cashback is copied from that label with
                    // the trailing ">" removed.
                    if (null == choiceRedbag) {
                        fanxina_dialog.setText("0.00");
                        jihuashouyi_dialog.setText(StringUtil.qianfenfu(disposeRedBag(
                                String.valueOf(money), map.get("term"),
                                map.get("interest"), null)));
                    } else {
                        showRedBag(choiceRedbag);
                        fanxina_dialog.setText(StringUtil.qianfenfu(StringUtil.round(
                                hongbao_dialog.getText().toString()
                                        .replace(">", "").trim())));
                        // Both branches compute the same income; passing the coupon only changes
                        // disposeRedBag's formatting, not the amount.
                        jihuashouyi_dialog.setText(StringUtil.qianfenfu(disposeRedBag(
                                String.valueOf(money), map.get("term"),
                                map.get("interest"), choiceRedbag)));// 用户选择了红包
                    }

                    // The same builder and view are reused for each opening, so the labels set
                    // above are what the user sees.
                    dialogBuilder
                            .withOutMessage()
                            .withTitle("确认投资")
                            .setCustomView(view, this)
                            .addCustomDialogButton(
                                    CustomDialogBuilder.CustomDialogButton.creatCustomButton("取消", null,
                                            getResources().getDrawable(R.drawable.dialog_btn_white_selector), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Cancelling drops the chosen coupon, so the next
                                                    // confirmation starts without one and sends no
                                                    // couponsId.
                                                    choiceRedbag = null;
                                                    dialogBuilder.dismiss();
                                                }
                                            }), CustomDialogBuilder.CustomDialogButton.creatCustomButton("确认", "#FFFFFF",
                                            getResources().getDrawable(R.drawable.dialog_btn_yellow_selector),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialogBuilder.dismiss();
                                                    // A non-empty "redMoney" value routes through the
                                                    // promo-code prompt; otherwise the URL is built
                                                    // here, with an empty discountCode unless an earlier
                                                    // prompt set code.
                                                    if (map.get("redMoney") != null && !"".equals(map.get("redMoney"))) {
                                                        promotCodeShow();
                                                    } else {
                                                        money = Double.parseDouble(money_touzi.getText().toString().replace(",", "").trim());
                                                        StringBuffer url = new StringBuffer(MelsaNex_ServiceUrl.INVESTNOW);
                                                        url.append("sessionId=");
                                                        url.append(ZKBCApplication.getInstance().getP2pUser().sessionId);
                                                        url.append("&transAmt=");
                                                        url.append(money_touzi.getText().toString().replace(",", "").trim());
                                                        url.append("&discountCode=");
                                                        url.append(code == null ? "" : code);
                                                        url.append("&loanId=");
                                                        url.append(map.get("loanid"));
                                                        if (null != choiceRedbag) {
                                                            url.append("&couponsId=");
                                                            url.append(redmoneyid);
                                                        }
                                                        Intent intent = new Intent(Act_Touzi.this, TopUpTiXian_WebActivity.class);
                                                        intent.putExtra("url", url.toString());
                                                        intent.putExtra("title", "投资");
                                                        startActivityForResult(intent, REQUEST_INVEST);
                                                    }
                                                }
                                            })).show();
                }
                break;
            // Each preset button only fills the amount; validation still waits for the confirm
            // button.
            case R.id.er_qian:
                changeCheckedstate(R.id.er_qian);
                break;
            case R.id.wu_qian:
                changeCheckedstate(R.id.wu_qian);
                break;
            case R.id.yi_wan:
                changeCheckedstate(R.id.yi_wan);
                break;
            case R.id.san_wan: // 点击了3万
                changeCheckedstate(R.id.san_wan);

                break;
            case R.id.wu_wan: // 点击了5万
                changeCheckedstate(R.id.wu_wan);

                break;

            // The coupon row lives in the dialog view; the current money is passed as the double
            // extra "amount", and the choice comes back under CHOICEREDBAG.
            case R.id.hongbao_dialog:
                intent = new Intent(this, Act_ChoiceRedBag.class);
                intent.putExtra("amount", money);
                startActivityForResult(intent, CHOICEREDBAG);
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when a user exists and its payaccountstat equals "已注册"; otherwise it shows
     * Dialog_OpenCharge and returns false, and that dialog's result arrives as
     * REQUEST_OPEN_CHARGE.
     */
    private boolean checkOpenCharge() {
        UserP2P p2pUser = ZKBCApplication.getInstance().getP2pUser();

        if (p2pUser == null || !"已注册".equals(p2pUser.getPayaccountstat())) {
            dialog_OpenCharge = Dialog_OpenCharge
                    .getInstance(null);
            dialog_OpenCharge.show(getSupportFragmentManager(), "tag11");
            return false;
        } else {
            return true;
        }
    }

    /**
     * @return void
     * @Title: clearCheckedstate
     * @Description: TODO(清除选中状态)
     */
    private void clearCheckedstate() {

        // Removes the highlight from all five preset buttons.
        er_qian.setSelected(false);
        wu_qian.setSelected(false);
        yi_wan.setSelected(false);
        san_wan.setSelected(false);
        wu_wan.setSelected(false);
    }

    /**
     * setText below fires the TextWatcher, which calls clearCheckedstate again, so each button is
     * highlighted after its setText to keep the highlight.
     */
    private void changeCheckedstate(int id) {//选择金额的方法
        clearCheckedstate();
        switch (id) {
            case R.id.er_qian://点击了2000
                money_touzi.setText("2,000");
                er_qian.setSelected(true);
                break;
            case R.id.wu_qian://点击了5000
                money_touzi.setText("5,000");
                wu_qian.setSelected(true);
                break;
            case R.id.yi_wan://点击了1万
                money_touzi.setText("10,000");
                yi_wan.setSelected(true);
                break;
            case R.id.san_wan: // 点击了3万
                money_touzi.setText("30,000");
                san_wan.setSelected(true);
                break;
            case R.id.wu_wan: // 点击了5万
                money_touzi.setText("50,000");
                wu_wan.setSelected(true);
                break;
        }
        // 设置光标到输入框最后
        money_touzi.setSelection(money_touzi.getText().toString().replace(",", "").trim().length());
    }

    // 投资金额有效性校验
    private boolean checkData(double money) {
        // Above the minimum, the excess must be a whole multiple of increaseamount: with minimum
        // 1000 and step 100, 1300 passes and 1250 fails (250 % 100 = 50). An equal amount passes.
        // Below the minimum, only an exact match of a remaining amount smaller than the minimum
        // passes: remaining 600 accepts 600 and rejects 500.
        if (money > beginamount) {//判断投资金额有效性

            // 递增金额
            double increaseamount = Double.parseDouble(map.get("increaseamount").replace("元", ""));
            if ((money - beginamount) % increaseamount != 0) {
                MyDialogUtil.showNotice(getContext(), "投资金额不能满足递增金额.");
                return false;
            } else {
                return true;
            }
        } else if (money == beginamount) {//判断投资金额有效性
            return true;
        } else if (money < beginamount && Double.parseDouble(subjectamount) < beginamount) {//判断投资金额有效性
            if (money == Double.parseDouble(subjectamount)) {//判断投资金额有效性
                return true;
            } else {
                MyDialogUtil.showNotice(getContext(), "请您输入剩余可投金额。");
                return false;
            }
        } else if (money < beginamount) {//判断投资金额有效性
            MyDialogUtil.showNotice(getContext(), "请您输入正确的投资金额。");
            return false;
        }

        // Reached only when none of the comparisons hold, as with a NaN amount.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; any other result code is ignored for every request.
        switch (resultCode) {
            case Activity_base.RESULT_OK: {

                String status = null;
                // Without data, status stays null, and an investment result then falls through to
                // the failure toast.
                if (data != null) {
                    status = data.getExtras().getString("status");
                }

                if (requestCode == REQUEST_INVEST) {
                    // Status "1" is treated as success: refresh the balance, mark this activity
                    // OK, open Act_BuyFinancial on pager index 1 with the loan map and the amounts
                    // from the dialog labels, then finish.
                    if ("1".equals(status)) {
                        Toast.makeText(getApplicationContext(), "投资成功",
                                Toast.LENGTH_LONG).show();
                        // 刷新可用余额
                        getBalamount();
                        setResult(RESULT_OK);

                        intent = new Intent(getContext(),
                                Act_BuyFinancial.class);
                        intent.putExtra("pager_index", 1);// 转跳到我的投资
                        intent.putExtra("map", map);
                        intent.putExtra("investAmount",
                                money_dialog.getText().toString().trim());//投资金额
                        intent.putExtra("payAmount",
                                money_dialog.getText().toString().trim());//支付金额
                        // redmoney is "0.00" without a coupon, otherwise the coupon label with its
                        // ">" removed.
                        if (null == choiceRedbag) {
                            intent.putExtra("redmoney", "0.00");
                        } else {
                            intent.putExtra(
                                    "redmoney",
                                    hongbao_dialog.getText().toString()
                                            .replace(">", "").trim());
                        }
                        startActivity(intent);
                        finish();
                    } else if ("3".equals(status)) {//处理中
                        dialogBuilder
                                .withMessage("支付遇到问题？\n 请稍后以短信通知为准", 14f,
                                        Gravity.CENTER)
                                .addCustomDialogButton(
                                        CustomDialogBuilder.CustomDialogButton
                                                .creatCustomButton(
                                                        "确定",
                                                        "#F69015",
                                                        getResources()
                                                                .getDrawable(
                                                                        R.drawable.dialog_btn_white_notice_selector),
                                                        new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(
                                                                    View arg0) {
                                                                dialogBuilder.dismiss();
                                                            }
                                                        })).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "投资失败",
                                Toast.LENGTH_LONG).show();
                    }

                }

                // Stores the chosen coupon and its id, then updates the coupon label, cashback and
                // expected income; money still holds the amount from the last confirm.
                if (requestCode == CHOICEREDBAG) {// 选择红包

                    choiceRedbag = (HashMap<String, String>) data.getSerializableExtra("redbag");
                    if (choiceRedbag != null) {
                        redmoneyid = choiceRedbag.get("redMoneyId");
                        showRedBag(choiceRedbag);
                        jihuashouyi_dialog.setText(disposeRedBag(
                                String.valueOf(money), map.get("term"),
                                map.get("interest"), choiceRedbag));
                    }

                }

                // After a top-up, the account is reloaded into the P2P user object, and the
                // balance label is then read from that object.
                if (requestCode == REQUEST_TOPUP) {// 充值
                    DialogUtil.showLoading(getContext());
                    UserDataService.startHttpAccount(getContext(), ZKBCApplication.getInstance().getP2pUser().getSessionId(), ZKBCApplication.getInstance().getP2pUser(), new UserDataService.UserCallBack() {
                        @Override
                        public void onSuccess() {
                            keyongjine.setText(StringUtil.qianfenfu(ZKBCApplication.getInstance().getP2pUser().getBalamount()));
                            DialogUtil.dismisLoading();
                        }

                        @Override
                        public void onFailure() {
                        }

                        @Override
                        public void failure() {

                        }
                    });
                }

                // After the open-account flow, its dialog is dismissed and the account data is
                // requested again for the current user.
                if (requestCode == Dialog_OpenCharge.REQUEST_OPEN_CHARGE) {
                    if (dialog_OpenCharge != null) {
                        dialog_OpenCharge.dismiss();
                    }
                    UserDataService.startHttpAccount(getContext(), ZKBCApplication.getInstance().getP2pUser().getSessionId(), ZKBCApplication.getInstance().getP2pUser(), new UserDataService.UserCallBack() {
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
                    });
                }

                break;
            }

            default:
                break;
        }
    }

    /**
     * Writes the coupon amount, rounded and with thousands separators, to both the coupon row,
     * with a trailing " >", and the cashback field.
     */
    private void showRedBag(HashMap<String, String> choiceRedbag) {
        hongbao_dialog.setText(StringUtil.qianfenfu(StringUtil
                .qianfenfu(StringUtil
                        .round(choiceRedbag.get("amount"))))
                + " >");
        fanxina_dialog.setText(StringUtil.qianfenfu(StringUtil
                .qianfenfu(StringUtil
                        .round(choiceRedbag.get("amount")))));
    }

    /**
     * Inflates the dialog content once, fills its fixed loan facts from map, wires the input and
     * preset buttons, loads the balance, and registers listeners last.
     */
    @Override
    protected void initView() {
        builder = CustomDialogBuilder.getInstance(this);
        inflater = getLayoutInflater();
        // This single inflated view is handed to every confirmation dialog built later in onClick.
        view = inflater.inflate(R.layout.dialog_addview, (ViewGroup) findViewById(R.id.dialog_ly));
        term_dialog = (TextView) view.findViewById(R.id.term_dialog);
        interest_dialog = (TextView) view.findViewById(R.id.interest_dialog);
        repaytype_dialog = (TextView) view.findViewById(R.id.repaytype_dialog);
        term_dialog.setText(map.get("term"));
        interest_dialog.setText(map.get("interest"));
        repaytype_dialog.setText(map.get("repaytype"));
        money_dialog = (TextView) view.findViewById(R.id.money_dialog);
        fanxina_dialog = (TextView) view.findViewById(R.id.fanxian_dialog);
        hongbao_dialog = (TextView) view.findViewById(R.id.hongbao_dialog);
        jihuashouyi_dialog = (TextView) view.findViewById(R.id.jihuashouyi_dialog);
        hongbao_dialog.setOnClickListener(this);
        confim = (Button) findViewById(R.id.confim);// 确认按钮

        dialogBuilder = CustomDialogBuilder.getInstance(this);
        money_touzi = (EditText) findViewById(R.id.money_touzi);//投资金额
        // The hint is built from the raw "beginamount" and "increaseamount" values, formatted with
        // thousands separators.
        money_touzi.setHint("起投" + StringUtil.qianfenfu(map.get("beginamount")) +
                "元,递增" + StringUtil.qianfenfu(map.get("increaseamount")) + "元");
        er_qian = (Button) findViewById(R.id.er_qian);
        wu_qian = (Button) findViewById(R.id.wu_qian);
        yi_wan = (Button) findViewById(R.id.yi_wan);
        san_wan = (Button) findViewById(R.id.san_wan);
        wu_wan = (Button) findViewById(R.id.wu_wan);

        TextView top_text = (TextView) findViewById(R.id.top_text);
        top_text.setText("剩余可投金额(元)");

        shengyuje = (TextView) findViewById(R.id.center_text);
        keyongjine = (TextView) findViewById(R.id.keyongjine);
        if (map != null) {
            shengyuje.setText(StringUtil.qianfenfu(subjectamount));
        }
        getBalamount();
        initListener();
    }

    /**
     * @return void
     * @Title: getBalamount
     * @Description: TODO(获取可用余额)
     */
    public void getBalamount() {
        // Loads the account for the current session and shows its balamount in the
        // available-balance label.
        GetMyAccountRequest rmr = new GetMyAccountRequest();
        rmr.setSessionId(ZKBCApplication.getInstance().getP2pUser().sessionId);
        RequestManagerZK rm = new RequestManagerZK();
        rm.startHttpRequest(getContext(), rmr, new RequestManagerZK.IResponseCallBack() {
            @Override
            public void onSuccess(Model_responseResult response) {
                // This local map holds the response fields and shadows the loan map field within
                // the callback.
                HashMap<String, String> map = response.responseMap;
                if (map != null) {
                    keyongjine.setText(StringUtil.qianfenfu(map.get("balamount")));
                }

            }

            @Override
            public void failure() {
                // failure and onFailure show the same notice, so both error kinds look the same to
                // the user.
                MyDialogUtil.showNotice(getContext(), "余额获取失败，请重新获取"
                );
            }

            @Override
            public void onFailure(Model_responseResult response) {
                MyDialogUtil.showNotice(getContext(), "余额获取失败，请重新获取"
                );
            }
        });

    }

    /**
     * Registers the click listener on all six buttons and watches the amount field.
     */
    @Override
    protected void initListener() {
        confim.setOnClickListener(this);
        er_qian.setOnClickListener(this);
        wu_qian.setOnClickListener(this);
        yi_wan.setOnClickListener(this);
        san_wan.setOnClickListener(this);
        wu_wan.setOnClickListener(this);

        money_touzi.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any edit, typed or set by a preset button, clears the preset highlight.
                clearCheckedstate();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A field holding only "0" is emptied, so an amount cannot start as a lone zero;
                // the setText re-enters the watcher with empty text, which then stops. Longer text
                // such as "05" is not checked here.
                if (s.toString().length() == 1) {
                    if (s.toString().equals("0")) {
                        money_touzi.setText(null);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismissing the confirmation dialog and dropping the inflater and view releases
        // references the dialog builder may still hold.
        super.onDestroy();
        dialogBuilder.dismiss();
        inflater = null;
        view = null;
    }

    // 计算红包预期收益
    private String disposeRedBag(String investAmount, String term,
                                  String interest, HashMap<String, String> redBag) {

        // Interest such as "12%" becomes 12 before parsing; a missing or non-numeric interest
        // throws.
        String redbag_revenue;
        if (interest.contains("%")) {
            interest = interest.replace("%", "");
        }

        double investamount = Double.parseDouble(investAmount);
        double annualinterestrate = Double.parseDouble(interest);

        // Income is the same in both branches; with a coupon the two-decimal string also gets
        // thousands separators.
        if (null == redBag) {
            redbag_revenue = round2(calculateIncome(investamount, term,
                    annualinterestrate));
        } else {
            float revenue = calculateIncome(investamount, term, annualinterestrate);
            redbag_revenue = StringUtil.qianfenfu(round2(revenue));
        }

        return redbag_revenue;
    }

    // 算预期收益
    private float calculateIncome(double amount, String qixian,
                                   double rate) {

        // With a "天" term, the annual rate is divided by 360 and the term drops its last character
        // ("90天" gives 90); with a "月" term, it is divided by 12 and the term drops its last two
        // characters ("12个月" gives 12). Any other term leaves term at 0.
        float earnmoney = 0.0f;
        double term = 0.0;
        double currentRate = rate / 100;
        if (qixian.contains("天")) {
            currentRate = currentRate / 360;
            term = Double.parseDouble(qixian.substring(0, qixian.length() - 1));
        } else if (qixian.contains("月")) {
            currentRate = currentRate / 12;
            term = Double.parseDouble(qixian.substring(0, qixian.length() - 2));
        }

        // Equal-installment: payment = A·r·(1+r)^n / ((1+r)^n − 1), rounded, then payment·n − A.
        // Example: 12000 at 12% over "12个月": r = 0.01, payment 1066.19, income 12794.28 − 12000 =
        // 794.28.
        if (map.get("repaytype").equals("等额本息")) {// 等额本息

            double molecule = amount * currentRate
                    * Math.pow(1 + currentRate, term);
            double denominator = Math.pow(1 + currentRate, term) - 1;

            double payable = round(molecule / denominator);
            earnmoney = (float) (payable * term - amount);

        } else if (map.get("repaytype").equals("按月付息，到期还本")
                || map.get("repaytype").equals("按期付息，到期还本")) {// 先息后本
            // Interest-only: each period's interest is rounded before multiplying. Example: 10000
            // at 12% for "90天": 10000·0.12/360 = 3.333 rounds to 3.33, times 90 gives 299.70.
            earnmoney = (float) (round(amount * currentRate) * term);
        } else if (map.get("repaytype").equals("一次性还本付息")) {// 一次性还本息
            // Lump sum: no per-period rounding, so the same 10000 at 12% for 90 days gives 300.00.
            earnmoney = (float) (amount * currentRate * term);
        }

        // Any other repayment type leaves income at 0.
        return round(earnmoney);
    }

    /**
     * 保留两位小数（银行家舍入）
     *
     * @param f
     */
    public float round(double f) {
        // new BigDecimal(double) keeps the exact binary value, and half-even rounding applies to
        // that; converting back to float can again add digits beyond two decimals.
        BigDecimal bigDecimal = new BigDecimal(f).setScale(2,
                BigDecimal.ROUND_HALF_EVEN);
        return bigDecimal.floatValue();
    }

    /**
     * 保留两位小数（银行家舍入）
     *
     * @param d
     */
    public String round2(float d) {
        // Always returns exactly two decimals: 300.0f gives "300.00", and 794.28f gives "794.28".
        BigDecimal bigDecimal = new BigDecimal(d).setScale(2,
                BigDecimal.ROUND_HALF_EVEN);
        return bigDecimal.toString();
    }

}
