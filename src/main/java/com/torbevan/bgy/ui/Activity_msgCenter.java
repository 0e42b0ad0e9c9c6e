/*
 * Shows the user's in-site messages a page at a time in a pull-to-refresh list. Pull-down and
 * pull-up events each post a message to mHandler after 300 ms from a background thread. The
 * handler sets pageNo back to 1 or advances it, then calls startRequestDataFromNet. The response
 * either replaces or extends datas, the list MsgAdapter renders, and notifyDataSetChanged redraws
 * it. Tapping a row marks it read locally and opens Activity_msgDetail with the message id and
 * content.
 */
package com.torbevan.bgy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torbevan.bgy.R;
import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.model.Model_msg;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.ui.adapter.MsgAdapter;
import com.torbevan.bgy.ui.pullfefreshview.PullToRefreshBase;
import com.torbevan.bgy.ui.pullfefreshview.PullToRefreshListView;
import com.torbevan.bgy.util.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.quavalor.p2p.fep.message.protocol.GetMessageInfoListRequest;

/**
 * 
 * @ClassName: Activity_msgCenter 
 * @Description: 站内信
 */
public class Activity_msgCenter extends Activity_base
{
	private LinearLayout noLog;
	private ImageView iv_nolog;
	private TextView tv_nolog;
	private MsgAdapter mAdapter;
	private ListView mListView;
	/**
	 * The same list object is handed to MsgAdapter, so it is only cleared and appended in place,
	 * never reassigned.
	 */
	private ArrayList<Model_msg> datas = new ArrayList<Model_msg>();
	/**
	 * 1-based page index; page 1 replaces datas, and higher pages append to it.
	 */
	private int pageNo = 1;
	private int pageSize = 15;
	private Handler mHandler;
	/**
	 * What codes posted to mHandler: PULLDOWN reloads from page 1, and PULLUP loads the next page.
	 */
	private final int PULLDOWN = 1;
	private final int PULLUP = 2;
	private boolean mIsStart = true;
	private PullToRefreshListView mPullListView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg);
		setTitleBack();
		setTitleText("站内信");
		initView();
		initListener();
		// The first load runs before mHandler exists; the handler is needed only for pull
		// gestures, which arrive after onCreate returns.
		startRequestDataFromNet();

		mHandler = new Handler()
		{
			public void handleMessage(android.os.Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
				case PULLDOWN:
					pageNo = 1;
					startRequestDataFromNet();
					break;
				case PULLUP:
					// Advanced before the request is sent; a failed response steps it back.
					pageNo += 1;
					startRequestDataFromNet();
					break;
				}
			};
		};
	}

	@Override
	protected void initView()
	{
		noLog = (LinearLayout) findViewById(R.id.noLog);
		iv_nolog = (ImageView) findViewById(R.id.iv_nolog);
		tv_nolog = (TextView) findViewById(R.id.tv_nolog);
		mPullListView = (PullToRefreshListView) findViewById(R.id.ptr_listview);

		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);

		mAdapter = new MsgAdapter(this, datas);
		mListView = mPullListView.getRefreshableView();
		// A null divider with zero height removes row separators.
		mListView.setDivider(null);
		mListView.setDividerHeight(0);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initListener()
	{
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				mIsStart = true;
				// The worker only sleeps 300 ms and posts PULLDOWN; the page reset and request
				// then run on mHandler's main thread.
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							Thread.sleep(300);
							Message msg = new Message();
							msg.what = PULLDOWN;
							mHandler.sendMessage(msg);
						} catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
				}).start();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				mIsStart = false;
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							Thread.sleep(300);
							Message msg = new Message();
							msg.what = PULLUP;
							mHandler.sendMessage(msg);
						} catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
				}).start();
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Marks the message read only in the local model, then passes its id and content
				// to the detail screen.
				datas.get(position).setIsread("1");
				mAdapter.notifyDataSetChanged();
				Intent intent = new Intent(Activity_msgCenter.this, Activity_msgDetail.class);
				intent.putExtra("id", datas.get(position).getId());
				intent.putExtra("content", datas.get(position).getContent());
				startActivity(intent);
			}
		});
	}

	/**
	 * Requests page pageNo with pageSize 15 using the current session. The "messageList" list flag
	 * is set on the request manager, and the callback reads rows from responseListMap.
	 */
	private void startRequestDataFromNet()
	{
		GetMessageInfoListRequest request = new GetMessageInfoListRequest();
		request.setSessionId(ZKBCApplication.getInstance().getP2pUser().sessionId);
		request.setPageno(pageNo);
		request.setPagesize(pageSize);

		RequestManagerZK zk = new RequestManagerZK();
		zk.setListFlag("messageList");
		zk.startHttpRequest(this, request, new RequestManagerZK.IResponseCallBack()
		{

			@Override
			public void onSuccess(Model_responseResult response)
			{
				DialogUtil.dismisLoading();
				List<HashMap<String, String>> listMaps = response.responseListMap;
				boolean hasMoreData = true;

				// On page 1 a non-null list replaces datas entirely, and a null list leaves the
				// old rows shown. On later pages a null list appends nothing and turns off further
				// loading, while a non-null list is appended; for example, after page 2 datas
				// holds up to 30 rows.
				if (pageNo == 1 && listMaps != null)
				{
					datas.clear();
					for (HashMap<String, String> hashMap : listMaps)
					{
						String id = hashMap.get("id");
						String content = hashMap.get("content");
						String isread = hashMap.get("isread");
						String messagetype = hashMap.get("messagetype");
						String sendtime = hashMap.get("sendtime");

						Model_msg model = new Model_msg(id, content, isread, messagetype, sendtime);
						datas.add(model);
					}
				} else if (pageNo > 1)
				{
					if (response.responseListMap != null)
					{
						for (HashMap<String, String> hashMap : listMaps)
						{
							String id = hashMap.get("id");
							String content = hashMap.get("content");
							String isread = hashMap.get("isread");
							String messagetype = hashMap.get("messagetype");
							String sendtime = hashMap.get("sendtime");
							Model_msg model = new Model_msg(id, content, isread, messagetype, sendtime);
							datas.add(model);
						}
					} else
					{
						hasMoreData = false;
					}
				}
				// The placeholder follows the merged list: hidden when any row exists, shown with
				// the empty-state image and text otherwise.
				if (datas != null && datas.size() > 0)
				{
					noLog.setVisibility(View.GONE);
				} else
				{
					noLog.setVisibility(View.VISIBLE);
					iv_nolog.setBackgroundResource(R.drawable.havenolog);
					tv_nolog.setText("暂无站内信");
				}

				mAdapter.notifyDataSetChanged();
				// Both completion calls are made because the callback does not record which
				// gesture started the request.
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				// This is false only when a page above 1 came back with a null list.
				mPullListView.setHasMoreData(hasMoreData);
			}

			@Override
			public void onFailure(Model_responseResult response)
			{
				// Hides the loading dialog and shows the placeholder view whether or not rows are
				// already listed.
				DialogUtil.dismisLoading();
				noLog.setVisibility(View.VISIBLE);
				// The failed page is asked for again by the next pull-up.
				if (pageNo > 1)
				{
					pageNo -= 1;
				}
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
			}

			@Override
			public void failure()
			{
				DialogUtil.dismisLoading();
				noLog.setVisibility(View.VISIBLE);
				// Same rollback as onFailure: a pull-up that moved pageNo to 3 and failed sets it
				// back to 2, so the next pull-up asks for 3 again.
				if (pageNo > 1)
				{
					pageNo -= 1;
				}
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
			}
		});
	}
}
