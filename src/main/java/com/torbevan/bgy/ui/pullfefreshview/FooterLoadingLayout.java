/*
 * Builds a fixed 50 dp footer in code: a centred row with a 20 dp spinner and a grey hint, driven
 * by the state hooks of LoadingLayout. Only the refreshing state shows the spinner. Reset, pull
 * and no-more-data hide it, and release-to-refresh leaves it as it was.
 */
package com.torbevan.bgy.ui.pullfefreshview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 上拉加载的底部（也用作列表滚动到底自动加载的footer）：进度圈和提示文字（代码构建，固定高度）
 */
public class FooterLoadingLayout extends LoadingLayout {

	private static final int HEIGHT_DP = 50;

	private ProgressBar mProgressBar;
	private TextView mHintView;

	public FooterLoadingLayout(Context context) {
		super(context);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setGravity(Gravity.CENTER);
		mProgressBar = new ProgressBar(context);
		mProgressBar.setVisibility(View.GONE);
		content.addView(mProgressBar, new LinearLayout.LayoutParams(dp(20), dp(20)));
		mHintView = new TextView(context);
		mHintView.setTextSize(14);
		mHintView.setTextColor(Color.parseColor("#999999"));
		mHintView.setPadding(dp(8), 0, 0, 0);
		content.addView(mHintView);
		// The content height uses the same dp(HEIGHT_DP) as getContentSize; the two must stay
		// equal.
		addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dp(HEIGHT_DP)));
		// Sets the first hint text directly, because the base state starts at NONE and no hook
		// runs until a state is set.
		onReset();
	}

	@Override
	public int getContentSize() {
		// For example, at density 3.0 this is 150 px.
		return dp(HEIGHT_DP);
	}

	@Override
	protected void onReset() {
		mProgressBar.setVisibility(View.GONE);
		mHintView.setText("上拉加载更多");
	}

	@Override
	protected void onPullToRefresh() {
		mProgressBar.setVisibility(View.GONE);
		mHintView.setText("上拉加载更多");
	}

	@Override
	protected void onReleaseToRefresh() {
		// The spinner is left as it was; only the text changes.
		mHintView.setText("松开后加载");
	}

	@Override
	protected void onRefreshing() {
		mProgressBar.setVisibility(View.VISIBLE);
		mHintView.setText("正在加载...");
	}

	@Override
	protected void onNoMoreData() {
		mProgressBar.setVisibility(View.GONE);
		mHintView.setText("没有更多数据了");
	}
}
