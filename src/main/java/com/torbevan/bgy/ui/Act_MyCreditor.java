/*
 * Shows the user's debts in three swipeable tabs, each backed by one fragment, with a tab strip
 * above them. initFragment builds the fragment list that the pager adapter serves by position, so
 * it has to run before initView installs the adapter. The title's right button is shown only on
 * the first tab. It toggles an edit mode on the first fragment's list, and while that mode is on,
 * paging and the strip are disabled. When a page settles, its fragment is asked to request its
 * list again.
 */
package com.torbevan.bgy.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.torbevan.bgy.R;
import com.torbevan.bgy.ui.fragment.Fragment_MyCreditor_child1;
import com.torbevan.bgy.ui.fragment.Fragment_MyCreditor_child1.ClickCallback;
import com.torbevan.bgy.ui.fragment.Fragment_MyCreditor_child2;
import com.torbevan.bgy.ui.fragment.Fragment_MyCreditor_child3;
import com.torbevan.bgy.ui.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的债权 activity 界面
 */
public class Act_MyCreditor extends Activity_base implements OnClickListener,
		OnPageChangeListener {
	/** viewPager */
	private ViewPager mPager;
	private MyPagerAdapter mAdapter;
	/** 下面指引的viewPager */
	private PagerSlidingTabStrip mIndicator;

	private static int mCurrentSubFragmentSeq = 0;

	/**
	 * The tab titles. The array's length also fixes the adapter's page count at three.
	 */
	private final String[] SUB_FRAGMENT = new String[] { "可转让", "转让中", "已转让" };

	private Fragment_MyCreditor_child1 child1;
	private Fragment_MyCreditor_child2 child2;
	private Fragment_MyCreditor_child3 child3;

	private List<Fragment> list;

	private final String TAG = Act_MyCreditor.class.getSimpleName();

	private Button btn_title_right;

	/**
	 * Updated in onPageSelected and read by the title button to jump back to the first tab before
	 * toggling.
	 */
	private int pagerSelIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_invest);
		// initTitle can run before the fragments exist because its listener touches child1 only
		// when clicked.
		initTitle();
		initFragment();
		initView();
		titleLineHide();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {

	}

	private void initTitle() {
		setTitleText("我的债权");
		setTitleBack();
		btn_title_right = (Button) findViewById(R.id.btn_title_right);
		btn_title_right.setText("转让");
		btn_title_right.setVisibility(View.VISIBLE);
		btn_title_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Editing applies only to the first tab's list, so the pager is moved there first.
				if (pagerSelIndex != 0) {
					mPager.setCurrentItem(0);
				}
				if (canEditor) {
					btn_title_right.setText("转让");
					mPager.setEnabled(true);
					mIndicator.setEnabled(true);
				} else {
					btn_title_right.setText("完成");
					mPager.setEnabled(false);
					mIndicator.setEnabled(false);
				}

				// canEditor is flipped after the button label and paging are set from its old
				// value. For example, false turns the label to "完成", disables paging, and becomes
				// true.
				canEditor = canEditor ? false : true;
				child1.changeListState(canEditor);
				// A new callback replaces the old one on each click. Its clickFinish reverses the
				// edit mode the same way a second button press would.
				child1.setOnClickCallback(new ClickCallback() {
					
					@Override
					public void clickFinish() {
						btn_title_right.setText("转让");
						mPager.setEnabled(true);
						mIndicator.setEnabled(true);
						canEditor = canEditor ? false : true;
						child1.changeListState(canEditor);
					}
				});
			}
		});

	}

	/**
	 * True while the first tab's list is in edit mode, with paging and the strip disabled.
	 */
	private boolean canEditor = false;

	@Override
	protected void initView() {
		View line = (View) findViewById(R.id.view_line);
		line.setVisibility(View.GONE);

		mAdapter = new MyPagerAdapter(getSupportFragmentManager());
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mIndicator = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		mIndicator.setTextColor(getResources().getColor(R.color.white));
		// 设置ViewPager可加载页数
		mPager.setOffscreenPageLimit(4);
		// 对ViewPager与Indicator进行连接
		mIndicator.setViewPager(mPager);
		// 初始化选中项sub1
		mPager.setCurrentItem(0);
		// Page events are taken from the strip, which was linked to the pager just above.
		mIndicator.setOnPageChangeListener(this);

	}

	public void initFragment() {
		list = new ArrayList<Fragment>();
		child1 = new Fragment_MyCreditor_child1();
		child2 = new Fragment_MyCreditor_child2();
		child3 = new Fragment_MyCreditor_child3();
		list.add(child1);
		list.add(child2);
		list.add(child3);

	}

	@Override
	protected void initListener() {

	}

	/**
	 * Builds the tag format that FragmentPagerAdapter gives its fragments. For example, view id
	 * 100 and index 2 give "android:switcher:100:2".
	 */
	public static String makeFragmentName(int viewId, int index) {
		return "android:switcher:" + viewId + ":" + index;
	}

	/** =======viewPager====== */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		private int mCount = SUB_FRAGMENT.length;

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt fragments by position, so list must hold three entries before
			// the adapter is used.
			return list.get(position);
		}

		@Override
		public int getCount() {
			return mCount;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// With mCount 3, positions 0 to 2 map directly to the three titles.
			return SUB_FRAGMENT[position % mCount];
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// A pixel offset of 0 means the page sits exactly in place. Only then is
		// requestMyCreditor(1, false, true) called on that tab's fragment.
		if (arg2 == 0) {
			switch (arg0) {
			case 0:
				LogUtils.d(TAG, "0onPageScrolled");
				child1.requestMyCreditor(1, false, true);
				break;
			case 1:
				LogUtils.d(TAG, "1onPageScrolled");
				child2.requestMyCreditor(1, false, true);
				break;
			case 2:
				LogUtils.d(TAG, "2onPageScrolled");
				child3.requestMyCreditor(1, false, true);
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onPageSelected(int arg0) {
		// The title button is shown only on the first tab, the only one with an edit mode.
		pagerSelIndex = arg0;
		if (pagerSelIndex == 0)
			btn_title_right.setVisibility(View.VISIBLE);
		else
			btn_title_right.setVisibility(View.GONE);
	}

}
