/*
 * Lists the user's investments for the search type given at construction, adding pages as the user
 * scrolls and reloading from page one on pull-down. initView looks up the list and the empty view,
 * and initListener attaches the refresh callbacks. After that, mHandler is created; the callbacks'
 * worker threads post PULLDOWN or PULLUP to it after 300 ms. The handler sets the shared pageNo
 * field and calls startRequestNewLoan. Its callbacks merge the answer into listMapLoan, toggle the
 * empty view, end the indicators, and step pageNo back when a later page fails or comes back
 * empty. Tapping a row opens the product detail screen for that row's loan id.
 */
package com.torbevan.bgy.ui.fragment;

import android.annotation.SuppressLint;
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

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.torbevan.bgy.R;
import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.ui.Act_ProductDetial;
import com.torbevan.bgy.ui.adapter.MyLicaiAdapter;
import com.torbevan.bgy.ui.pullfefreshview.PullToRefreshBase;
import com.torbevan.bgy.ui.pullfefreshview.PullToRefreshListView;
import com.torbevan.bgy.util.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.quavalor.p2p.fep.message.protocol.SearchMyInvestListRequest;

/**
 * Built with searchtype, so the lint check against non-default constructors is suppressed. The
 * no-argument constructor is for the system's recreation, which restores searchtype from the saved
 * state.
 */
@SuppressLint("ValidFragment")
public class Fragment_MyLicai_child extends Fragment_base implements AdapterView.OnItemClickListener {
    private final String TAG = Fragment_MyLicai_child.class.getSimpleName();
    /**
     * Key whose presence in the saved state tells onCreate to restore both bundle and searchtype.
     */
    private static final String KEY_CONTENT = "Fragment1:Content";
    private Context mContext;
    /**
     * Carried across recreation only: read in onCreate and written in onSaveInstanceState.
     */
    private Bundle bundle;
    private HashMap<String, String> map;
    private MyLicaiAdapter licaiAdapter;
    /**
     * One-based page counter. startRequestNewLoan reads it when building the request and again in
     * its callbacks.
     */
    private int pageNo = 1;
    private final int pageSize = 10;
    private boolean mIsStart = true;
    private ListView mListView;
    /**
     * Rows shown so far, null until an answer brings a list. Row taps index into it by position.
     */
    private List<HashMap<String, String>> listMapLoan;
    private LinearLayout noLog;
    /**
     * Built on the main thread in onActivityCreated, so the requests it triggers start there.
     */
    private Handler mHandler;
    private PullToRefreshListView mPullListView;
    private final int PULLDOWN = 1;
    private final int PULLUP = 2;
    /**
     * Sent as the request's search type. It is saved and restored so a recreated fragment asks for
     * the same list.
     */
    private String searchtype;

    /**
     * Used when the caller chooses which investment list to show.
     */
    public Fragment_MyLicai_child(String searchtype) {
        super();
        this.searchtype = searchtype;
    }

