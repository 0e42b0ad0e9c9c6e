/*
 * Shows a paged list of debt entries from the server, ten rows per page, in a pull-to-refresh
 * list, and opens a detail screen for a tapped row. A pull gesture starts a short worker thread
 * that waits 300 ms and posts PULLDOWN or PULLUP to mHandler. The handler runs on the main thread,
 * resets or advances pageNo, and calls startRequestNewLoan. The request callbacks merge rows into
 * listMapLoan, which the adapter shares, switch between the list and the empty-state view, and
 * step pageNo back when a later page is empty or fails. onAttach must run before initView, since
 * the adapter and row clicks use the context it stores.
 */
package com.torbevan.bgy.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.torbevan.bgy.R;
import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.ui.Act_ZhaiQuanDetial;
import com.torbevan.bgy.ui.adapter.ZhaiQuan_FragmentAdapter;
import com.torbevan.bgy.ui.pullfefreshview.PullToRefreshBase;
import com.torbevan.bgy.ui.pullfefreshview.PullToRefreshListView;
import com.torbevan.bgy.util.CheckNetWorkUtil;
import com.torbevan.bgy.util.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.quavalor.p2p.fep.message.protocol.SearchDebtListRequest;

public class Fragment_invest_child3 extends Fragment_base implements AdapterView.OnItemClickListener {
    private PullToRefreshListView mPullListView;

