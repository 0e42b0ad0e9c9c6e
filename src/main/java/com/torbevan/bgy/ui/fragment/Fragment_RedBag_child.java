/*
 * Shows one tab of red packets, chosen by redtype, in a pull-to-refresh list that loads its rows
 * from the server one page at a time. The pull-down and pull-up listeners each start a short
 * thread that waits 300 ms and posts PULLDOWN or PULLUP to mHandler. The handler sets pageNo and
 * calls startRequestNewLoan, which sends a GetRedMoneyListRequest carrying redtype, pageNo,
 * pageSize and the session id. The response callbacks merge the page into listMapLoan, bind it to
 * RedBagAdapter, switch the noLog empty view and end the refresh indicators. pageNo and
 * listMapLoan are shared by the handler and the callbacks, and a later page that fails or returns
 * no list steps pageNo back.
 */
package com.torbevan.bgy.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.torbevan.bgy.R;
import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.ui.adapter.RedBagAdapter;
import com.torbevan.bgy.ui.pullfefreshview.PullToRefreshBase;
import com.torbevan.bgy.ui.pullfefreshview.PullToRefreshListView;
import com.torbevan.bgy.util.DialogUtil;
import com.torbevan.bgy.util.StringUtil;

import java.util.HashMap;
import java.util.List;

import net.quavalor.p2p.fep.message.protocol.GetRedMoneyListRequest;

/**
 * 我的红包 选项卡
 */
@SuppressLint("ValidFragment")
public class Fragment_RedBag_child extends Fragment_base {
    /**
     * Log tag, which is also the value getFragmentTag returns.
     */
    private final String TAG = Fragment_RedBag_child.class.getSimpleName();
    /**
     * Saved-state key for the bundle field; onCreate restores redtype only when this key is
     * present.
     */
    private static final String KEY_CONTENT = "Fragment1:Content";

    private PullToRefreshListView mPullListView;
    private LinearLayout noLog;

    private Context mContext;
    private Bundle bundle;

    private RedBagAdapter mAdapter;
    /**
     * Rows shown so far, one map per red packet. It is null until a non-null page arrives, and it
     * is also the list handed to the adapter.
     */
    private List<HashMap<String, String>> listMapLoan;
    /**
     * Sent unchanged as the request's redtype, so each instance lists a single kind of red packet.
     */
    private String redtype;
    //设定加载下来的pageSize固定为10条
    private int pageSize = 10;
    /**
     * This tab's own page counter. A pull-down resets it to 1.
     */
    private int pageNo = 1;

    /**
     * Message codes posted by the listener threads and switched on in mHandler; they only need to
     * differ from each other.
     */
    private final int PULLDOWN = 1;        // 顶部下拉的test
    private final int PULLUP = 2;        //底部上拉test

    /**
     * The tab's red-packet type is passed in here rather than through arguments, so it survives
     * recreation only through onSaveInstanceState.
     */
    public Fragment_RedBag_child(String redtype) {
        this.redtype = redtype;
    }

