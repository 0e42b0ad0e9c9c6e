/*
 * Shows the user's investments as two swipeable tabs, "已投资" and "已完成", in a ViewPager tied to a
 * PagerSlidingTabStrip. onCreate must call initFragment before initView, because the adapter's
 * getItem reads list and instantiateItem writes to tagList, and both are created there.
 * instantiateItem also points child1 and child2 at the fragments the pager really holds. When a
 * page settles exactly in place, onPageScrolled tells that page's fragment to reload through
 * startRequestNewLoan(false).
 */
package com.torbevan.bgy.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.torbevan.bgy.R;
import com.torbevan.bgy.ui.fragment.Fragment_MyLicai_child;
import com.torbevan.bgy.ui.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class Act_MyLicaiPro extends Activity_base implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private ViewPager mPager;
	private MyPagerAdapter mAdapter;
	private PagerSlidingTabStrip mIndicator;
	/**
	 * Tab titles: the array length sets the page count (2), and index i titles the fragment at
	 * list index i.
	 */
	private final String[] SUB_FRAGMENT = { "已投资", "已完成" };
	private final String TAG = Act_MyLicaiPro.class.getSimpleName();

	private Fragment_MyLicai_child child1, child2;
	private List<Fragment> list;
	private List<String> tagList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_invest);
		initTitle();
		initFragment();
		initView();
		titleLineHide();

	}

	@Override
	public void onClick(View v) {

	}

	private void initTitle() {
		setTitleText("我的理财");
		setTitleBack();
	}

	@Override
	protected void initView() {
		findViewById(R.id.view_line).setVisibility(View.GONE);

		mAdapter = new MyPagerAdapter(getSupportFragmentManager());
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);

		mIndicator = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		mIndicator.setTextColor(getResources().getColor(R.color.white));
		// A limit of 4 is more than the two pages, so once both fragments are created, neither is
		// torn down while swiping.
		mPager.setOffscreenPageLimit(4);
		mIndicator.setViewPager(mPager);
		mPager.setCurrentItem(0);
		mIndicator.setClickable(false);

		mIndicator.setOnPageChangeListener(this);

	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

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
			// getItemId defaults to the position, so page 1 in a pager with id N records
			// "android:switcher:N:1", the tag FragmentPagerAdapter gives that fragment.
			tagList.add(makeFragmentName(container.getId(), (int) getItemId(position)));
			Object page = super.instantiateItem(container, position);
			// After a recreation the pager shows the pages the system restored, not the ones
			// built in initFragment, so the fields that onPageScrolled uses follow it.
			if (position == 0) {
				child1 = (Fragment_MyLicai_child) page;
			} else {
				child2 = (Fragment_MyLicai_child) page;
			}
			return page;
		}

		@Override
		public CharSequence getPageTitle(int position) {

			// The modulo keeps the index inside the array, so position 3 with mCount 2 shows title
			// 1.
			return SUB_FRAGMENT[position % mCount];
		}
	}

	public void initFragment() {
		list = new ArrayList<Fragment>();
		tagList = new ArrayList<String>();
		child1 = new Fragment_MyLicai_child("0");
		child2 = new Fragment_MyLicai_child("1");
		list.add(child1);
		list.add(child2);
	}

	@Override
	protected void initListener() {

	}

	/**
	 * Rebuilds the "android:switcher:<viewId>:<position>" tag FragmentPagerAdapter uses, so a
	 * page's fragment can be looked up with findFragmentByTag.
	 */
	public static String makeFragmentName(int viewId, int pagerPosition) {

		return "android:switcher:" + viewId + ":" + pagerPosition;

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
				
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// arg2 is the pixel offset, and 0 means page arg0 sits exactly in place; each callback
		// with offset 0 issues another request.
		if (arg2 == 0) {
			switch (arg0) {
			case 0:
				child1.startRequestNewLoan(false);
				break;
			case 1:
				child2.startRequestNewLoan(false);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onPageSelected(int arg0) {

	}

}
