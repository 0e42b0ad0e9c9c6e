/*
 * Requests invite reward rows for the session of the application's current user and shows them in
 * a pull-to-refresh list. A header view above the list shows the total row count and the total
 * money from the response. onCreateView inflates the list and header and wires the refresh
 * listener; onActivityCreated fetches page 1 with a loading dialog and then creates mHandler. Each
 * pull starts a worker thread that waits 300 ms and posts PULLDOWN or PULLUP, and the handler
 * resets or advances pageNo before calling getInviteFriendList. The success callback merges the
 * page into listMaps and pushes the list and totals to the views through setData2View, while the
 * failure callbacks only reset the indicators and step pageNo back.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.torbevan.bgy.R;
import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.ui.adapter.InviteChild2Adapter;
import com.torbevan.bgy.ui.pullfefreshview.PullToRefreshBase;
import com.torbevan.bgy.ui.pullfefreshview.PullToRefreshListView;
import com.torbevan.bgy.util.DialogUtil;
import com.torbevan.bgy.util.StringUtil;

import java.util.HashMap;
import java.util.List;

import net.quavalor.p2p.fep.message.protocol.GetRewardListRequest;

public class Fragment_invite_child2 extends Fragment_base {
    private final String TAG = Fragment_invite_child2.class.getSimpleName();
    public final String LOAD = "load";
    private TextView peopleNum_invite;
    private TextView money_invite;
    private PullToRefreshListView mPullListView;
    private InviteChild2Adapter mAdapter;
    private Context mContext;
    private View view;
    private View headview;
    private Bundle bundle;
    /**
     * Rows shown by the adapter. It is null until a response supplies a list; once set, pageNo
     * never drops below 1, so the same object is only cleared and appended to from then on.
     */
    private List<HashMap<String, String>> listMaps;
    private Handler mHandler = null;
    /**
     * Per-instance page counter. Pages here are 100 rows. A later page that fails is stepped back.
     */
    private int pageNo = 1;
    private final int PULLDOWN = 0x00000001;
    private final int PULLUP = 0x00000002;
    private static final String KEY_CONTENT = "Fragment1:Content";
    /**
     * Header totals from the response's responseMap, stored with quote characters removed;
     * totalmoney is also passed through StringUtil.qianfenfu.
     */
    private String totalrows;
    private String totalmoney;
    private boolean mIsStart = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, "onCreat");
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT)) {
            bundle = savedInstanceState.getBundle(KEY_CONTENT);
        }
    }

    @Override
    public void onStart() {
        LogUtils.d(TAG, "onStart");
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_invite_child2, container, false);
        // Inflated without a parent and before initView, which reads its text views and adds it to
        // the list.
        headview = inflater.inflate(R.layout.invite_headview, null);
        LogUtils.d(TAG, "onCreateView");
        // initView needs mContext, which onAttach has already set, and headview, inflated just
        // above.
        initView(view);
        initLlistener();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Page 1 is requested before mHandler exists; pulls are handled by mHandler, which is
        // created right after this call in the same main-thread method.
        getInviteFriendList(true, true);
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case PULLDOWN:
                        pageNo = 1;
                        getInviteFriendList(true, false);
                        break;
                    case PULLUP:
                        // Advanced before the request; a later page that comes back empty or fails
                        // is stepped back in the callbacks.
                        pageNo++;
                        getInviteFriendList(true, false);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void initView(View view) {
        LogUtils.d(TAG, "initView");
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.title_height);
        // The inflated layout's title_height section is hidden on this screen.
        rl.setVisibility(View.GONE);
        peopleNum_invite = (TextView) headview.findViewById(R.id.peopleNum_invite);
        money_invite = (TextView) headview.findViewById(R.id.money_invite);
        mPullListView = (PullToRefreshListView) view.findViewById(R.id.list_invite_child2);
        mAdapter = new InviteChild2Adapter(mContext);
        ListView mListView = mPullListView.getRefreshableView();
        // Added before setAdapter, which older Android versions require for header views; the
        // header then sits at list position 0 above the reward rows.
        mListView.addHeaderView(headview);
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mListView.setAdapter(mAdapter);

    }

    private void initLlistener() {
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                mIsStart = true;
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // Waits 300 ms off the main thread, then hands over to mHandler, where
                            // the request starts.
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
                            // Same delay and hand-off as pull-down, posting PULLUP so the handler
                            // advances pageNo.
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
        // Writes back the bundle restored in onCreate, or null if none was restored.
        outState.putBundle(KEY_CONTENT, bundle);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtils.d(TAG, "onAttach");
        // Only the application context is kept; the adapter is built from it in initView.
        mContext = activity.getApplicationContext();
    }

    @Override
    public String getFragmentTag() {
        LogUtils.d(TAG, "getFragmentTag");
        return TAG;
    }

    public void getInviteFriendList(boolean allow, boolean isloading) {
        GetRewardListRequest r = new GetRewardListRequest();
        // The session id comes from the application's current user object.
        r.setSessionId(ZKBCApplication.getInstance().getP2pUser().getSessionId());
        r.setPageno(pageNo);
        // Pages here are fixed at 100 rows.
        r.setPagesize(100);
        RequestManagerZK manager = new RequestManagerZK();
        manager.setListFlag("rewardList");
        // In this file only the first load from onActivityCreated passes isloading true; pulls
        // pass false and show no dialog.
        if (isloading) {
            DialogUtil.showLoading(getContext());
        }
        manager.startHttpRequest(getContext(), r, new RequestManagerZK.IResponseCallBack() {
            @Override
            public void onSuccess(Model_responseResult responseResult) {
                DialogUtil.dismisLoading();
                boolean hasMoreData = true;
                // Page 1 with a list already held is cleared and refilled in place, so a null page
                // leaves the list empty.
                if (pageNo == 1 && listMaps != null) {
                    listMaps.clear();
                    if (responseResult.responseListMap != null) {
                        listMaps.addAll(responseResult.responseListMap);
                    }
                } else if (pageNo > 1) {
                    // For a later page, an empty or null result ends paging: hasMoreData becomes
                    // false and pageNo drops back. Example: an empty page 2 returns pageNo to 1
                    // and keeps the rows already held.
                    if (responseResult.responseListMap == null || responseResult.responseListMap.size() <= 0) {
                        hasMoreData = false;
                        pageNo--;
                    } else if (listMaps == null) {
                        // No list held yet (page 1 came back empty): the page's list becomes it.
                        listMaps = responseResult.responseListMap;
                    } else {
                        listMaps.addAll(responseResult.responseListMap);
                    }
                } else {
                    // Reached on page 1 while no list is held yet: the response's own list,
                    // possibly null, becomes listMaps.
                    listMaps = responseResult.responseListMap;
                }

                // Quote characters are stripped from the raw totals before they are stored.
                totalrows = responseResult.responseMap.get("totalrows");
                totalrows = totalrows.replace("\"", "");

                totalmoney = responseResult.responseMap.get("totalmoney");
                totalmoney = totalmoney.replace("\"", "");
                totalmoney = StringUtil.qianfenfu(totalmoney);
                // The views and the list are updated before the refresh indicators are completed.
                setData2View();
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                // hasMoreData is false only after an empty later page; page 1 always leaves it
                // true.
                mPullListView.setHasMoreData(hasMoreData);
            }

            @Override
            public void onFailure(Model_responseResult responseResult) {
                // On failure the list and header keep their previous values. The dialog and the
                // refresh indicators are reset, and a later page is stepped back to be asked again.
                DialogUtil.dismisLoading();
                if (pageNo > 1) {
                    pageNo--;
                }
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                ToastUtils.ToastShort(getContext(), responseResult.statusMessage);
            }

            @Override
            public void failure() {
                // Steps back and resets the same way as onFailure, without a toast because no
                // result is given.
                if (pageNo > 1) {
                    pageNo--;
                }
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                DialogUtil.dismisLoading();
            }
        });
    }

    private void setData2View() {
        int size = 0;
        if (listMaps != null) {
            size = listMaps.size();
        }

        // The adapter receives listMaps by reference; notifyDataSetChanged at the end redraws it
        // after the header texts are set.
        mAdapter.setList_arrow(listMaps);
        // A null row total shows "0" and a null money total shows "0.00".
        peopleNum_invite.setText(totalrows == null ? "0" : totalrows.replace("\"", ""));
        money_invite.setText(totalmoney == null ? "0.00" : totalmoney);
        mAdapter.notifyDataSetChanged();
    }
}
