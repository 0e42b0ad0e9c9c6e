/*
 * Runs the app's main screen as four fragment tabs. onCreate builds the tab list, adds one tab per
 * item with an inflated icon-and-text indicator, selects the first tab, then attaches listeners.
 * The third tab's indicator gets its own click handler that checks the application's login state
 * before switching. The back key uses a two-press exit: the first press shows a toast and arms a
 * flag that a delayed handler message clears, and a second press inside that window goes to the
 * home screen and ends the process.
 */
package com.torbevan.bgy.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.torbevan.bgy.R;
import com.torbevan.bgy.model.Model_SaveUploadPic;
import com.torbevan.bgy.model.Model_tabHostItem;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.ui.fragment.Fragment_home;
import com.torbevan.bgy.ui.fragment.Fragment_invest;
import com.torbevan.bgy.ui.fragment.Fragment_mine;
import com.torbevan.bgy.ui.fragment.Fragment_more;
import com.torbevan.bgy.util.CheckNetWorkUtil;
import com.torbevan.bgy.util.ViewUtil;

import java.util.ArrayList;

public class TabHostActivity extends Activity_base
{
	private LayoutInflater layoutInflater;
	private FragmentTabHost mTabHost;
	private ArrayList<Model_tabHostItem> items;
	/**
	 * Static fields written by initView after the tabs are added, so they hold the values measured
	 * by the most recently created instance.
	 */
	public static int mTabHost_height, statusBarHeight;

	private SharedPreferences saved_PWD;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_tabhost);

		// The order matters: initView iterates items, so initTabItems must run first, and
		// setCurrentTab and initListener both need the mTabHost that initView sets up.
		initTabItems();
		initView();
		setCurrentTab(0);
		initListener();

	}

	public int type = 0;

	/**
	 * The add order fixes each tab's index: home 0, invest 1, mine 2, more 3. initListener depends
	 * on the mine tab being at index 2. The four item fields are declared further down, but field
	 * initializers run at construction, so they are already set when onCreate calls this.
	 */
	private void initTabItems()
	{
		items = new ArrayList<Model_tabHostItem>();
		items.add(homeTab);
		items.add(investTab);
		items.add(mineTab);
		items.add(moreTab);	
	}

	@Override
	protected void initView()
	{

		layoutInflater = LayoutInflater.from(this);
		mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
		// setup must come before any addTab, and R.id.realtabcontent is the container that
		// receives the selected tab's fragment.
		mTabHost.setup(this, getSupportFragmentManager(),
				R.id.realtabcontent);
		int tabIndex = 0;

		for (Model_tabHostItem item : items) {
			// The item's display text doubles as the tab's tag.
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(item.getText()).setIndicator(getTabItemView(item));
			mTabHost.addTab(tabSpec, item.getFragment(), null);
			// Each addTab appends one indicator view, so tabIndex stays equal to the child index of
			// the tab just added.
			mTabHost.getTabWidget().getChildAt(tabIndex).setBackgroundResource(R.color.JD_lightBackground);
			tabIndex++;
		}

		
		//设置TabHost的高度
		mTabHost.measure(0, 0);
		mTabHost_height = mTabHost.getMeasuredHeight();

		//状态栏高度
		statusBarHeight = ViewUtil.getStatusBarHeight(TabHostActivity.this);
	}


	private Model_tabHostItem homeTab = new Model_tabHostItem(Fragment_home.class, "首页", R.drawable.menu_home_bg);
	private Model_tabHostItem investTab = new Model_tabHostItem(Fragment_invest.class, "理财", R.drawable.menu_invest_bg);
	private Model_tabHostItem mineTab = new Model_tabHostItem(Fragment_mine.class, "账户", R.drawable.menu_mine_bg);
	private Model_tabHostItem moreTab = new Model_tabHostItem(Fragment_more.class, "更多", R.drawable.menu_more_bg);

	/**
	 * Inflates with a null parent, so no parent's layout params are applied to the indicator.
	 * setCompoundDrawables uses whatever bounds the drawable already has, which is why the bounds
	 * are set first to the drawable's minimum size; the icon sits above the text.
	 */
	private View getTabItemView(Model_tabHostItem item)
	{
		View view = layoutInflater.inflate(R.layout.item_tab_view, null);
		TextView tv = (TextView)view.findViewById(R.id.tv);
		Drawable drawable = getResources().getDrawable(item.getDrawableResId());
		drawable.setBounds(0, 0,
				drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv.setCompoundDrawables(null, drawable, null, null);
		tv.setGravity(Gravity.CENTER);
		tv.setText(item.getText());
		return view;
	}

	public void setCurrentTab(int index) {
		mTabHost.setCurrentTab(index);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops the CheckNetWorkUtil singleton's network checking when this screen is destroyed.
		CheckNetWorkUtil.getInstance().notRun();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key, super.onKeyDown is not called and false is returned, so exit() alone
		// decides the outcome. Each back press also clears Model_SaveUploadPic.arrMapName.
		boolean returnBoolean = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK)){
			Model_SaveUploadPic.arrMapName = null;
			returnBoolean = false;
			exit();
		}
		else
			returnBoolean = super.onKeyDown(keyCode, event);

		return returnBoolean;
	}
	private boolean isExit = false;
	/**
	 * Trace: first back press, isExit false, so it is set true, a toast is shown and the reset
	 * message is scheduled. A second press within 2000 ms finds isExit true and quits. A press
	 * after the message has run starts over with a toast.
	 */
	private void exit()
	{
		if(!isExit)
		{
			isExit=true;
			Toast.makeText(getContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);

		}
		else
		{
			// The home intent is sent first so the launcher comes forward, then network checking
			// stops and System.exit(0) ends the whole process, not just this activity.
			Intent intent=new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			CheckNetWorkUtil.getInstance().notRun();
			System.exit(0);
		}
	}
	/**
	 * Ignores the message contents, so any message it receives re-arms the first-press toast by
	 * clearing isExit.
	 */
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) 
		{
			isExit=false;
		}; 
	}; 
	@Override
	protected void initListener() {
		// Child 2 is the mine tab. Replacing its click listener means a tap no longer switches
		// tabs by itself. The tab is shown only when logged in; otherwise Activity_login opens and
		// the current tab stays.
		mTabHost.getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isLogin = ZKBCApplication.getInstance().isHasLogin();
				if (isLogin) {
					mTabHost.setCurrentTab(2);
				} else {
					startActivity(new Intent(getContext(), Activity_login.class));
				}
			}
		});


	}

}
