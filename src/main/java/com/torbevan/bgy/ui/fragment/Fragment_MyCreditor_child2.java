/*
 * Shows a paged list fetched with a SearchMyDebtListRequest of search type "1", where each row's
 * button asks for confirmation and then sends an UnsellDebtRequest for that row. Pull gestures
 * post PULLDOWN or PULLUP to mHandler from a thread that waits 300 ms, and the handler resets or
 * advances pageNo before calling requestMyCreditor. The response callback merges pages into
 * listMapLoan, and a successful unsell removes the row at the tapped index. initView runs from
 * onActivityCreated with the application context from onAttach, so mAdapter and the views exist
 * only after that.
 */
package com.torbevan.bgy.ui.fragment;

import android.app.Activity;
import android.content.Context;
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
import com.torbevan.bgy.ui.adapter.MyCreditorMakingAdapter;
import com.torbevan.bgy.ui.pullfefreshview.PullToRefreshBase;
import com.torbevan.bgy.ui.pullfefreshview.PullToRefreshListView;
import com.torbevan.bgy.util.DialogUtil;
import com.torbevan.bgy.util.MyDialogUtil;

import java.util.HashMap;
import java.util.List;

import net.quavalor.p2p.fep.message.protocol.SearchMyDebtListRequest;
import net.quavalor.p2p.fep.message.protocol.UnsellDebtRequest;

