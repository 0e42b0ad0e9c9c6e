/*
 * Lists the logged-in user's money records page by page, 10 rows per request, in a pull-to-refresh
 * list, and shows noLog when there are none. onCreate loads page 1, then a Handler turns gestures
 * into requests. Pull-down resets to page 1 and refreshes the list in place, and pull-up asks for
 * the next page. Each gesture waits 300 ms on a background thread and then posts to the Handler,
 * so the request starts on the main thread. pageNo and listMapLoan are shared state: the request
 * callbacks replace, clear, append to or roll back that state.
 */
package com.torbevan.bgy.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.torbevan.bgy.R;
import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.ui.adapter.TradLogAdapter;
import com.torbevan.bgy.ui.pullfefreshview.PullToRefreshBase;
import com.torbevan.bgy.ui.pullfefreshview.PullToRefreshListView;
import com.torbevan.bgy.util.DialogUtil;

import java.util.HashMap;
import java.util.List;

import net.quavalor.p2p.fep.message.protocol.SearchMoneyRecordListRequest;

/**
 * 该类功能：交易日志
 */

public class Act_TradeLog extends Activity_base implements AdapterView.OnItemClickListener {
	private LinearLayout noLog;
	private PullToRefreshListView mPullListView;
	private TradLogAdapter mAdapter;
	private ListView mListView;
	/**
	 * Holds the page most recently requested, raised by pull-up, reset by pull-down and lowered
	 * again after a failed later page.
	 */
	private int pageNo = 1;
	private final int PULLDOWN = 1;
	private final int PULLUP = 2;
	private Handler mHandler;
	/**
	 * Stays null until page 1 succeeds; it may stay null if that page comes back without a list.
	 */
	private List<HashMap<String, String>> listMapLoan;

	private boolean mIsStart = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_tradelog);
		initTitle();
		initView();
		initListener();
		// This first load does not use mHandler, which only the pull gestures reach, so creating
		// the Handler afterwards is enough.
		searchMoneyRecordList(pageNo, false, true);
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case PULLDOWN:
					pageNo = 1;
					// refresh is true here, so an existing list is cleared and refilled in place
					// instead of being replaced.
					searchMoneyRecordList(pageNo, true, true);
					break;
				case PULLUP:
					// With no list yet (the first page failed or had none) the next page is page 1.
					pageNo = listMapLoan == null ? 1 : pageNo + 1;
					searchMoneyRecordList(pageNo, false, true);
					break;
				default:
					break;
				}
			}
		};
	}

	private void initTitle() {
		setTitleText("资金流水");
		setTitleBack();
	}

	@Override
	protected void initView() {
		noLog = (LinearLayout) findViewById(R.id.noLog);
		mPullListView = (PullToRefreshListView) findViewById(R.id.tradlog_listView);
		// Older pages load when the list is scrolled to the bottom, not by dragging up.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mAdapter = new TradLogAdapter(this);
		mListView = mPullListView.getRefreshableView();
		mListView.setDivider(null);
		mListView.setDividerHeight(0);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initListener() {
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mIsStart = true;
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// The Handler was created on the main thread, so after this delay
							// handleMessage and the request start there.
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

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mAdapter.changeViewVisable(view, position);
			}
		});
	}

	private void searchMoneyRecordList(final int pageNo, final boolean refresh, boolean showLoading) {
		SearchMoneyRecordListRequest request = new SearchMoneyRecordListRequest();
		request.setSessionId(ZKBCApplication.getInstance().getP2pUser().getSessionId());
		request.setRecordtype("0");
		request.setTimetype("4");
		request.setPageno(pageNo);
		// Each page holds up to 10 records, so page 3 covers records 21 to 30.
		request.setPagesize(10);
		RequestManagerZK reqManager = new RequestManagerZK();
		reqManager.setListFlag("moneyRecordList");
		if (showLoading) {
			DialogUtil.showLoading(getContext());
		}
		reqManager.startHttpRequest(getContext(), request, new RequestManagerZK.IResponseCallBack() {
			@Override
			public void onSuccess(Model_responseResult response) {
				DialogUtil.dismisLoading();
				boolean hasMoreData = true;
				// Clearing and refilling keeps the same list object the adapter already holds; a
				// null response leaves it empty.
				if (refresh && listMapLoan != null) {
					listMapLoan.clear();
					if (response.responseListMap != null) {
						listMapLoan.addAll(response.responseListMap);
					}
				} else {
					// pageNo above 1 comes only from PULLUP while listMapLoan is non-null. For
					// example, pages 1 and 2 of 10 rows give 20 rows, and if page 3 returns no
					// list, hasMoreData turns false and the 20 rows stay.
					if (pageNo > 1) {
						if (response.responseListMap != null) {
							listMapLoan.addAll(response.responseListMap);
						} else {
							hasMoreData = false;
						}
					} else {
						// Page 1 without an existing list takes the response's list object as is,
						// which may be null.
						listMapLoan = response.responseListMap;
					}
				}
				if (listMapLoan != null && listMapLoan.size() > 0) {
					noLog.setVisibility(View.GONE);
					mAdapter.setList_arrow(listMapLoan);
					mAdapter.notifyDataSetChanged();
				} else {
					noLog.setVisibility(View.VISIBLE);
					// A refresh may have emptied the list the adapter holds.
					mAdapter.notifyDataSetChanged();
				}
				// Both completion calls are made because either gesture, or neither, may have
				// started this request.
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
					Act_TradeLog.this.pageNo = pageNo - 1;
				}
				ToastUtils.ToastShort(getContext(), response.statusMessage);
			}

			@Override
			public void failure() {
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				// A pull-up to page 3 that fails sets pageNo back to 2, so the next pull-up asks
				// for page 3 again; page 1 is never lowered.
				if (pageNo > 1) {
					Act_TradeLog.this.pageNo = pageNo - 1;
				}
				DialogUtil.dismisLoading();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

}
