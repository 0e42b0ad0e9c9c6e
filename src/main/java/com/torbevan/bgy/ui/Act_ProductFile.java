/*
 * Shows a loan's picture files as a swipeable ViewPager paired with a Gallery strip of the same
 * items. onCreate reads the "loanId" extra, builds both adapters in initView, and then requests
 * the pictures with type "3". On success the returned list replaces maps, goes to the gallery
 * adapter, and both adapters are notified. Tapping a gallery item moves the pager, and selecting a
 * page moves the gallery selection, so the two stay in step by position. Each pager page shows the
 * "bigpic" value of its entry in maps.
 */
package com.torbevan.bgy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.torbevan.bgy.R;
import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.ui.adapter.GalleryAdapter;
import com.torbevan.bgy.util.DialogUtil;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.quavalor.p2p.fep.message.protocol.CompanyInfoRequest;

/**
 * 该类功能：产品文件
 * 
 */

public class Act_ProductFile extends Activity_base implements View.OnClickListener {
	private String TAG = Act_ProductFile.class.getSimpleName();
	private GalleryAdapter galleryAdapter;
	private Intent intent;

	private ViewPager mPager;
	private MyAdapter mAdapter;
	private ImageView imageview;

	private Gallery gallery;

	private HashMap<String, String> map;

	/**
	 * Starts empty so the pager's getCount returns 0 until a response arrives; a later response
	 * replaces the list object rather than filling it.
	 */
	private List<HashMap<String, String>> maps = new ArrayList<HashMap<String, String>>();

	private BitmapUtils utils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_company_productdetial);
		String loanid = getIntent().getStringExtra("loanId");
		// MyAdapter's constructor, run from initView, assigns utils again, so the pages use the
		// instance that has the default loading image.
		utils = new BitmapUtils(Act_ProductFile.this);
		initTitle();
		initView();
		// Runs after initView because the callback notifies galleryAdapter and mAdapter, which
		// initView creates.
		requestCompanyInfo(loanid);

	}

	private void initTitle() {
		setTitleText("项目文件");
		setTitleBack();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void initView() {

		mPager = (ViewPager) findViewById(R.id.viewpager);

		mAdapter = new MyAdapter();
		mPager.setAdapter(mAdapter);
		gallery = (Gallery) findViewById(R.id.gallery);

		galleryAdapter = new GalleryAdapter(Act_ProductFile.this, false);
		gallery.setAdapter(galleryAdapter);

		initListener();

	}

	@Override
	protected void initListener() {
		// Gallery positions and pager pages index the same maps list, so a tapped gallery position
		// is also the matching page number.
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mPager.setCurrentItem(position);
			}
		});

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The second argument animates the gallery's move to the item for the selected
				// page.
				gallery.setSelection(position, true);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	private void requestCompanyInfo(String loanid) {
		CompanyInfoRequest request = new CompanyInfoRequest();
		request.setLoanId(loanid);
		request.setType("3");
		RequestManagerZK reqManager = new RequestManagerZK();
		reqManager.setListFlag("picList");
		DialogUtil.showLoading(getContext());
		reqManager.startHttpRequest(getContext(), request, new RequestManagerZK.IResponseCallBack() {
			@Override
			public void onSuccess(Model_responseResult response) {
				LogUtils.d(TAG, response.toString());
				DialogUtil.dismisLoading();
				// A null or empty list leaves maps and both adapters as they were, which is empty
				// on the first load; the loading dialog is dismissed in every callback.
				if (response.responseListMap != null && response.responseListMap.size() > 0) {
					// The gallery adapter and the pager read the same list object, so their
					// positions match item for item.
					maps = response.responseListMap;
					galleryAdapter.setList_arrow(maps);
					galleryAdapter.notifyDataSetChanged();
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(Model_responseResult response) {
				DialogUtil.dismisLoading();
			}

			@Override
			public void failure() {
				DialogUtil.dismisLoading();
			}
		});
	}

	public class MyAdapter extends PagerAdapter {
		public MyAdapter() {
			// The constructor runs while the enclosing activity is in initView and replaces the
			// activity's utils field.
			utils = new BitmapUtils(Act_ProductFile.this);
			utils.configDefaultLoadingImage(R.drawable.file_defaut);
		}

		@Override
		public int getCount() {
			// Reads the current maps each time, so calling notifyDataSetChanged after maps is
			// replaced makes the pager pick up the new size.
			return maps.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ImageView image = new ImageView(Act_ProductFile.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			LinearLayout.LayoutParams lpLl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lpLl.gravity = Gravity.CENTER;
			image.setLayoutParams(lpLl);
			// The position is always below maps.size() because getCount returns that size.
			utils.display(image, maps.get(position).get("bigpic"));
			((ViewGroup) container).addView(image);

			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same ImageView that instantiateItem added and returned for this page.
			container.removeView((View) object);
		}

	}

}