public class Fragment_MyCreditor_child2 extends Fragment_base implements
        AdapterView.OnItemClickListener {

    private final String TAG = Fragment_MyCreditor_child2.class.getSimpleName();
    private PullToRefreshListView mPullListView;
    private MyCreditorMakingAdapter mAdapter;
    private Context mContext;
    private final int pageSize = 10;
    /**
     * This instance's page counter, separate from child1's.
     */
    private int pageNo = 1;
    private Bundle bundle;
    /**
     * The key matches Fragment_MyCreditor_child1's, which is harmless because each fragment saves
     * into its own Bundle.
     */
    private static final String KEY_CONTENT = "Fragment1:Content";
    /**
     * Null until the first successful list response. unsellDebt indexes it by the position
     * reported by the adapter button.
     */
    private List<HashMap<String, String>> listMapLoan;
    private Handler mHandler;
    private boolean mIsStart = true;
    private final int PULLDOWN = 1;
    private final int PULLUP = 2;
    private LinearLayout noLog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, "onCreat");
        if (savedInstanceState != null
                && savedInstanceState.containsKey(KEY_CONTENT)) {
            bundle = savedInstanceState.getBundle(KEY_CONTENT);
        }

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mycreditor, container,
                false);
        LogUtils.d(TAG, "onCreateView");
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView(getView());

        // Bound to the main thread's looper, because it is created in onActivityCreated, so the
        // requests it triggers touch views on the UI thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case PULLDOWN:
                        // Pull-down resets to page 1 with refresh true, which clears and refills
                        // the held list in place.
                        pageNo = 1;
                        requestMyCreditor(pageNo, true, false);
                        break;
                    case PULLUP:

                        // Moves to the next page before requesting it, e.g. 2 becomes 3. A failure
                        // rolls it back.
                        pageNo = ++pageNo;
                        requestMyCreditor(pageNo, false, false);
                        break;
                }
            }
        };

    }

    private void initView(View view) {

        LogUtils.d(TAG, "initView");

        noLog = (LinearLayout) view.findViewById(R.id.noLog);

        mPullListView = (PullToRefreshListView) view
                .findViewById(R.id.lv_product);

        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);

        // mContext must already be set by onAttach, or the adapter would get null.
        mAdapter = new MyCreditorMakingAdapter(mContext);
        ListView mListView = mPullListView.getRefreshableView();
        mListView.setDivider(null);
        mListView.setDividerHeight(0);

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        mPullListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        mIsStart = true;
                        // The worker thread only sleeps and posts. Every network call and view
                        // change happens in the handler on the main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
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

        // The String position from the adapter is parsed once here, and a non-numeric value throws
        // NumberFormatException before any dialog appears.
        mAdapter.setOnItemBtnClickListener(new MyCreditorMakingAdapter.onItemBtnClickListener() {
            @Override
            public void onItemButtonClick(String position) {
                creatDialog(Integer.parseInt(position));
            }
        });

    }

    /**
     * Nothing is sent until the user presses the dialog's confirm button, which then calls
     * unsellDebt with the index captured here.
     */
    private void creatDialog(final int position) {
        MyDialogUtil.showNoticeOnlyWithMsg(getContext(), "您确认撤回操作吗？", "确定",
                new MyDialogUtil.DialogBtnonClick() {

                    @Override
                    public void dialogBtnOnclickListener() {
                        unsellDebt(position);
                    }
                });

    }

    /**
     * The pageNo parameter shadows the field and is what the callbacks read. With refresh set and
     * a list held, the list is cleared and refilled in place, so the adapter keeps the same
     * reference.
     */
    public void requestMyCreditor(final int pageNo, final boolean refresh, final boolean showLoading) {
        // The counter follows the page asked for, so the screen's reload of page 1 starts it again.
        this.pageNo = pageNo;
        SearchMyDebtListRequest request = new SearchMyDebtListRequest();

        // Search type "1" is the only field that differs from Fragment_MyCreditor_child1's
        // request.
        request.setSearchtype("1");
        request.setPageno(pageNo);
        request.setPagesize(pageSize);
        // Requires a logged-in user in the application, since getSessionId is called on
        // getP2pUser's result directly.
        request.setSessionId(ZKBCApplication.getInstance().getP2pUser()
                .getSessionId());

        RequestManagerZK zk = new RequestManagerZK();
        zk.setListFlag("debtList");

        if (showLoading) {
            DialogUtil.showLoading(getActivity());
        }

        zk.startHttpRequest(getActivity(), request,
                new RequestManagerZK.IResponseCallBack() {

                    @Override
                    public void onSuccess(Model_responseResult response) {

                        DialogUtil.dismisLoading();
                        boolean hasMoreData = true;

                        // A refresh before any list exists falls to the else branch, where page 1
                        // adopts the response list directly.
                        if (refresh && listMapLoan != null) {
                            listMapLoan.clear();
                            if (response.responseListMap != null)
                                listMapLoan.addAll(response.responseListMap);

                        } else {

                            // Page 1 and refreshes always leave hasMoreData true, even when fewer
                            // than ten rows arrive.
                            // With no list held yet, the page's list becomes the list.
                            if(pageNo > 1){
                                if(response.responseListMap != null && listMapLoan == null)
                                    listMapLoan = response.responseListMap;
                                else if(response.responseListMap != null)
                                    listMapLoan.addAll(response.responseListMap);
                                else
                                    hasMoreData = false;
                            }else {
                                listMapLoan = response.responseListMap;
                            }

                        }

                        // When the list is null or empty, only noLog is shown and the adapter is
                        // not given the list.
                        if (listMapLoan != null && listMapLoan.size() > 0) {
                            noLog.setVisibility(View.GONE);
                            mAdapter.setList_arrow(listMapLoan);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            noLog.setVisibility(View.VISIBLE);
                        }

                        mPullListView.onPullDownRefreshComplete();
                        mPullListView.onPullUpRefreshComplete();
                        // hasMoreData becomes false only when a page after the first returns a
                        // null list.
                        mPullListView.setHasMoreData(hasMoreData);
                    }

                    @Override
                    public void onFailure(Model_responseResult response) {

                        DialogUtil.dismisLoading();
                        mPullListView.onPullDownRefreshComplete();
                        mPullListView.onPullUpRefreshComplete();
                        // Rolls the field back from the parameter. For example, a failed page 4
                        // leaves 3, so the next pull-up retries page 4.
                        if (pageNo > 1)
                            Fragment_MyCreditor_child2.this.pageNo = pageNo - 1;

                        // Unlike the first tab, the toast is shown even when statusMessage is
                        // empty, so statusMessage must be non-null.
                        ToastUtils.ToastShort(getContext(),
                                response.statusMessage);

                    }

                    @Override
                    public void failure() {

                        // No response is passed here, so only the counter, the indicators and the
                        // dialog are reset.
                        if (pageNo > 1)
                            Fragment_MyCreditor_child2.this.pageNo = pageNo - 1;
                        mPullListView.onPullDownRefreshComplete();
                        mPullListView.onPullUpRefreshComplete();
                        DialogUtil.dismisLoading();
                    }
                });
    }


    /**
     * Sends the unsell request for the row at position. The list changes only on success.
     */
    private void unsellDebt(final int position) {
        UnsellDebtRequest request = new UnsellDebtRequest();

        // The row's "debtid" string is parsed to an int. A missing key or a non-numeric value
        // throws before the request starts.
        request.setDebtid(Integer.parseInt(listMapLoan.get(position).get("debtid")));

        RequestManagerZK zk = new RequestManagerZK();
        // The dialog is shown before the request and dismissed in each of the three callbacks.
        DialogUtil.showLoading(getContext());
        zk.startHttpRequest(getContext(), request,
                new RequestManagerZK.IResponseCallBack() {

                    @Override
                    public void onSuccess(Model_responseResult response) {
                        DialogUtil.dismisLoading();

                        DialogUtil.ImgeToast(getActivity(), R.drawable.cxsuccess_icon);
                        // Removes by the index captured when the button was tapped, then gives the
                        // adapter the same list and redraws.
                        listMapLoan.remove(position);
                        mAdapter.setList_arrow(listMapLoan);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Model_responseResult response) {

                        DialogUtil.dismisLoading();
                        ToastUtils.ToastShort(getContext(),
                                response.statusMessage);

                    }

                    @Override
                    public void failure() {

                        // Called without a response, so the dialog is dismissed and the list is
                        // left as it is.
                        DialogUtil.dismisLoading();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.d(TAG, "onSaveInstanceState");
        // Stores whatever bundle holds, which is null unless onCreate restored one.
        outState.putBundle(KEY_CONTENT, bundle);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtils.d(TAG, "onAttach");
        // Keeps the application context, which initView hands to the adapter.
        mContext = activity.getApplicationContext();
    }

    /**
     * Row taps do nothing; rows act only through the adapter's button.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    /**
     * Returns the simple class name, which is also the log tag.
     */
    @Override
    public String getFragmentTag() {
        LogUtils.d(TAG, "getFragmentTag");
        return TAG;
    }
}
