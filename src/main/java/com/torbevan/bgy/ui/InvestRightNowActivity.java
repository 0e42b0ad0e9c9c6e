/*
 * Confirmation page for investing a given amount in a loan. It shows the loan terms, offers the
 * user's red-packet coupons in a spinner, checks the amount against balance and loan rules, and
 * then submits. onCreate first requests the coupon list. Its callback fills the spinner and wires
 * the OK button in initPopuWindow, then fetches the available balance into i_balamount. On OK,
 * AppConstants.PAYTYPE picks the path: "llzf" submits directly here, while "hftx" opens
 * InvestOperationActivity for a result. A result of 100 reloads the balance before finishing with
 * 100, and 200 is passed on. amount, mapsList and cuoponId are shared state: the spinner writes
 * the coupon choice, and both submit paths read it.
 */
package com.torbevan.bgy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.torbevan.bgy.R;
import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.model.UserP2P;
import com.torbevan.bgy.system.AppConstants;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.util.CommonUtil;
import com.torbevan.bgy.util.DialogUtil;
import com.torbevan.bgy.util.PayUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.quavalor.p2p.fep.message.protocol.GetMyAccountRequest;
import net.quavalor.p2p.fep.message.protocol.SearchInvestRedMoneyListRequest;
import net.quavalor.p2p.fep.message.protocol.SubmitInvestRequest;

/**
 * 立即投资
 *
 * @类名 InvestRightNowActivity
 * @包名 com.torbevan.bgy.ui
 */
public class InvestRightNowActivity extends Activity_base {
    private Button btn_checkButton;
    private TextView tvInvestAmount, tv_realMoney, tvInstrest, tv_term, btn_ok;

    private String subjectamount;
    private HashMap<String, String> loanMap;
    private UserP2P investUser;
    List<HashMap<String, String>> listMap;
    List<HashMap<String, String>> listMap1;
    private PopupWindow popupWindow, popupWindow1;
    BigDecimal chooseMoney, realMoney;
    private String beginamount, increaseamount;
    private TextView tv_protocol, tv_invest_remain;
    TextView tv_protocol_privacy;

