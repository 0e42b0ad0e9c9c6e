/*
 * Shows the user's red packets in a pull-to-refresh list, ten per page, and returns the one the
 * user picks. A pull gesture starts a short background thread that waits 300 ms and posts PULLDOWN
 * or PULLUP to a Handler on the main thread, which sets the page number and calls
 * startRequestNewLoan. Each reply is merged into listMapLoan, which feeds the adapter and decides
 * whether the no-data hint shows. The page number is a static field shared by all instances:
 * onCreate resets it to 1, and a failed later page rolls it back. A tapped packet is returned as
 * the "redbag" extra only when the amount passed in meets its requirement.
 */
package com.torbevan.bgy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.torbevan.bgy.R;
import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.ui.adapter.ChoiceRedBagAdapter;
import com.torbevan.bgy.ui.pullfefreshview.PullToRefreshBase;
import com.torbevan.bgy.ui.pullfefreshview.PullToRefreshListView;
import com.torbevan.bgy.util.DialogUtil;
import com.torbevan.bgy.util.MyDialogUtil;
import com.torbevan.bgy.util.StringUtil;

import java.util.HashMap;
import java.util.List;

import net.quavalor.p2p.fep.message.protocol.GetRedMoneyListRequest;

public class Act_ChoiceRedBag extends Activity_base implements
        AdapterView.OnItemClickListener {
    private String TAG = Act_ChoiceRedBag.class.getSimpleName();
    private PullToRefreshListView mPullListView;
    private int pageSize = 10;
    /**
     * Static, so it outlives this screen and is shared with any other instance; onCreate resets it
     * before the first request.
     */
    private static int pageNo = 1;
    private ChoiceRedBagAdapter mAdapter;
    /**
     * Rows of the list, read here for their "requirement" and "userange" keys. It stays null until
     * a first page with rows arrives.
     */
    private List<HashMap<String, String>> listMapLoan;
    /**
     * 下拉刷新
     */
    private final int PULLDOWN = 1;
    /**
     * 上拉加载更多
     */
    private final int PULLUP = 2;
    private RelativeLayout title_height;
    private boolean mIsStart = true;
    private Handler mHandler;
    private LinearLayout noHint;
    /**
     * Amount passed in by the caller (0 when absent); a packet can be chosen only when its
     * requirement is not above it.
     */
    private Double amount;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_licaicp_child);
        initTitle();
        initView();
        initListener();
        amount = getIntent().getDoubleExtra("amount", 0);
        // Resets the shared page counter, since an earlier visit may have left it above 1.
        pageNo = 1;
        startRequestNewLoan(pageNo, false);
        // Created on the main thread, so its messages are handled there. Only the pull threads
        // post to it.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case PULLDOWN:
                        pageNo = 1;
                        startRequestNewLoan(pageNo, true);
                        break;
                    case PULLUP:
                        // With no list yet (the first page failed) the next page is page 1.
                        pageNo = listMapLoan == null ? 1 : pageNo + 1;

                        startRequestNewLoan(pageNo, false);
                        break;
                }
            }
        };
    }

    protected void initView() {
        mPullListView = (PullToRefreshListView) findViewById(R.id.lv_product);
        // 设置上拉加载是否可用;
        mPullListView.setPullLoadEnabled(false);
        // 设置上拉自动加载是否可用;
        mPullListView.setScrollLoadEnabled(true);
        title_height = (RelativeLayout) findViewById(R.id.title_height);
        title_height.setVisibility(View.VISIBLE);
        mPullListView.setDividerPadding(20);
        noHint = (LinearLayout) findViewById(R.id.noLog);
        mAdapter = new ChoiceRedBagAdapter(getContext());

        // 将adapter设置给listView
        ListView mListView = mPullListView.getRefreshableView();
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    private void initTitle() {
        setTitleText("我的红包");
        setTitleBack();
    }

    protected void initListener() {
        mPullListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // 下拉刷新;
                        mIsStart = true;
                        // The 300 ms sleep runs off the main thread; the request itself is made
                        // only once the Handler receives PULLDOWN.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(300);
                                    // 通过Handler通知主线程重新加载第一页;
                                    Message msg = new Message();
                                    msg.what = PULLDOWN;

                                    mHandler.sendMessage(msg);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }

                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        mIsStart = false;
                        // 上拉加载下一页;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(300);

                                    Message msg = new Message();
                                    msg.what = PULLUP;

                                    mHandler.sendMessage(msg);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                            }
                        }).start();
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // "requirement" is parsed as a number on each tap. With amount 80 and requirement "100",
        // the "userange" text is toasted. With amount 100, the packet is returned and the screen
        // closes.
        if (amount < Double.parseDouble(listMapLoan.get(position)
                .get("requirement"))) {

            ToastUtils.ToastShort(getContext(),
                    listMapLoan.get(position).get("userange"));
        } else {
            intent = new Intent();
            intent.putExtra("redbag", listMapLoan.get(position));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * The pageNo parameter hides the static field. The callbacks use the parameter to merge
     * results and write the static field only to roll back a failed later page.
     */
    public void startRequestNewLoan(final int pageNo,
                                    final boolean refresh) {
        GetRedMoneyListRequest getRedMoneyListRequest = new GetRedMoneyListRequest();
        LogUtils.d(TAG, "startRequestNewLoan");
        getRedMoneyListRequest.setRedtype("0");
        getRedMoneyListRequest.setPageno(pageNo);
        getRedMoneyListRequest.setPagesize(pageSize);
        getRedMoneyListRequest.setSessionId(ZKBCApplication.getInstance()
                .getP2pUser().getSessionId());

        final RequestManagerZK rm = new RequestManagerZK();
        rm.setListFlag("redMoneyList");
        // The loading dialog is dismissed in each of the three callbacks.
        DialogUtil.showLoading(getContext());
        rm.startHttpRequest(getContext(), getRedMoneyListRequest,
                new RequestManagerZK.IResponseCallBack() {

                    @Override
                    public void onSuccess(Model_responseResult response) {
                        DialogUtil.dismisLoading();
                        // 请求成功了
                        boolean hasMoreData = true;
                        // Merge rules: a refresh clears and refills the existing list (left empty
                        // when the reply has none). Later pages are appended, and a null page means
                        // no more data. Page 1 without refresh, or with no list yet, replaces the
                        // list.
                        if (refresh && listMapLoan != null) {
                            listMapLoan.clear();
                            if (response.responseListMap != null) {
                                listMapLoan.addAll(response.responseListMap);
                            }
                        } else {
                            // Example: page 2 returning 10 rows joins them to the first 10, while
                            // a null reply for page 3 keeps the 20 rows and turns off further
                            // loading.
                            if (pageNo > 1) {
                                if (response.responseListMap != null) {
                                    listMapLoan
                                            .addAll(response.responseListMap);
                                } else {
                                    hasMoreData = false;
                                }

                            } else {
                                listMapLoan = response.responseListMap;
                            }
                        }

                        // An empty or missing list shows the no-data hint instead of the adapter
                        // content; the adapter is still told, as a refresh may have emptied its list.
                        if (listMapLoan != null && listMapLoan.size() > 0) {
                            noHint.setVisibility(View.GONE);
                            mAdapter.setList_arrow(listMapLoan);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            noHint.setVisibility(View.VISIBLE);
                            mAdapter.notifyDataSetChanged();
                        }

                        // Both pull indicators are reset, whichever gesture started the request.
                        mPullListView.onPullDownRefreshComplete();
                        mPullListView.onPullUpRefreshComplete();
                        mPullListView.setHasMoreData(hasMoreData);

                    }

                    @Override
                    public void onFailure(Model_responseResult response) {

                        DialogUtil.dismisLoading();
                        mPullListView.onPullDownRefreshComplete();
                        mPullListView.onPullUpRefreshComplete();
                        // A failed later page is asked for again by the next pull-up.
                        if (pageNo > 1) {
                            // Example: page 3 fails, the field goes back to 2, and the next
                            // pull-up asks for page 3 again.
                            Act_ChoiceRedBag.pageNo = pageNo - 1;
                        }
                        if (listMapLoan != null && listMapLoan.size() > 0) {
                            noHint.setVisibility(View.GONE);

                        } else {
                            noHint.setVisibility(View.VISIBLE);

                        }
                        // 请求失败了，提示错误消息
                        if (!StringUtil.isBlank(response.statusMessage
                                .toString().trim())) {
                            MyDialogUtil.showNotice(getContext(),
                                    response.statusMessage);
                        }
                    }

                    @Override
                    public void failure() {

                        // Rolls back the page like onFailure does, but shows no message and leaves
                        // the no-data hint as it is.
                        mPullListView.onPullDownRefreshComplete();
                        mPullListView.onPullUpRefreshComplete();
                        if (pageNo > 1) {
                            Act_ChoiceRedBag.pageNo = pageNo - 1;
                        }
                        DialogUtil.dismisLoading();
                    }
                });
    }

}