    public Fragment_MyLicai_child() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, "onCreat");
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT)) {
            bundle = savedInstanceState.getBundle(KEY_CONTENT);
            // Both values are written together in onSaveInstanceState, so when the key is present,
            // searchtype was saved too.
            searchtype = savedInstanceState.getString("searchtype");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_licaicp_child, container, false);
        LogUtils.d(TAG, "onCreateView");
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initListener uses the views that initView looks up, so initView must run first.
        initView(getView());
        initListener();
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                case PULLDOWN:
                    // Pull-down resets the counter to 1 and asks for a full replace. Pull-up
                    // advances the counter and appends.
                    pageNo = 1;
                    startRequestNewLoan(true);
                    break;
                case PULLUP:
                    pageNo++;
                    // startRequestNewLoan reads the field that was just advanced. For example,
                    // after page 1 has loaded, the next scroll sends page 2.
                    startRequestNewLoan(false);
                    break;
                }
            }
        };
    }

    private void initView(View view) {
        LogUtils.d(TAG, "initView");
        mPullListView = (PullToRefreshListView) view.findViewById(R.id.lv_product);
        // Dragging up from the bottom is off, so the end-of-list scroll is what fires
        // onPullUpToRefresh.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        noLog = (LinearLayout) view.findViewById(R.id.noLog);
        // mContext, the application context from onAttach, is already set because onAttach runs
        // before onActivityCreated.
        licaiAdapter = new MyLicaiAdapter(mContext);
        mListView = mPullListView.getRefreshableView();
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mListView.setAdapter(licaiAdapter);
        mListView.setOnItemClickListener(this);
    }

    private void initListener() {
        mListView.setOnItemClickListener(this);
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mIsStart = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Waits 300 ms on a worker thread before posting. An interrupt skips
                            // the post, so no request starts.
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
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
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

    private void initData() {
        listMapLoan = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < 10; i++) {
            map = new HashMap<String, String>();
            listMapLoan.add(map);
        }
        licaiAdapter.setList_arrow(listMapLoan);
        licaiAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.d(TAG, "onSaveInstanceState");
        outState.putBundle(KEY_CONTENT, bundle);
        // Stored next to the bundle so onCreate can restore the list's search type.
        outState.putString("searchtype", searchtype);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtils.d(TAG, "onAttach");
        mContext = activity.getApplicationContext();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(mContext, Act_ProductDetial.class);
        // The row's loanid goes to the detail screen as investId; position is used directly as the
        // index into listMapLoan.
        intent.putExtra("investId", listMapLoan.get(position).get("loanid"));
        intent.putExtra("title", "项目详情");
        startActivity(intent);
    }

    @Override
    public String getFragmentTag() {
        LogUtils.d(TAG, "getFragmentTag");
        return TAG;
    }

    /**
     * Reads the pageNo field rather than taking a page parameter, so callers must set the counter
     * first. A later page that fails is stepped back, so it is asked for again.
     */
    public void startRequestNewLoan(final boolean refresh) {

        SearchMyInvestListRequest searchMyInvestListRequest = new SearchMyInvestListRequest();

        LogUtils.d(TAG, "startRequestNewLoan");
        searchMyInvestListRequest.setSearchtype(searchtype);
        searchMyInvestListRequest.setPageno(pageNo);
        searchMyInvestListRequest.setPagesize(pageSize); // 默认是10
        searchMyInvestListRequest.setSessionId(ZKBCApplication.getInstance().getP2pUser().getSessionId());
        RequestManagerZK rm = new RequestManagerZK();
        rm.setListFlag("investList");
        // The callbacks read the pageNo field as it stands when the answer arrives, not a copy of
        // the page that was sent.
        rm.startHttpRequest(getActivity(), searchMyInvestListRequest, new RequestManagerZK.IResponseCallBack() {
            @Override
            public void failure() {
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                noLog.setVisibility(View.VISIBLE);
                DialogUtil.dismisLoading();
                if (pageNo > 1) {
                    pageNo--;
                }
            }

            @Override
            public void onSuccess(Model_responseResult response) {
                DialogUtil.dismisLoading();
                boolean hasMoreData = true; // 是否还有数据可以加载
                // A refresh over an existing list clears it in place and refills it; a null answer
                // leaves it empty, so the empty view appears.
                if (refresh && listMapLoan != null) {
                    listMapLoan.clear();
                    if (response.responseListMap != null) {
                        listMapLoan.addAll(response.responseListMap);
                    }
                } else {
                    // An empty later page turns off loading more and steps the counter back. For
                    // example, if page 3 comes back null, pageNo returns to 2, and the next scroll
                    // asks for page 3 again.
                    // With no list held yet, the page's list becomes the list.
                    if (pageNo > 1) {
                        if (response.responseListMap != null && listMapLoan == null) {
                            listMapLoan = response.responseListMap;
                        } else if (response.responseListMap != null) {
                            listMapLoan.addAll(response.responseListMap);
                        } else {
                            hasMoreData = false;
                            pageNo--;
                        }
                    } else if (response.responseListMap != null) {
                        listMapLoan = response.responseListMap;
                    }
                }

                // With no rows, the adapter is left as it was and only the empty view changes.
                if (listMapLoan != null && listMapLoan.size() > 0) {
                    noLog.setVisibility(View.GONE);
                    licaiAdapter.setList_arrow(listMapLoan);
                    licaiAdapter.notifyDataSetChanged();
                } else {
                    noLog.setVisibility(View.VISIBLE);
                }
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                // This is false only after an empty later page; the next pull-down passes true
                // again.
                mPullListView.setHasMoreData(hasMoreData);
                // A second notify after the indicators end; in the branch with rows, the adapter
                // was already notified above.
                licaiAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Model_responseResult response) {
                DialogUtil.dismisLoading();
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                // The empty view is shown on every failure, whatever rows the list already holds.
                noLog.setVisibility(View.VISIBLE);
                if (pageNo > 1) {
                    pageNo--;
                }
                // The toast appears only when the response carries a non-empty message.
                if (response.statusMessage.length() > 0) {
                    ToastUtils.ToastShort(getContext(), response.statusMessage);
                }
            }
        });
    }
}