    /**
     * Used when the system recreates the fragment; onCreate then restores redtype from the saved
     * state.
     */
    public Fragment_RedBag_child() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, "onCreat");
        // Restores the bundle and the redtype that onSaveInstanceState stores, so they carry the
        // same values across recreations.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT)) {
            bundle = savedInstanceState.getBundle(KEY_CONTENT);
            redtype = savedInstanceState.getString("redtype");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_redbag_child, container, false);
        LogUtils.d(TAG, "onCreateView");
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first because initListener registers on the mPullListView that
        // initView looks up. mHandler is assigned afterwards, which works because the listener
        // threads only read it after a pull happens.
        initView(getView());
        initListener();
        // Created here on the main thread, so handleMessage, and with it every request and list
        // update it starts, runs on the UI thread even though the messages come from worker
        // threads.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case PULLDOWN:
                        pageNo = 1;
                        startRequestNewLoan(true, false);
                        break;
                    case PULLUP:
                        // Advances before requesting. If the next page comes back with no list,
                        // or the request fails, it is stepped back, so the same page is asked for
                        // again.
                        pageNo += 1;
                        startRequestNewLoan(true, false);
                        break;
                }
            }
        };
    }

    /**
     * Relies on mContext having been set in onAttach, which runs before onActivityCreated; the
     * adapter gets the application context.
     */
    private void initView(View view) {
        LogUtils.d(TAG, "initView");
        mPullListView = (PullToRefreshListView) view.findViewById(R.id.lv_product);
        mPullListView.setPullLoadEnabled(false);// 禁用上拉更多功能，在此不支持
        // With pull-to-load off, reaching the bottom of the list is what triggers
        // onPullUpToRefresh and so the next page.
        mPullListView.setScrollLoadEnabled(true);//支持滚动到底部加载更多
        noLog = (LinearLayout) view.findViewById(R.id.noLog);
        mAdapter = new RedBagAdapter(mContext);
        // The adapter is set on the inner ListView, and dividers are removed so rows have no
        // separator between them.
        ListView mListView = mPullListView.getRefreshableView();
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mListView.setAdapter(mAdapter);
    }

    private void initListener() {
        mPullListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        mIsStart = true;
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // The 300 ms pause happens off the UI thread. The message then
                                    // hands control back to mHandler, so the page counter and the
                                    // request are only touched on the main thread.
                                    Thread.sleep(300);
                                    Message msg = new Message();
                                    msg.what = PULLDOWN;
                                    mHandler.sendMessage(msg);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        mIsStart = false;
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

    private boolean mIsStart = true;

    private Handler mHandler;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.d(TAG, "onSaveInstanceState");
        // Written together with redtype so that onCreate can restore both when the fragment is
        // recreated.
        outState.putBundle(KEY_CONTENT, bundle);
        outState.putString("redtype", redtype);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtils.d(TAG, "onAttach");
        // The application context is kept rather than the activity, and it is only passed to the
        // adapter.
        mContext = activity.getApplicationContext();
    }

    @Override
    public String getFragmentTag() {
        LogUtils.d(TAG, "getFragmentTag");
        return TAG;
    }

    /**
     * Returns early with no network call when isConstant is false and rows are already cached: it
     * just rebinds listMapLoan. Otherwise it requests page pageNo of pageSize rows. The mHandler
     * paths always pass true and false, so a pull always hits the server and shows no dialog.
     */
    public void startRequestNewLoan(boolean isConstant, boolean showLoading) {
        if (!isConstant && listMapLoan != null && listMapLoan.size() > 0) {
            mAdapter.setList_arrow(listMapLoan);
            mAdapter.notifyDataSetChanged();
        } else {
            //红包列表
            GetRedMoneyListRequest getRedMoneyListRequest = new GetRedMoneyListRequest();
            LogUtils.d(TAG, "startRequestNewLoan");
            getRedMoneyListRequest.setRedtype(redtype);
            getRedMoneyListRequest.setPageno(pageNo);
            getRedMoneyListRequest.setPagesize(pageSize);
            // Requires a logged-in user in the application singleton, because the session id is
            // read from it with no check.
            getRedMoneyListRequest.setSessionId(ZKBCApplication.getInstance().getP2pUser().getSessionId());
            RequestManagerZK rm = new RequestManagerZK();
            rm.setListFlag("redMoneyList");
            if (showLoading) {
                DialogUtil.showLoading(getActivity());
            }
            rm.startHttpRequest(getActivity(), getRedMoneyListRequest,
                    new RequestManagerZK.IResponseCallBack() {
                        @Override
                        public void onSuccess(Model_responseResult response) {
                            DialogUtil.dismisLoading();
                            //数据追加,初次请求显示该数据.
                            boolean hasMoreData = true;
                            // Example: listMapLoan holds 20 rows and a pull-down sets pageNo to 1.
                            // The list is cleared in place, so the adapter's reference stays
                            // valid, and it is refilled with the new page, or left empty with a
                            // toast when the page is null.
                            if (pageNo == 1 && listMapLoan != null) {
                                listMapLoan.clear();
                                if (response.responseListMap != null) {
                                    listMapLoan.addAll(response.responseListMap);
                                } else {
                                    //第一次请求没有数据
                                    Toast.makeText(getContext(), "没有数据呢,亲", Toast.LENGTH_SHORT).show();
                                }
                            } else if (pageNo > 1) {//追加数据
                                // With no list held yet (page 1 came back empty), the page's
                                // list becomes the cached list.
                                if (response.responseListMap != null && listMapLoan == null) {
                                    // Example: page 1 returned null, so listMapLoan is still null.
                                    // Scrolling then sets pageNo to 2, and a 10-row answer becomes
                                    // the list itself.
                                    listMapLoan = response.responseListMap;
                                } else if (response.responseListMap != null) {
                                    listMapLoan.addAll(response.responseListMap);
                                } else {//列表已经已经展示完毕.
                                    hasMoreData = false;
                                    pageNo = pageNo - 1;
                                }
                            } else {//初次请求
                                listMapLoan = response.responseListMap;
                            }
                            //有数据时进行页面赋值,否则显示空视图.
                            if (listMapLoan != null && listMapLoan.size() > 0) {
                                noLog.setVisibility(View.GONE);
                                mAdapter.setList_arrow(listMapLoan);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                noLog.setVisibility(View.VISIBLE);
                            }

                            // Both indicators are ended whatever kind of pull started the request.
                            // hasMoreData is false only when a later page came back null, which
                            // tells the list its footer has reached the end.
                            mPullListView.onPullDownRefreshComplete();
                            mPullListView.onPullUpRefreshComplete();
                            mPullListView.setHasMoreData(hasMoreData);
                        }

                        @Override
                        public void onFailure(Model_responseResult response) {
                            DialogUtil.dismisLoading();
                            mPullListView.onPullDownRefreshComplete();
                            mPullListView.onPullUpRefreshComplete();
                            // The list is left as it was; a later page that failed is stepped
                            // back, so it is asked for again. A toast appears only when the server
                            // sent a non-blank message.
                            if (pageNo > 1) {
                                pageNo = pageNo - 1;
                            }
                            if (!StringUtil.isBlank(response.statusMessage)) {
                                ToastUtils.ToastShort(getContext(),
                                        response.statusMessage);
                            }
                        }

                        @Override
                        public void failure() {
                            // No message is available here; this steps a failed later page back
                            // and stops the indicators and the dialog.
                            if (pageNo > 1) {
                                pageNo = pageNo - 1;
                            }
                            mPullListView.onPullDownRefreshComplete();
                            mPullListView.onPullUpRefreshComplete();
                            DialogUtil.dismisLoading();
                        }
                    });
        }
    }
}
