/*
 * Shows one tab's investment list in a pull-to-refresh ListView and loads it from the server page
 * by page. The parent calls startRequestNewLoan directly. Pull gestures wait 300 ms on a worker
 * thread and then post PULLDOWN or PULLUP to a main-thread handler, which resets or advances
 * pageNo before fetching. Each successful page is appended to listMapLoan, which is cleared first
 * on page 1, and the adapter shows that list. Tapping a row opens the detail screen, and an OK
 * result reloads from page 1. classify picks the product kind and is saved and restored with the
 * instance state.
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
import com.torbevan.bgy.ui.Act_ProductDetial;
import com.torbevan.bgy.ui.adapter.Licai_FragmentAdapter;
import com.torbevan.bgy.ui.pullfefreshview.PullToRefreshBase;
import com.torbevan.bgy.ui.pullfefreshview.PullToRefreshListView;
import com.torbevan.bgy.util.CheckNetWorkUtil;
import com.torbevan.bgy.util.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.quavalor.p2p.fep.message.protocol.SearchInvestListRequest;

/**
 * Lint check suppressed because classify is passed through the constructor and not through
 * arguments. The no-argument constructor is for the system's recreation, which restores classify
 * from the saved state.
 */
@SuppressLint("ValidFragment")
public class Fragment_invest_child extends Fragment_base implements
		AdapterView.OnItemClickListener {
	/**
	 * onSaveInstanceState writes this key on every save, so its presence in onCreate marks a
	 * restored state from which classify is read back.
	 */
	private static final String KEY_CONTENT = "Fragment1:Content";
	private Licai_FragmentAdapter mAdapter;
	private PullToRefreshListView mPullListView;
	private Bundle bundle;
	/**
	 * This tab's page counter. It resets to 1 on pull-down and after the detail screen returns OK,
	 * it goes up by one on pull-up, and a later page that fails steps it back.
	 */
	private int pageNo = 1;
	private Handler mHandler;
	private LinearLayout noLog;

	private final String TAG = Fragment_invest_child.class.getSimpleName();
	/**
	 * Sent as the search name string, for example "20".
	 */
	private int currentRequestCondition = 20;// 当前请求产品的状态,理财默认
	/**
	 * Exposed through getPageSize so the parent fetches with this same size.
	 */
	private int pageSize = 10;// 每次请求多少条数据，默认为10条
	private int pageSizeDebt = 10;// 债权转让每次请求多少条数据
	private int flag_tab = 0;// 由标识决定tab点击项
	/**
	 * "0" selects search type 0, and any other value, including null, selects search type 1.
	 */
	private String classify;// 凤凰88 99 债权转让的标识
	/**
	 * Row order here matches adapter positions, which onItemClick relies on. Page 1 replaces the
	 * rows and later pages append to them.
	 */
	private List<HashMap<String, String>> listMapLoan = new ArrayList<HashMap<String, String>>();// 存放从后台获取的借款列表
	/**
	 * Application context set in onAttach and used for the adapter and the detail intent.
	 */
	private Context mContext;
	private boolean mIsStart = true;
	private final int PULLDOWN = 1;
	private final int PULLUP = 2;

	public Fragment_invest_child(String classify) {
		this.classify = classify;
	}

	public Fragment_invest_child() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.d(TAG, "onCreat");
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(KEY_CONTENT)) {
			bundle = savedInstanceState.getBundle(KEY_CONTENT);
			classify = savedInstanceState.getString("classify");
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_invest_child, container,
				false);
		LogUtils.d(TAG, "onCreateView");
		return v;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView is non-null here because onCreateView returned the inflated layout.
		initView(getView());
		LogUtils.d(TAG, "onActivityCreated");
		// Created on the main thread, so handleMessage runs there and may touch views posted from
		// the worker threads.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case PULLDOWN:
					// Reset to 1 so that onSuccess clears the old rows before adding new ones.
					pageNo = 1;
					startRequestNewLoan(true, pageSize, false);
					break;
				case PULLUP:
					// Example: going from page 2 to 3. If page 3 comes back empty, onSuccess steps
					// pageNo back to 2.
					pageNo++;
					startRequestNewLoan(true, pageSize, false);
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
		// onAttach runs before onActivityCreated, so mContext is already set.
		mAdapter = new Licai_FragmentAdapter(mContext);
		ListView mListView = mPullListView.getRefreshableView();
		mListView.setDivider(null);
		mListView.setDividerHeight(0);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mIsStart = true;
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// The sleep runs on a worker thread and the message goes to the main
							// thread. mHandler is already assigned by the time a gesture can fire.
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
		outState.putString("classify", classify);
	}

	/**
	 * 向服务端请求最新的借款列表
	 */
	public void startRequestNewLoan(boolean allow, int pageSize,
			boolean showLoading) {
		// 无需求最新的借款,显示以前的借款列表
		if (!allow && listMapLoan != null && listMapLoan.size() > 0) {
			// With allow false and cached rows, the cache goes to the adapter and no request is
			// sent. With an empty cache, the method falls through and fetches even when allow is
			// false.
			mAdapter.setList_arrow(listMapLoan);// 填充以前的
			mAdapter.notifyDataSetChanged();
			return;
		}
		// 1.先设置请求产品的类型
		SearchInvestListRequest silr = new SearchInvestListRequest();
		silr.setClassify(classify);
		if ("0".equals(classify)) {
			silr.setSearchtype("0");
		} else {
			silr.setSearchtype("1");
		}
		silr.setSearchname(currentRequestCondition + "");
		// Sends the current pageNo, which callers set before calling.
		silr.setPageno(pageNo);
		silr.setIsindex("1");
		silr.setPagesize(pageSize);
		silr.setSessionId("");
		// 发送请求
		if (showLoading) {
			DialogUtil.showLoading(getContext());
		}
		RequestManagerZK rm = new RequestManagerZK();
		rm.setListFlag("investList");
		rm.startHttpRequest(getContext(), silr,
				new RequestManagerZK.IResponseCallBack() {
					@Override
					public void onSuccess(Model_responseResult response) {
						boolean hasMoreData = true;
						LogUtils.d(TAG, "onSuccess");
						// Example with pageSize 10: page 1 holds 10 rows, and page 2 appends up to
						// 10 more for 20.
						if (pageNo == 1) {
							listMapLoan.clear();
						}
						if (response.responseListMap != null
								&& response.responseListMap.size() != 0) {
							listMapLoan.addAll(response.responseListMap);
						} else if (pageNo > 1) {// 已经没有更多数据了
							// An empty later page marks the end of the data. pageNo steps back so
							// the next pull-up asks for the same page again. An empty page 1 keeps
							// hasMoreData true and shows noLog.
							hasMoreData = false;
							--pageNo;
						}
						if (listMapLoan != null && listMapLoan.size() > 0) {
							noLog.setVisibility(View.GONE);
						}else{
							noLog.setVisibility(View.VISIBLE);
						}
						mAdapter.setList_arrow(listMapLoan);
						mAdapter.notifyDataSetChanged();
						DialogUtil.dismisLoading();
						// Both completions are called because the callback does not know which
						// gesture started the request.
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
					
						mPullListView.setHasMoreData(hasMoreData);
						
					}

					@Override
					public void onFailure(Model_responseResult response) {
						DialogUtil.dismisLoading();
						// 如果网络请求失败则不显示数据
						if(CheckNetWorkUtil.isNotConnetion){
							// The rows are emptied only when the connectivity flag reports no
							// connection. Otherwise the old rows stay on screen beneath noLog.
							listMapLoan.clear();
							mAdapter.setList_arrow(null);
							mAdapter.notifyDataSetChanged();
						}
						noLog.setVisibility(View.VISIBLE);
						// Undoes the increment from a failed pull-up so that the page can be
						// requested again. Page 1 stays at 1.
						if (pageNo > 1) {
							--pageNo;
						}
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
						// Shows the server's status message.
						ToastUtils.ToastShort(getContext(),
								response.statusMessage);
					}

					@Override
					public void failure() {
						if(CheckNetWorkUtil.isNotConnetion){
							listMapLoan.clear();
							mAdapter.setList_arrow(null);
							mAdapter.notifyDataSetChanged();
						}
						noLog.setVisibility(View.VISIBLE);
						if (pageNo > 1) {
							--pageNo;
						}
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
						DialogUtil.dismisLoading();
					}

				});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LogUtils.d(TAG, "onAttach");
		mContext = activity.getApplicationContext();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(mContext, Act_ProductDetial.class);
		// position indexes listMapLoan directly. Request code 1 is the one onActivityResult
		// checks.
		intent.putExtra("investId", listMapLoan.get(position).get("id"));// 项目id
		startActivityForResult(intent, 1);
	}

	@Override
	public String getFragmentTag() {
		LogUtils.d(TAG, "getFragmentTag");
		return TAG;
	}

	public int getPageSize() {
		return pageSize;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Activity activity = getActivity();
		// Only an OK result from the detail screen triggers a reload.
		if (resultCode != activity.RESULT_OK)
			return;
		switch (requestCode) {
		case 1:
			// Restarts from page 1 with the loading dialog, so success replaces the whole list.
			pageNo = 1;
			startRequestNewLoan(true, pageSize,true);
			break;
		default:
			break;

		}
	}
}
