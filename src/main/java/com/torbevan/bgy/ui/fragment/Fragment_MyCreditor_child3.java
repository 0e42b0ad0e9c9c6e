/*
 * Lists the signed-in user's debts for one fixed search type and keeps the rows gathered so far in
 * listMapLoan. onActivityCreated wires the pull-to-refresh list and then creates mHandler. The
 * refresh listener's worker threads post PULLDOWN or PULLUP to mHandler, which sets the page
 * counter and calls requestMyCreditor. The request's callbacks replace, clear or extend
 * listMapLoan, switch between the list and the empty view, and end the pull indicators. The
 * handler and the callbacks share the pageNo field, and the callbacks step it back when a later
 * page fails.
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
import com.torbevan.bgy.ui.adapter.MyCreditorMakedAdapter;
import com.torbevan.bgy.ui.pullfefreshview.PullToRefreshBase;
import com.torbevan.bgy.ui.pullfefreshview.PullToRefreshListView;
import com.torbevan.bgy.util.DialogUtil;

import java.util.HashMap;
import java.util.List;

import net.quavalor.p2p.fep.message.protocol.SearchMyDebtListRequest;

/**
 * Shows the user's debt list, ten rows per page, with pull-down to reload and scroll-to-end to
 * load the next page. The gesture loads go through mHandler, so they start on the main thread.
 */
public class Fragment_MyCreditor_child3 extends Fragment_base implements AdapterView.OnItemClickListener {
    private final String TAG = Fragment_MyCreditor_child3.class.getSimpleName();
    /**
     * Key under which bundle is saved, and whose presence onCreate checks before restoring it.
     */
    private static final String KEY_CONTENT = "Fragment1:Content";
    private Context mContext;
    /**
     * Carried across recreation only: read back in onCreate and written out again in
     * onSaveInstanceState.
     */
    private Bundle bundle;
    private HashMap<String, String> map;
    private MyCreditorMakedAdapter mAdapter;
    /**
     * One-based number of the last page asked for. The handler moves it on gestures,
     * requestMyCreditor sets it to the page it sends, and the failure callbacks step it back.
     */
    private int pageNo = 1;
    private final int pageSize = 10;
    private boolean mIsStart = true;
    /**
     * Rows gathered so far. It stays null until an answer brings a list, and it is given to the
     * adapter whenever it has rows.
     */
    private List<HashMap<String, String>> listMapLoan;
    private LinearLayout noLog;
    /**
     * Created on the main thread in onActivityCreated, so handleMessage runs there even though the
     * refresh callbacks post from worker threads.
     */
    private Handler mHandler;
    private PullToRefreshListView mPullListView;
    /**
     * Message codes for the handler: PULLDOWN reloads from page one, and PULLUP loads the next
     * page.
     */
    private final int PULLDOWN = 1;
    private final int PULLUP = 2;

