/*
 * Supplies an empty ScrollView as the content. It is ready for pull-down when unscrolled, and
 * ready for pull-up when its scroll reaches the first child's height minus its own height; with no
 * child it is always ready for pull-up.
 */
package com.torbevan.bgy.ui.pullfefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可下拉刷新的ScrollView；ScrollView开始时没有子View，内容由调用者addView
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		this(context, null);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		return mRefreshableView.getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		View child = mRefreshableView.getChildAt(0);
		if (child == null) {
			return true;
		}
		// Example: child 1500px tall in a 1000px view is ready once scrollY reaches 500. A child
		// shorter than the view gives a negative threshold, so it is always ready.
		return mRefreshableView.getScrollY() >= (child.getHeight() - mRefreshableView.getHeight());
	}
}
