/*
 * Shows three investment-list pages in a ViewPager with a tab strip, under a title bar whose left
 * icon and message badge open account security, the message center or login, depending on login
 * state. onCreate builds the three child pages once and registers a refresh receiver, and
 * onViewCreated then wires the adapter, the tabs and the listeners. When a swipe settles, the
 * shown child displays its cached list or fetches one if that list is empty. A refresh broadcast
 * makes the current child fetch again. The static page index links the page listener to the
 * receiver, and the adapter keeps the child fields pointing at the pages the pager really holds.
 */
package com.torbevan.bgy.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.torbevan.bgy.R;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.ui.Activity_login;
import com.torbevan.bgy.ui.Activity_msgCenter;
import com.torbevan.bgy.ui.MyAccountSecurity_Activity;
import com.torbevan.bgy.ui.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class Fragment_invest extends Fragment_base  implements View.OnClickListener,AdapterView.OnItemClickListener{

	private RelativeLayout rl_msg;
	
	private Button btn_title_right_2;
	/**
	 * Static, so its value outlives this fragment instance. The page listener writes it and the
	 * receiver reads it to pick which child to refresh. Its start value of 0 matches the
	 * setCurrentItem(0) call.
	 */
	private static int  mCurrentSubFragmentSeq = 0;
	/**
	 * Child pages in tab order. getItem indexes into this list, so its order must match
	 * SUB_FRAGMENT.
	 */
	private List<Fragment> list;
	private MyPagerAdapter1 mAdapter;
	private ImageView iv_title_right;
	private ViewPager mPager;
	private PagerSlidingTabStrip mIndicator;
	
	/**
	 * Collects the pager tag built for each page on every instantiateItem call.
	 */
	private List<String> tagList;
	/**
	 * Tab titles indexed by page position. Its length of three sets the adapter's page count.
	 */
	private final String[] SUB_FRAGMENT = { "凤凰88","凤凰99", "债权转让" };
	private final String TAG = Fragment_invest.class.getSimpleName();

	
	/**
	 * These fields are read by the scroll listener and the receiver. initFragment creates them,
	 * and instantiateItem replaces them with the instances the pager actually shows.
	 */
	private Fragment_invest_child fragment_invest_88;
	private Fragment_invest_child fragment_invest_99;
	private Fragment_invest_child3 fragment_invest_zhaiquanzhuanrang;
	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtils.d(TAG, "onCreate:"+savedInstanceState);
		super.onCreate(savedInstanceState);
		// The fragment is retained, so onCreate does not run again after a configuration change.
		// The pages are restored by the system then, and instantiateItem picks them up.
		setRetainInstance(true);
		
		initFragment();
		// Registered once here and unregistered in onDestroy, which matches the retained lifetime.
		// Both use the application context, which stays the same when the activity is recreated.
		registBroadcastReceive();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtils.d(TAG, "onCreateView");
		View v = inflater.inflate(R.layout.fragment_invest, container, false);
		return v;
	}


	@Override
	public void onViewCreated(View view,Bundle savedInstanceState){
		super.onViewCreated(view,savedInstanceState);
		setTitleText(view, "理财产品");
		View view_line = view.findViewById(R.id.view_line);
		view_line.setVisibility(View.GONE);
		setTitleLeft(view, getResources().getDrawable(R.drawable.home_accountseeting),
				null, this);
		rl_msg = (RelativeLayout) view.findViewById(R.id.rl_msg);
		btn_title_right_2 = (Button) view.findViewById(R.id.btn_title_right_2);
		iv_title_right = (ImageView) view.findViewById(R.id.iv_title_right);
		//只显示未读的信息数
		if(ZKBCApplication.getInstance().isHasLogin()){
			rl_msg.setVisibility(View.VISIBLE);
			btn_title_right_2.setVisibility(View.VISIBLE);
			// parseInt throws if the stored count is not a decimal integer.
			String unReadMsg = ZKBCApplication.getInstance().getP2pUser().getMyredmoneycount();
			int count = Integer.parseInt(unReadMsg);
			// Example badge values: a count of 150 shows 99+, a count of 0 hides the badge, and a
			// count of 7 shows 7.
			if(count>=100){ 
				btn_title_right_2.setText("99+");
			}else if(count == 0){
				btn_title_right_2.setVisibility(View.GONE);
			}else {
				btn_title_right_2.setText(unReadMsg);
			}
		}else{
			// When logged out, the message icon stays visible without a badge, and tapping it
			// leads to login.
			rl_msg.setVisibility(View.VISIBLE);
			btn_title_right_2.setVisibility(View.GONE);
		}
		// A child fragment manager nests the pages in this fragment, so they are saved and
		// restored along with it.
		mAdapter = new MyPagerAdapter1(getChildFragmentManager());
		mPager = (ViewPager) view.findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);	
		mIndicator = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);	
		mIndicator.setTextColor(getResources().getColor(R.color.white));	
		
		// A limit of 4 covers more than the two pages beside the current one, so all three pages
		// stay alive once built and keep their lists across swipes.
		mPager.setOffscreenPageLimit(4);
		
		mIndicator.setViewPager(mPager);
		mPager.setCurrentItem(0);//默认显示第一页
		initListener();
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	/**
	 * Must run after onViewCreated has found the views, because it sets listeners on them.
	 */
	public void initListener() {
		btn_title_right_2.setOnClickListener(this);
		iv_title_right.setOnClickListener(this);
		
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            	mCurrentSubFragmentSeq = position;
            	// Example: selecting position 2 sets the title to the third tab name.
            	setTitleText(getView(), SUB_FRAGMENT[position]);
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset,
            		int positionOffsetPixels) {
            	mCurrentSubFragmentSeq = position;
            	// An offset of zero means the pager has come to rest exactly on this position, so
            	// the request runs once a swipe settles, not on every scroll frame. With allow
            	// false, the child reuses its cached rows and fetches only if it has none.
            	if(positionOffsetPixels==0){//position 0 :88
            		switch(position){
            		case 0: //凤凰88
            			fragment_invest_88.startRequestNewLoan(false, fragment_invest_88.getPageSize(), true);
            			break;
            		case 1:
            			fragment_invest_99.startRequestNewLoan(false, fragment_invest_99.getPageSize(), true);
            			break;
            		case 2:
            			fragment_invest_zhaiquanzhuanrang.startRequestNewLoan(false, fragment_invest_zhaiquanzhuanrang.getPageSize(), true);
            			break;
            		}
            	}
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
            	
            }
        });
		
	}
	@Override
	public void onClick(View v) {
		// The back button and the left area both go to leftClick. The icon and the badge both open
		// the message center when logged in and login otherwise.
		switch (v.getId()) {
		case R.id.btn_back:
			leftClick();
			break;
		case R.id.rl_left:
			leftClick();
			break;
		case R.id.iv_title_right:
			if (ZKBCApplication.getInstance().isHasLogin()) {
				startActivity(new Intent(getContext(),
						Activity_msgCenter.class));
			} else {
				startActivity(new Intent(getActivity(),
						Activity_login.class));
			}
			break;
			
		case R.id.btn_title_right_2:
			if (ZKBCApplication.getInstance().isHasLogin()) {
				startActivity(new Intent(getContext(),
						Activity_msgCenter.class));
			} else {
				startActivity(new Intent(getActivity(),
						Activity_login.class));
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Logged-in users go to account security, and others go to login.
	 */
	public void leftClick(){
		if (ZKBCApplication.getInstance().isHasLogin()) {
			startActivity(new Intent(getActivity(),
					MyAccountSecurity_Activity.class));
		} else {
			startActivity(new Intent(getActivity(),
					Activity_login.class));
		}
	}

	/**
	 * The two list children differ only in the classify value they pass. The order of the add
	 * calls fixes the tab order.
	 */
	public void initFragment() {
		list = new ArrayList<Fragment>();
		tagList  = new ArrayList<String>();
		
		fragment_invest_88 = new Fragment_invest_child("0");
		fragment_invest_99 = new Fragment_invest_child("1");
		fragment_invest_zhaiquanzhuanrang = new Fragment_invest_child3();
		
		list.add(fragment_invest_88);
		list.add(fragment_invest_99);
		list.add(fragment_invest_zhaiquanzhuanrang);

	}

	public class MyPagerAdapter1 extends FragmentPagerAdapter {
		/**
		 * Fixed at three from SUB_FRAGMENT.
		 */
		private int mCount = SUB_FRAGMENT.length;

		public MyPagerAdapter1(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when its manager holds no fragment with the
			// page's tag. After a recreation the restored pages are used and these list entries
			// are not.
			return list.get(position);
		}
		@Override
		public int getCount() {
			return mCount;
		}
		@Override
        public Object instantiateItem(ViewGroup container, int position) {
			// Builds the same tag FragmentPagerAdapter gives the page. getItemId defaults to the
			// position, so a container id of 5 at position 1 gives android:switcher:5:1.
			tagList.add(makeFragmentName(container.getId(), (int)getItemId(position)));
			Object page = super.instantiateItem(container, position);
			// After a recreation the pager shows the pages the system restored, not the ones
			// built in initFragment, so the fields that the page and refresh events use follow it.
			switch (position) {
			case 0: fragment_invest_88 = (Fragment_invest_child) page; break;
			case 1: fragment_invest_99 = (Fragment_invest_child) page; break;
			case 2: fragment_invest_zhaiquanzhuanrang = (Fragment_invest_child3) page; break;
			}
            return page;
        }
		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index within 0 to 2.
			return SUB_FRAGMENT[position % mCount];
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}
	
	/**
	 * Example: viewId 5 and index 2 return android:switcher:5:2.
	 */
	public static String makeFragmentName(int viewId, int index) {
		return "android:switcher:" + viewId + ":" + index;
	}
	private void registBroadcastReceive(){
		IntentFilter myIntentFilter = new IntentFilter();
        // This action must equal the one compared in onReceive.
        myIntentFilter.addAction("com.zkbc.p2p.refresh");
        getActivity().getApplicationContext().registerReceiver(receiver, myIntentFilter);
	}
	/**
	 * On the refresh action, the page chosen by mCurrentSubFragmentSeq fetches with allow true, so
	 * the cache is bypassed and the loading dialog shows. It fetches at that child's current
	 * pageNo.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context,Intent intent){ 
            if(intent.getAction().equals("com.zkbc.p2p.refresh")){
            	switch(mCurrentSubFragmentSeq) {
                case 0: //凤凰88
        			fragment_invest_88.startRequestNewLoan(true, fragment_invest_88.getPageSize(), true);
        			break;
        		case 1:
        			fragment_invest_99.startRequestNewLoan(true, fragment_invest_99.getPageSize(), true);
        			break;
        		case 2:
        			fragment_invest_zhaiquanzhuanrang.startRequestNewLoan(true, fragment_invest_zhaiquanzhuanrang.getPageSize(), true);
        			break;
                }
            } 
        } 
    }; 
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		getContext().getApplicationContext().unregisterReceiver(receiver);
	}
	
}