    private final String TAG = Fragment_invest_child3.class.getSimpleName();
    private Bundle bundle;
    private ZhaiQuan_FragmentAdapter zhaiQuan_FragmentAdapter;
    private static final String KEY_CONTENT = "Fragment1:Content";
    /**
     * Chooses the search type sent with each request: 40 sends "1" and any other value sends "0",
     * so at its initial 20 the request carries "0".
     */
    private int currentRequestCondition = 20;
    /**
     * This instance's page counter.
     */
    private int pageNo = 1;
    /**
     * Rows asked for per page; the handler passes it to startRequestNewLoan, which puts it in the
     * request next to pageNo.
     */
    private int pageSize = 10;
    /**
     * Rows gathered over all loaded pages. The adapter is given this same list and row clicks
     * index into it, so it must stay in step with what is displayed.
     */
    private List<HashMap<String, String>> listMapLoan = new ArrayList<>();
    private LinearLayout noLog;
    private TextView tv_nolog;
    private Context mContext;
    private Handler mHandler = null;
    /**
     * Message codes posted from the refresh threads to mHandler: PULLDOWN reloads from page 1 and
     * PULLUP loads the next page.
     */
    private final int PULLDOWN = 0x00000001;
    private final int PULLUP = 0x00000002;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, "onCreat");
        // Restores the bundle written by onSaveInstanceState under KEY_CONTENT; without saved
        // state it stays null.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT)) {
            bundle = savedInstanceState.getBundle(KEY_CONTENT);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_invest_child, container, false);
        LogUtils.d(TAG, "onCreateView");
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs before mHandler is created, because the refresh listeners only read
        // mHandler when a pull happens, after this method has returned.
        initView(getView());
        LogUtils.d(TAG, "onActivityCreated");
        // Created here on the main thread, so its messages, and the requests they start, run on
        // the main thread and not on the refresh threads.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case PULLDOWN:
                        pageNo = 1;
                        // With allow true a request is always sent, without the loading dialog;
                        // because pageNo is 1, onSuccess clears the old rows first.
                        startRequestNewLoan(true, pageSize, false);
                        break;
                    case PULLUP:
                        // Incremented before the request. It is stepped back if that page comes
                        // back empty or fails.
                        pageNo++;
                        startRequestNewLoan(true, pageSize, false);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void initView(View view) {
        LogUtils.d(TAG, "initView");
        tv_nolog = (TextView) view.findViewById(R.id.tv_nolog);
        noLog = (LinearLayout) view.findViewById(R.id.noLog);
        mPullListView = (PullToRefreshListView) view.findViewById(R.id.lv_product);
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        // mContext is the application context stored in onAttach, which runs before
        // onActivityCreated calls this method.
        zhaiQuan_FragmentAdapter = new ZhaiQuan_FragmentAdapter(mContext);
        ListView mListView = mPullListView.getRefreshableView();
        // Row separators are removed by clearing the divider and setting its height to 0.
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mListView.setAdapter(zhaiQuan_FragmentAdapter);
        // Row taps are handled by this fragment's onItemClick.
        mListView.setOnItemClickListener(this);
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // The worker thread only waits 300 ms and then hands over to mHandler;
                            // the data request itself starts on the handler's thread.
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
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // Same delay and hand-off as the pull-down path, but posting PULLUP so
                            // the handler advances pageNo.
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.d(TAG, "onSaveInstanceState");
        // Writes back the bundle restored in onCreate, or null if there was none, so it survives
        // the next recreation.
        outState.putBundle(KEY_CONTENT, bundle);
    }

    /**
     * 债权列表request
     *
     * @param allow     是否允许
     * @param pageSize  每页条数
     * @param isloading 是否显示加载框
     */
    public void startRequestNewLoan(boolean allow, int pageSize, boolean isloading) {
        // A request is sent when allow is true or no rows are held; otherwise the else branch only
        // rebinds the held rows. Example: allow false with 10 rows held skips the network and just
        // calls notifyDataSetChanged.
        if (allow || listMapLoan == null || listMapLoan.size() <= 0) {
            SearchDebtListRequest debtListRequest = new SearchDebtListRequest();
            LogUtils.d(TAG, "startRequestNewLoan");
            debtListRequest.setSearchtype("0");
            if (currentRequestCondition == 40) {
                debtListRequest.setSearchtype("1");
            }
            // Uses the page counter field, not a parameter, so the caller must set pageNo first.
            debtListRequest.setPageno(pageNo);
            debtListRequest.setPagesize(pageSize);

            if (isloading) {
                DialogUtil.showLoading(getActivity());
            }

            RequestManagerZK rm = new RequestManagerZK();
            rm.setListFlag("debtList");
            rm.startHttpRequest(getActivity(), debtListRequest, new RequestManagerZK.IResponseCallBack() {
                @Override
                public void onSuccess(Model_responseResult responseResult) {
                    LogUtils.d(TAG, "onSuccess");
                    boolean hasMoreData = true;
                    // Page 1 replaces the old rows, so the list is cleared even when the response
                    // turns out empty.
                    if (pageNo == 1) {
                        listMapLoan.clear();
                    }
                    // Worked case: after two pull-ups pageNo is 3. An empty page 3 sets
                    // hasMoreData false and returns pageNo to 2, so the next pull-up asks for page
                    // 3 again. An empty page 1 leaves hasMoreData true and the list empty.
                    if (responseResult.responseListMap == null || responseResult.responseListMap.size() == 0) {
                        if (pageNo > 1) {
                            hasMoreData = false;
                            pageNo--;
                        }
                    } else {
                        listMapLoan.addAll(responseResult.responseListMap);
                    }
                    // The empty-state view, with its no-record text, is shown only when no rows
                    // are held after the merge.
                    if (listMapLoan != null && listMapLoan.size() > 0) {
                        noLog.setVisibility(View.GONE);
                    } else {
                        noLog.setVisibility(View.VISIBLE);
                        tv_nolog.setText("暂无记录");
                    }
                    // The adapter is handed the same list object each time and then told to
                    // redraw.
                    zhaiQuan_FragmentAdapter.setList_arrow(listMapLoan);
                    zhaiQuan_FragmentAdapter.notifyDataSetChanged();

                    DialogUtil.dismisLoading();
                    // Both refresh indicators are completed because one request method serves both
                    // pull-down and pull-up.
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                    mPullListView.setHasMoreData(hasMoreData);
                }

                @Override
                public void onFailure(Model_responseResult responseResult) {
                    // With the no-connection flag set, the held rows are dropped and the adapter
                    // gets null. Otherwise the previous rows stay, but the empty-state view is
                    // still made visible.
                    if (CheckNetWorkUtil.isNotConnetion) {
                        listMapLoan.clear();
                        zhaiQuan_FragmentAdapter.setList_arrow(null);
                        zhaiQuan_FragmentAdapter.notifyDataSetChanged();
                    }
                    noLog.setVisibility(View.VISIBLE);
                    // A failed later page is stepped back so the next pull-up repeats it; page 1
                    // stays at 1.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    DialogUtil.dismisLoading();
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                    ToastUtils.ToastShort(getContext(), responseResult.statusMessage);
                }

                @Override
                public void failure() {
                    // Same cleanup as onFailure, but this callback carries no result, so no toast
                    // is shown.
                    if (CheckNetWorkUtil.isNotConnetion) {
                        listMapLoan.clear();
                        zhaiQuan_FragmentAdapter.setList_arrow(null);
                        zhaiQuan_FragmentAdapter.notifyDataSetChanged();
                    }
                    noLog.setVisibility(View.VISIBLE);
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                    DialogUtil.dismisLoading();
                }
            });
        } else {
            // 已有数据且不强制请求时直接刷新列表
            zhaiQuan_FragmentAdapter.setList_arrow(listMapLoan);
            zhaiQuan_FragmentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtils.d(TAG, "onAttach");
        // Only the application context is kept; it builds the adapter and the detail Intent.
        mContext = activity.getApplicationContext();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(mContext, Act_ZhaiQuanDetial.class);
        // The tapped row's position indexes listMapLoan directly, and that row's "debtid" value
        // goes to the detail screen under the same key.
        intent.putExtra("debtid", listMapLoan.get(position).get("debtid"));
        startActivity(intent);
    }

    @Override
    public String getFragmentTag() {
        LogUtils.d(TAG, "getFragmentTag");
        return TAG;
    }

    public int getPageSize() {
        return pageSize;
    }
}
