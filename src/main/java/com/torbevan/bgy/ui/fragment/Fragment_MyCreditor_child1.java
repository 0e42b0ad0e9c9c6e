/*
 * Shows a paged list fetched with a SearchMyDebtListRequest of search type "0", where each row's
 * button opens Act_MakeOverCreditor and a returned position removes that row. A pull gesture
 * starts a short-lived thread that waits 300 ms and posts PULLDOWN or PULLUP to mHandler. The
 * handler resets or advances pageNo and calls requestMyCreditor, whose callback merges the page
 * into listMapLoan, toggles the empty view noLog and ends the refresh indicators. initView runs
 * from onActivityCreated and uses the application context stored in onAttach, so the adapter
 * exists only after that point.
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

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.torbevan.bgy.R;
import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.ui.Act_MakeOverCreditor;
import com.torbevan.bgy.ui.adapter.MyCreditorAdapter;
import com.torbevan.bgy.ui.pullfefreshview.PullToRefreshBase;
import com.torbevan.bgy.ui.pullfefreshview.PullToRefreshListView;
import com.torbevan.bgy.util.DebugUtil;
import com.torbevan.bgy.util.DialogUtil;

import java.util.HashMap;
import java.util.List;

import net.quavalor.p2p.fep.message.protocol.SearchMyDebtListRequest;

public class Fragment_MyCreditor_child1 extends Fragment_base implements
        AdapterView.OnItemClickListener {

    /**
     * Used as the log tag and returned by getFragmentTag.
     */
    private final String TAG = Fragment_MyCreditor_child1.class.getSimpleName();
    private PullToRefreshListView mPullListView;
    private MyCreditorAdapter mAdapter;
    private Context mContext;
    private final int pageSize = 10;
    /**
     * This instance's page counter. Pull-down resets it to 1, pull-up advances it, and a later
     * page that fails steps it back.
     */
    private int pageNo = 1;
    /**
     * Read from the saved state under KEY_CONTENT in onCreate and written back in
     * onSaveInstanceState, so it carries forward only what an earlier save put there.
     */
    private Bundle bundle;
    private static final String KEY_CONTENT = "Fragment1:Content";
    /**
     * Rows handed to the adapter. It stays null until the first successful response, and a
     * button's position indexes into it.
     */
    private List<HashMap<String, String>> listMapLoan;
    private HashMap<String, String> map;
    private Handler mHandler;
    private boolean mIsStart = true;
    private final int PULLDOWN = 1;
    private final int PULLUP = 2;
    private Intent intent;
    private LinearLayout noLog;
    /**
     * Optional listener, told in onActivityResult before a row is removed.
     */
    private ClickCallback callback = null;

    public interface ClickCallback {
        void clickFinish();
    }

    public void setOnClickCallback(ClickCallback listener) {
        this.callback = listener;
    }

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

    /**
     * Needs initView to have run, because mAdapter is created there. It toggles the adapter's edit
     * flag and redraws every row.
     */
    public void changeListState(boolean canEditor) {
        mAdapter.setCanEditor(canEditor);
        mAdapter.notifyDataSetChanged();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to the container. The children are looked up later, in
        // onActivityCreated, through getView.
        View v = inflater.inflate(R.layout.fragment_mycreditor, container,
                false);
        LogUtils.d(TAG, "onCreateView");
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs before the Handler exists, but the listener only posts after a 300 ms
        // wait, by which time mHandler has been assigned.
        initView(getView());

        // A Handler built without a Looper binds to the calling thread, the main thread here, so
        // requests and view updates triggered by the worker threads run on the UI thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case PULLDOWN:
                        // Pull-down always restarts at page 1 with refresh true, so the held list
                        // is replaced rather than appended to.
                        pageNo = 1;
                        requestMyCreditor(pageNo, true, false);
                        break;
                    case PULLUP:

                        // Advances the page before the request, e.g. 1 becomes 2 and page 2 is asked
                        // for. A failed request steps the counter back.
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

        // mContext is the application context from onAttach, which the fragment lifecycle calls
        // before onActivityCreated.
        mAdapter = new MyCreditorAdapter(mContext);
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
                        // The 300 ms sleep happens off the main thread, so the UI does not block.
                        // The message then hands the work back to the main thread.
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
        // The adapter reports the row index as a String, which is parsed before indexing
        // listMapLoan; a non-numeric value throws NumberFormatException. The same index goes out
        // as "postion" so that the result can name the row to drop.
        mAdapter.setOnItemBtnClickListener(new MyCreditorAdapter.onItemBtnClickListener() {
            @Override
            public void onItemButtonClick(String position) {

                intent = new Intent(mContext, Act_MakeOverCreditor.class);
                intent.putExtra("debtid", listMapLoan.get(Integer.parseInt(position)).get("debtid"));
                intent.putExtra("postion", Integer.parseInt(position));
                intent.putExtra("fee", listMapLoan.get(Integer.parseInt(position)).get("fee"));
                // Request code 1. onActivityResult does not check the request code, so only the
                // result code and the extra decide what happens.
                startActivityForResult(intent, 1);
            }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        // With RESULT_OK, data must be non-null, because toString is called on it before the extra
        // is read.
        if (resultCode == activity.RESULT_OK) {
            DebugUtil.debug(data.toString());
            // A missing extra yields -1 and leaves the list untouched. For example, 3 removes the
            // fourth row and shifts the later rows up by one.
            int postion = data.getIntExtra("postion", -1);
            if (postion == -1) {
            } else {
                if (callback != null) {
                    callback.clickFinish();
                }
                listMapLoan.remove(postion);
                mAdapter.setList_arrow(listMapLoan);
                mAdapter.notifyDataSetChanged();
            }
        }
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
        // Keeps the application context rather than the activity, so the stored reference does not
        // tie the fragment to one activity instance.
        mContext = activity.getApplicationContext();
    }

    /**
     * Row taps do nothing; rows act only through the adapter's button callback.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    @Override
    public String getFragmentTag() {
        LogUtils.d(TAG, "getFragmentTag");
        return TAG;
    }

    /**
     * The pageNo parameter shadows the counter field, and the callback uses the value passed in.
     * With refresh set, the existing list is cleared and refilled in place so the adapter keeps
     * the same reference.
     */
    public void requestMyCreditor(final int pageNo, final boolean refresh, final boolean showLoading) {
        // The counter follows the page asked for, so the screen's reload of page 1 starts it again.
        this.pageNo = pageNo;
        // Search type "0" is the only field that differs from the request
        // Fragment_MyCreditor_child2 builds.
        SearchMyDebtListRequest request = new SearchMyDebtListRequest();
        request.setSearchtype("0");
        request.setPageno(pageNo);
        request.setPagesize(pageSize);
        // Requires the application to hold a logged-in user, since getSessionId is called on
        // getP2pUser's result directly.
        request.setSessionId(ZKBCApplication.getInstance().getP2pUser()
                .getSessionId());

        RequestManagerZK zk = new RequestManagerZK();
        zk.setListFlag("debtList");

        // Both handler paths pass false, so the loading dialog appears only when an outside caller
        // asks for it.
        if (showLoading) {
            DialogUtil.showLoading(getContext());
        }

        zk.startHttpRequest(getActivity(), request,
                new RequestManagerZK.IResponseCallBack() {

                    @Override
                    public void onSuccess(Model_responseResult response) {

                        DialogUtil.dismisLoading();
                        boolean hasMoreData = true;

                        // A refresh before any list exists falls to the else branch. There, page 1
                        // takes the response list as it is.
                        if (refresh && listMapLoan != null) {
                            listMapLoan.clear();
                            if (response.responseListMap != null)
                                listMapLoan.addAll(response.responseListMap);

                        } else {
                            // On later pages a null result means there is nothing more, so the
                            // footer stops offering more rows. Page 1 and refreshes always leave
                            // hasMoreData true, even with fewer than pageSize rows.
                            // With no list held yet, the page's list becomes the list.
                            if(pageNo > 1){
                                if(response.responseListMap != null && listMapLoan == null)
                                    listMapLoan = response.responseListMap;
                                else if(response.responseListMap != null)
                                    listMapLoan.addAll(response.responseListMap);
                                else
                                    hasMoreData = false;
                            }else {
                                // Page 1 without refresh replaces the reference. The response list
                                // may be null, which shows noLog.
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

                        // Both indicators are completed whichever gesture started the request,
                        // since the callback does not know which one did.
                        mPullListView.onPullDownRefreshComplete();
                        mPullListView.onPullUpRefreshComplete();
                        // For example, page 3 returning null sets this to false, and the list
                        // stops asking for more.
                        mPullListView.setHasMoreData(hasMoreData);
                    }

                    @Override
                    public void onFailure(Model_responseResult response) {

                        DialogUtil.dismisLoading();
                        mPullListView.onPullDownRefreshComplete();
                        mPullListView.onPullUpRefreshComplete();
                        // pageNo here is the parameter. For example, a failed page 3 sets the
                        // field to 2, so the next pull-up asks for page 3 again. A failed page 1
                        // leaves the field at 1.
                        if (pageNo > 1)
                            Fragment_MyCreditor_child1.this.pageNo = pageNo - 1;

                        // statusMessage must be non-null. An empty message shows no toast.
                        if (response.statusMessage.length() > 0) {
                            ToastUtils.ToastShort(getContext(),
                                    response.statusMessage);
                        }
                    }

                    @Override
                    public void failure() {

                        // Called without a response, so only the indicators, the dialog and the
                        // counter of a failed later page are reset.
                        if (pageNo > 1)
                            Fragment_MyCreditor_child1.this.pageNo = pageNo - 1;
                        mPullListView.onPullDownRefreshComplete();
                        mPullListView.onPullUpRefreshComplete();
                        DialogUtil.dismisLoading();
                    }
                });

    }
}
