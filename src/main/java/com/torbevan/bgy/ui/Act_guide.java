/*
 * Shows four full-screen guide images that the user swipes through in a ViewPager. initView builds
 * the ImageViews in a fixed order, and the inner VpAdapter hands those same instances to the
 * pager. Each page is added when the pager creates it and removed when the pager destroys it.
 */
package com.torbevan.bgy.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torbevan.bgy.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class Act_guide extends Activity_base {

	private ViewPager vp_guide;
	/**
	 * Stays null until initView fills it; onCreate calls initView before setAdapter because
	 * getCount reads this list's size.
	 */
	private List<ImageView> views = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_guide);
		setTitleBack();
		setTitleText("新手指引");
		initView();
		initListener();
		vp_guide.setAdapter(new VpAdapter()); 
	}

	@Override
	protected void initView() {
		vp_guide = (ViewPager) findViewById(R.id.vp_guide);  
        // The order of the adds is the page order, so getCount returns 4.
        views = new ArrayList<ImageView>();  

        ImageView view1 = new ImageView(this);  
        view1.setBackgroundResource(R.drawable.guide01);  
        views.add(view1);  

        ImageView view2 = new ImageView(this);  
        view2.setBackgroundResource(R.drawable.guide02);  
        views.add(view2);  

        ImageView view3 = new ImageView(this);  
        view3.setBackgroundResource(R.drawable.guide03);  
        views.add(view3);  
        ImageView view4 = new ImageView(this);  
        view4.setBackgroundResource(R.drawable.guide04);  
        views.add(view4); 
	}
	
	  /**
	   * No views are inflated; isViewFromObject can compare by identity because instantiateItem
	   * returns the view itself as the key.
	   */
	  class VpAdapter extends PagerAdapter {  
	           @Override  
	           public int getCount() {  
	                 return views.size();  
	          }

	           @Override  
	           public boolean isViewFromObject(View arg0, Object arg1) {  
	                 return arg0 == arg1;  
	          }

	           @Override  
	           public Object instantiateItem(ViewGroup container, int position) {  
	                 View view = views.get(position);  
	                 // A page's view is attached only while that page is alive. destroyItem
	                 // detaches it, so the same ImageView can be added again later without already
	                 // having a parent.
	                 container.addView(view);  
	                 return view;
	          }  
	           @Override  
	           public void destroyItem(ViewGroup container, int position, Object object)   
	          {  
	                 container.removeView(views.get(position));  
	          }  
	   }  
	@Override
	protected void initListener() {

	}

}