    /**
     * Whole-number investment amount from the "tvInvestAmount" extra. It drives the displayed
     * amounts, the coupon deduction and the submitted value.
     */
    private int amount;
    /**
     * Stays 0 until the balance request succeeds. Until then any positive real amount fails the
     * balance check on OK.
     */
    private double i_balamount; //可用余额
    Spinner sp2;
    /**
     * Position 0 is always the no-coupon entry, and position k > 0 matches mapsList.get(k - 1).
     */
    String[] redBagItems = {"不使用红包"};//默认值
    /**
     * Raw coupon rows from the server; each needs "amount" and "id".
     */
    List<HashMap<String, String>> mapsList;
    //选择使用红包
    String cuoponId = "";
    /**
     * Never set on this page, so the "hftx" path always sends it empty.
     */
    String couponsJxId = "";
    String TYPE = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_invest_rightnow);
        // Must run before initView, because it sets amount, which initView writes into
        // tvInvestAmount and tv_realMoney. Its callback calls initPopuWindow, which uses sp2 and
        // btn_ok found in initView; on a failure it does so without coupons.
        requestInvestRedBasList();
        loanMap = (HashMap<String, String>) getIntent().getExtras().get("loanMap_detial");
        investUser = ZKBCApplication.getInstance().getP2pUser();
        listMap = new ArrayList<HashMap<String, String>>();
        listMap1 = new ArrayList<HashMap<String, String>>();
        chooseMoney = new BigDecimal(0);
        realMoney = new BigDecimal(0);

        initView();
        initListener();
    }

    /**
     * 查询投资红包列表信息
     */
    private void requestInvestRedBasList() {
        // 实例化网络请求类
        SearchInvestRedMoneyListRequest rmr = new SearchInvestRedMoneyListRequest();
        // The extra must be a whole-number string. Text such as "100.5", or a missing extra,
        // throws here.
        amount = Integer.valueOf(getIntent().getStringExtra("tvInvestAmount"));
        rmr.setAmount(amount + "");
        rmr.setSearchtype("20");
        rmr.setType("0");
        rmr.setSessionId(ZKBCApplication.getInstance().getP2pUser().sessionId);
        // 显示网络请求的弹出框
        DialogUtil.showLoading(this);
        RequestManagerZK rm = new RequestManagerZK();
        //标志请求后去的数据是list
        rm.setListFlag("investRedMoneyList");
        rm.startHttpRequest(this, rmr, new RequestManagerZK.IResponseCallBack() {

            @Override
            public void onSuccess(Model_responseResult response) {
                DialogUtil.dismisLoading();
                mapsList = response.responseListMap;
                // A null or empty list leaves redBagItems at its single default entry.
                if (mapsList != null && mapsList.size() > 0) {
                    ArrayList<String> strs = new ArrayList<String>();
                    for (HashMap<String, String> redBag : mapsList) {
                        strs.add("使用红包" + redBag.get("amount") + "元");
                    }
                    // Coupons with amounts "20.00" and "50.00" give the items "不使用红包",
                    // "使用红包20.00元" and "使用红包50.00元".
                    strs.add(0, "不使用红包");
                    redBagItems = strs.toArray(new String[]{});
                }
                // The spinner and OK button are ready before the balance arrives, so an early OK
                // tap sees a balance of 0.
                initPopuWindow();
                PayUtil.getAccountAmount(InvestRightNowActivity.this, new RequestManagerZK.IResponseCallBack() {
                    @Override
                    public void onSuccess(Model_responseResult response) {
                        DialogUtil.dismisLoading();
                        // "1,234.50" loses its commas to become "1234.50", then passes through
                        // CommonUtil.getTwoPoint and is parsed to a double.
                        i_balamount = CommonUtil.changeToDouble(CommonUtil.getTwoPoint(response.responseMap.get("balamount").replace(",", "")));

                    }

                    @Override
                    public void onFailure(Model_responseResult response) {
                    }

                    @Override
                    public void failure() {

                    }
                });
            }

            @Override
            public void onFailure(Model_responseResult response) {
                failure();
            }

            @Override
            public void failure() {
                // Without the list the page goes on with "不使用红包" alone. Posted, because offline
                // this comes before initView has found sp2 and btn_ok.
                getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        onSuccess(new Model_responseResult());
                    }
                });
            }
        });
    }


    @Override
    protected void initView() {
        setTitleText("确认投标信息");
        setTitleBack();

        sp2 = (Spinner) findViewById(R.id.sp2);
        btn_checkButton = (Button) findViewById(R.id.cb);
        // Tag 1 means the agreement box is checked, and the page starts checked. Each tap toggles
        // between 1 and 0, and OK refuses while the tag is 0.
        btn_checkButton.setTag(1);
        btn_checkButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ((Integer) v.getTag() == 0) {
                    ((Button) v).setBackgroundResource(R.drawable.btn_checked);
                    v.setTag(1); //设置选中
                } else {
                    ((Button) v).setBackgroundResource(R.drawable.btn_unchecked);
                    v.setTag(0); //设置未选中
                }
            }
        });
        tv_protocol = (TextView) findViewById(R.id.tv_protocol);
        tv_protocol_privacy = (TextView) findViewById(R.id.tv_protocol_privacy);
        tv_protocol.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InvestRightNowActivity.this,
                        Activity_useTerm.class);
                startActivity(intent);
            }
        });
        tv_protocol_privacy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InvestRightNowActivity.this,
                        Activity_privacyTerm.class);
                startActivity(intent);
            }
        });

        TextView tvBorrowAmount = (TextView) findViewById(R.id.tvBorrowAmount);
        tvBorrowAmount.setText(loanMap.get("amount"));

        TextView tvPayType = (TextView) findViewById(R.id.tvPayType);
        tvPayType.setText(loanMap.get("repaytype"));

        TextView tvGuaranteeRange = (TextView) findViewById(R.id.tvGuaranteeRange);
        tvGuaranteeRange.setText(loanMap.get("amount"));

        TextView tvLeftAmount = (TextView) findViewById(R.id.tvLeftAmount);
        tvLeftAmount.setText(loanMap.get("subjectamount"));

        tvInvestAmount = (TextView) findViewById(R.id.tvInvestAmount);
        tvInvestAmount.setText(amount + "");
        tv_realMoney = (TextView) findViewById(R.id.tv_realMoney);
        tv_realMoney.setText(amount + "");

        tvInstrest = (TextView) findViewById(R.id.tvInstrest); //利率
        btn_ok = (TextView) findViewById(R.id.btn_ok); // 确定
        tv_term = (TextView) findViewById(R.id.tv_term);

        tvInstrest.setText(loanMap.get("interest") + "%");
        subjectamount = loanMap.get("subjectamount");
        // The exact text "0.00元" becomes "0.00". Any other text has its number extracted and
        // formatted to two decimals, and the OK checks then parse that result.
        subjectamount = "0.00元".equals(subjectamount) ? "0.00" : CommonUtil.getTwoPoint(CommonUtil.getNumFromStr(subjectamount));
        tv_term.setText(loanMap.get("term"));
        // Both values are kept as text and parsed again on every OK tap.
        beginamount = loanMap.get("beginamount");
        increaseamount = loanMap.get("increaseamount");
    }

    /**
     * 初始化确认投资并返回红包popWindow
     */
    private void initPopuWindow() {
        if (redBagItems != null) {
            //简单数据适配
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(InvestRightNowActivity.this, R.layout.spinner, redBagItems);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp2.setAdapter(adapter);
            sp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // 使用红包
                    if (position > 0) {
                        // Selecting position 1 reads mapsList.get(0). An amount of "20.00" is cut
                        // at the "." to give 20, so an investment of 500 shows 480. The amount
                        // text must contain a ".".
                        String str = mapsList.get(position - 1).get("amount");
                        int redBagAmount = Integer.valueOf(str.substring(0, str.indexOf(".")));
                        tv_realMoney.setText((amount - redBagAmount) + "");
                        // The chosen coupon id goes out with either submit path; choosing position
                        // 0 clears it.
                        cuoponId = mapsList.get(position - 1).get("id");
                    } else {
                        tv_realMoney.setText((amount) + "");
                        cuoponId = "";
                    }

                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String money = tvInvestAmount.getText().toString().trim();
                    double i_money = CommonUtil.changeToDouble(money);
                    // Uses the amount after the coupon, so the balance check below compares what
                    // is actually paid.
                    double i_realMoney = Double.parseDouble(tv_realMoney.getText().toString());
                    double i_subjectamount = CommonUtil.changeToDouble(subjectamount);
                    double i_beginamount = CommonUtil.changeToDouble(beginamount);
                    double i_increaseamount = CommonUtil.changeToDouble(increaseamount);
                    // The rules run in order and the first failing one wins. The first five finish
                    // the page, while the increment rule and the agreement check keep it open for
                    // another try.
                    if (i_realMoney < 0) {
                        ToastUtils.ToastShort(InvestRightNowActivity.this, "输入金额不能小于红包金额");
                        finish();
                    } else if (i_realMoney > i_balamount) {
                        ToastUtils.ToastShort(InvestRightNowActivity.this, "可用余额不足，请充值");
                        finish();
                    } else if (i_money > i_subjectamount) {
                        ToastUtils.ToastShort(InvestRightNowActivity.this, "投资金额不能大于可投金额，请重新输入");
                        finish();
                    } else if (i_beginamount > i_subjectamount && i_money != i_subjectamount) {
                        ToastUtils.ToastShort(InvestRightNowActivity.this, "投资金额只能为" + subjectamount + "元");
                        finish();
                    } else if (i_money < i_beginamount && i_beginamount <= i_subjectamount) {
                        ToastUtils.ToastShort(InvestRightNowActivity.this, "您输入的金额不能小于起投金额，请重新输入");
                        finish();
                    } else if (i_money > i_beginamount && i_money != i_subjectamount && (i_money - i_beginamount) % i_increaseamount != 0) {
                        DialogUtil.showHintDialog(InvestRightNowActivity.this, "您输入的金额不符合规定，请重新输入");
                        tvInvestAmount.setText("");
                        tvInvestAmount.requestFocus();
                    } else if ((Integer) btn_checkButton.getTag() == 0) {
                        DialogUtil.showHintDialog(InvestRightNowActivity.this, "请选中我们的协议");
                    } else {
                        // Any PAYTYPE other than these two makes OK do nothing after the checks
                        // pass.
                        if (AppConstants.PAYTYPE.equals("llzf")) {
                            doNextLLZF();
                        } else if (AppConstants.PAYTYPE.equals("hftx")) {
                            doNextHF();
                        }
                    }

                }
            });
        }
    }


    /**
     * The coupon ids are stored in loanMap because InvestOperationActivity reads them from the
     * "loanmap" extra when it builds its URL.
     */
    protected void doNextHF() {
        Intent intent = new Intent();
        intent.setClass(this, InvestOperationActivity.class);
        loanMap.put("couponsId", cuoponId);
        loanMap.put("couponsJxId", couponsJxId);
        intent.putExtra("loanmap", loanMap);
        // Sent as an int; the next page turns it into the transAmt text.
        intent.putExtra("money", amount);
        startActivityForResult(intent, 1000);
    }

    /**
     * 投资连连支付
     */
    protected void doNextLLZF() {
        requestDoInvest();
    }

    /**
     * Submits directly with the amount, coupon id and the loan's "id" key, whereas the "hftx" path
     * uses "loanid".
     */
    private void requestDoInvest() {
        SubmitInvestRequest rmr = new SubmitInvestRequest();
        rmr.setInvestamount(amount);
        rmr.setLoanid(loanMap.get("id"));
        rmr.setRedmoneyid(cuoponId);
        rmr.setSessionId(ZKBCApplication.getInstance().getP2pUser().sessionId);
        // 显示网络请求的弹出框
        DialogUtil.showLoading(this);
        RequestManagerZK rm = new RequestManagerZK();
        rm.startHttpRequest(this, rmr, new RequestManagerZK.IResponseCallBack() {
            @Override
            public void onSuccess(Model_responseResult response) {
                DialogUtil.dismisLoading();
                ToastUtils.ToastShort(InvestRightNowActivity.this, "投资成功");
                // On success the caller gets RESULT_OK. On onFailure the server's status message
                // is shown and the page stays open.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(Model_responseResult response) {
                ToastUtils.ToastShort(InvestRightNowActivity.this, response.statusMessage);
            }

            @Override
            public void failure() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, not the request code 1000. A result of 100 reloads the
        // balance before closing, 200 closes with 200, and any other code, such as Back from the
        // web page, leaves this page open.
        switch (resultCode) {
            case 100:
                startHttpAccount();
                break;
            case 200:
                setResult(200);
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 加载账户信息
     */
    private void startHttpAccount() {
        // 获取账号信息
        GetMyAccountRequest rmr = new GetMyAccountRequest();
        // The app-wide user object is updated, so other screens that read it see the new balance.
        final UserP2P user = ZKBCApplication.getInstance().getP2pUser();
        rmr.setSessionId(user.getSessionId());

        // 发起网络请求
        RequestManagerZK rm = new RequestManagerZK();
        rm.startHttpRequest(this, rmr, new RequestManagerZK.IResponseCallBack() {
            @Override
            public void onSuccess(Model_responseResult response) {
                // 请求成功的返回
                if (response.responseMap != null) {
                    user.setBalamount(response.responseMap.get("balamount"));
                }
                // The page closes only after the account response arrives; on either failure
                // callback it stays open.
                setResult(100);
                finish();
            }

            @Override
            public void onFailure(Model_responseResult response) {

            }

            @Override
            public void failure() {

            }
        });
    }

    @Override
    protected void initListener() {
    }
}