    public Fragment_MyCreditor_child3() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, "onCreat");
        // Restores the bundle only when the key was saved. If bundle was null at save time, the
        // key is still stored, so bundle comes back as null.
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
        // The third argument is false because the fragment manager attaches the returned view to
        // the container itself.
        View v = inflater.inflate(R.layout.fragment_mycreditor, container, false);
        LogUtils.d(TAG, "onCreateView");
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() returns the view made in onCreateView, which the lifecycle has already run by
        // this point.
        initView(getView());
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                case PULLDOWN:
                    pageNo = 1;
                    // refresh is true, so an existing list is cleared and refilled; showLoading is
                    // false, so no dialog opens.
                    requestMyCreditor(pageNo, true, false);
                    break;
                case PULLUP:
                    // The counter moves before the request goes out. For example, after pages 1
                    // and 2 have loaded, the next scroll asks for page 3. A failure moves it back.
                    pageNo++;
                    // refresh is false, so the answer is appended to listMapLoan rather than
                    // replacing it.
                    requestMyCreditor(pageNo, false, false);
                    break;
                }
            }
        };
    }

    private void initView(View view) {
        LogUtils.d(TAG, "initView");
        noLog = (LinearLayout) view.findViewById(R.id.noLog);
        mPullListView = (PullToRefreshListView) view.findViewById(R.id.lv_product);
        // Dragging up from the bottom is off, so reaching the end of the list by scrolling is what
        // calls onPullUpToRefresh.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        // mContext is the application context set in onAttach, which runs before
        // onActivityCreated, so it is already set here.
        mAdapter = new MyCreditorMakedAdapter(mContext);
        ListView mListView = mPullListView.getRefreshableView();
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // An item's button only shows a short toast of the string the adapter passes back.
        mAdapter.setOnItemBtnClickListener(new MyCreditorMakedAdapter.onItemBtnClickListener() {
            @Override
            public void onItemButtonClick(String position) {
                ToastUtils.ToastShort(mContext, position);
            }
        });
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mIsStart = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The worker thread waits 300 ms and then posts the message. If the
                            // thread is interrupted, no message is sent and no request starts.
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

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.d(TAG, "onSaveInstanceState");
        outState.putBundle(KEY_CONTENT, bundle);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtils.d(TAG, "onAttach");
        // The application context outlives the activity; it is used for the adapter and the
        // item-button toast.
        mContext = activity.getApplicationContext();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public String getFragmentTag() {
        LogUtils.d(TAG, "getFragmentTag");
        return TAG;
    }

    /**
     * The pageNo parameter shadows the counter field. The search type is always "20". showLoading
     * only opens the dialog; every callback closes it whether or not it was shown.
     */
    public void requestMyCreditor(final int pageNo, final boolean refresh, final boolean showLoading) {
        // The counter follows the page asked for, so the screen's reload of page 1 starts it again.
        this.pageNo = pageNo;
        SearchMyDebtListRequest request = new SearchMyDebtListRequest();
        request.setSearchtype("20");
        request.setPageno(pageNo);
        request.setPagesize(pageSize); // 默认是10
        // Each request carries the session id of the user held by the application object.
        request.setSessionId(ZKBCApplication.getInstance().getP2pUser().getSessionId());
        RequestManagerZK zk = new RequestManagerZK();
        zk.setListFlag("debtList");
        if (showLoading) {
            DialogUtil.showLoading(getActivity());
        }
        zk.startHttpRequest(getActivity(), request, new RequestManagerZK.IResponseCallBack() {
            @Override
            public void onSuccess(Model_responseResult response) {
                DialogUtil.dismisLoading();
                // Stays true unless a later page answers with no list, which turns scroll loading
                // off.
                boolean hasMoreData = true;
                // A refresh over an existing list clears it in place, so listMapLoan stays the
                // same object. A null answer leaves that list empty.
                if (refresh && listMapLoan != null) {
                    listMapLoan.clear();
                    if (response.responseListMap != null) {
                        listMapLoan.addAll(response.responseListMap);
                    }
                } else {

                    // pageNo here is the parameter, the page this request asked for, not the
                    // field.
                    if (pageNo > 1) {
                        if (response.responseListMap != null && listMapLoan == null) {
                            // No list held yet (page 1 came back empty): this page's list becomes it.
                            listMapLoan = response.responseListMap;
                        } else if (response.responseListMap != null) {
                            listMapLoan.addAll(response.responseListMap);
                        } else {
                            hasMoreData = false;
                        }
                    } else {
                        // Page one without refresh, or a refresh before any list exists: the
                        // answer's list replaces listMapLoan, and a null answer makes it null.
                        listMapLoan = response.responseListMap;
                    }
                }

                // With no rows, the empty view is shown and the adapter is not touched, so it
                // keeps whatever it was last given.
                if (listMapLoan != null && listMapLoan.size() > 0) {
                    noLog.setVisibility(View.GONE);
                    mAdapter.setList_arrow(listMapLoan);
                    mAdapter.notifyDataSetChanged();
                } else {
                    noLog.setVisibility(View.VISIBLE);
                }

                // 刷新控制
                mPullListView.onPullDownRefreshComplete();
                // Both indicators are ended because either gesture may have started this request.
                mPullListView.onPullUpRefreshComplete();
                // For example, if page 3 answers with a null list, false is passed and scroll
                // loading stops. A pull-down passes true again.
                mPullListView.setHasMoreData(hasMoreData);
            }

            @Override
            public void onFailure(Model_responseResult response) {
                DialogUtil.dismisLoading();
                // Failure paths end both indicators but leave the list and hasMoreData unchanged.
                // A later page that failed moves the counter back, so it is asked for again.
                if (pageNo > 1) {
                    // The qualified this reaches the field past the shadowing parameter. For
                    // example, a failed page 3 sets the counter to 2.
                    Fragment_MyCreditor_child3.this.pageNo = pageNo - 1;
                }
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                // Shows the status message carried by the failed response.
                ToastUtils.ToastShort(getContext(), response.statusMessage);
            }

            @Override
            public void failure() {
                // failure() carries no response, so it shows no message; otherwise it does the
                // same steps as onFailure.
                if (pageNo > 1) {
                    Fragment_MyCreditor_child3.this.pageNo = pageNo - 1;
                }
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                DialogUtil.dismisLoading();
            }
        });
    }
}
