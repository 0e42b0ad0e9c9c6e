/*
 * Activity for the invite screen. It has two tabbed pages in a ViewPager with a
 * PagerSlidingTabStrip indicator, plus a share button. initFragment fills the page list after the
 * adapter is attached; the adapter reads that list only in getItem. Sharing while logged in first
 * fetches the invite code, then calls showShare with the code and description stored on the shared
 * user. Sharing while logged out shows a toast and opens login. onStart also opens login whenever
 * no user is logged in. Settling on the second tab makes child2 reload its friend list.
 */
package com.torbevan.bgy.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.torbevan.bgy.R;
import com.torbevan.bgy.model.UserP2P;
import com.torbevan.bgy.service.CommRequest;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.ui.Activity_base;
import com.torbevan.bgy.ui.Activity_login;
import com.torbevan.bgy.ui.view.PagerSlidingTabStrip;
import com.torbevan.bgy.util.MyDialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 邀请好友页面
 */
public class Fragment_Invite extends Activity_base implements View.OnClickListener{
	
	// Fragment  部分Tab标题 和索引页
	private final String[] SUB_FRAGMENT ={"邀请好友", "邀请收益"};
	
	/**
	 * The class's simple name, used as the log tag and returned by getFragmentTag.
	 */
	private  final String  TAG=Fragment_Invite.class.getSimpleName();

	//该页面的标记
	public String getFragmentTag() {
		return TAG;
	}
	private Button bt_share;
	private MyPagerAdapter mAdapter;// viewpage适配器
	private ViewPager mPager;// viewpage控件
	private PagerSlidingTabStrip mIndicator;// 指示器控件
	private List<Fragment> list;  //存储Fragment list
	private List<String> tagList; // Fragment的tag list
	private Fragment_invite_child1 child1;
	private Fragment_invite_child2 child2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtils.d(TAG, "onCreate:"+savedInstanceState);
		super.onCreate(savedInstanceState);
		// The view is inflated by hand so the lookups below can go through v.
		View v=LayoutInflater.from(this).inflate(R.layout.fragment_invite, null);
		setContentView(v);
		bt_share=(Button) v.findViewById(R.id.bt_share);
		mAdapter = new MyPagerAdapter(getSupportFragmentManager());
		mPager = (ViewPager) v.findViewById(R.id.viewpager_invite);
		mPager.setAdapter(mAdapter);
		mIndicator = (PagerSlidingTabStrip) v.findViewById(R.id.tabs_invite);
		mIndicator.setTextColor(getResources().getColor(R.color.white));
		// A limit of 4 exceeds the two pages, so once both pages are created neither is destroyed
		// while swiping.
		mPager.setOffscreenPageLimit(4);
		mIndicator.setViewPager(mPager);
		mPager.setCurrentItem(0);//设置默认选中时刻
		initTitle();
		titleLineHide();
		// initTitle must follow the bt_share lookup above, because it sets that button's listener.
		initFragment();
		initListener();
	}
	@Override
	public void initListener() {
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {

			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// An offset of 0 pixels means the page has come to rest. onPageScrolled can report
				// this more than once, so getInviteFriendList(false, true) may run on each such
				// callback while page 1 is at rest.
				if (positionOffsetPixels == 0) {
					switch (position) {
					case 1:
						child2.getInviteFriendList(false, true);break;
						default:break;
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
        switch (v.getId()){


        }

	}

	@Override
	protected void initView() {
		
	}
	public  void  initFragment(){
		list=new ArrayList<Fragment>();
		tagList =new ArrayList<String>();
		child1=new Fragment_invite_child1();
		child2=new Fragment_invite_child2();
		list.add(child1);
		list.add(child2);
	}
	/**
	 * Builds a tag in the "android:switcher:viewId:index" form; viewId 5 and index 1 give
	 * "android:switcher:5:1".
	 */
	public static String makeFragmentName(int viewId, int index) {
		return "android:switcher:" + viewId + ":" + index;
	}

	//适配器
	public  class  MyPagerAdapter extends FragmentPagerAdapter{
		  /**
		   * Fixed to the two titles. It must not exceed the size of list, or getItem goes out of
		   * bounds.
		   */
		  private int mCount = SUB_FRAGMENT.length;

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {

			return mCount;
		}

		
		 @Override
	    public Object instantiateItem(ViewGroup container, int position) {
	        // A tag is appended on every instantiateItem call, and getItemId returns the position
	        // by default. Repeated calls for one page therefore add duplicate tags.
	        tagList.add(Fragment_Invite.makeFragmentName(container.getId(), (int) getItemId(position)));
	        return super.instantiateItem(container, position);
	    }
		 
	  
	     @Override
		  public CharSequence getPageTitle(int position) {
	        // The modulo keeps the index within the title array.
	        return SUB_FRAGMENT[position % mCount];
	    }
	}

	private  void initTitle(){
		bt_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//判断是否登录 已登录获取邀请码后分享  未登录提示去登录
				if (ZKBCApplication.getInstance().isHasLogin()) {
					// The success callback runs after the invite code has been stored on the
					// shared user, which is why it reads the code from there.
					CommRequest.getInviteCode(getContext(),new CommRequest.CommCallback() {
						@Override
						public void comeBackSuccess() {
							UserP2P p2pUser = ZKBCApplication.getInstance().getP2pUser();
							Fragment_Invite.this.showShare(true, p2pUser.getInvitecode(), p2pUser.getInvitedesc());
						}

						@Override
						public void comeBackFailure() {
							ToastUtils.ToastShort(getContext(), "请求邀请链接失败，请重试");
						}

						@Override
						public void comeBackFailureWithMsg(String msg) {
							// The server's message is shown in a dialog over this activity.
							MyDialogUtil.showNotice(Fragment_Invite.this, msg);
						}
					});
				} else {
					Toast.makeText(getContext(), "请先登录", Toast.LENGTH_SHORT).show();
					startActivity(new Intent(getContext(), Activity_login.class));
				}
			}
		});
		setTitleText("邀请好友");
		setTitleBack();

	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart runs every time the screen becomes visible, so the login screen reopens on each
		// return while no user is logged in. This activity stays beneath it.
		if(!ZKBCApplication.getInstance().isHasLogin()) {
			startActivity(new Intent(this, Activity_login.class));
		}
	}
}
