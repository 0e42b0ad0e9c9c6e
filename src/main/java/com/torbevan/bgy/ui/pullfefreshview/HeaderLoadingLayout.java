/*
 * Builds a fixed 60 dp header in code: a centred row with a 24 dp spinner and a grey hint whose
 * text follows the state hooks of LoadingLayout. The spinner is shown only in the refreshing state
 * and hidden by reset and pull. Release-to-refresh and no-more-data change only the text.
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
 * 下拉刷新的头部：提示文字和刷新时的进度圈（代码构建，固定高度）
 */
public class HeaderLoadingLayout extends LoadingLayout {

	private static final int HEIGHT_DP = 60;

	private ProgressBar mProgressBar;
	private TextView mHintView;

	public HeaderLoadingLayout(Context context) {
		super(context);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setGravity(Gravity.CENTER);
		mProgressBar = new ProgressBar(context);
		mProgressBar.setVisibility(View.GONE);
		content.addView(mProgressBar, new LinearLayout.LayoutParams(dp(24), dp(24)));
		mHintView = new TextView(context);
		mHintView.setTextSize(14);
		mHintView.setTextColor(Color.parseColor("#666666"));
		mHintView.setPadding(dp(10), 0, 0, 0);
		content.addView(mHintView);
		// The height matches getContentSize; changing one without the other makes them disagree.
		addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dp(HEIGHT_DP)));
		// Shows the first hint immediately, since the base state starts at NONE, which triggers no
		// hook.
		onReset();
	}

	@Override
	public int getContentSize() {
		// For example, at density 2.0 this is 120 px.
		return dp(HEIGHT_DP);
	}

	@Override
	protected void onReset() {
		mProgressBar.setVisibility(View.GONE);
		mHintView.setText("下拉可以刷新");
	}

	@Override
	protected void onPullToRefresh() {
		mProgressBar.setVisibility(View.GONE);
		mHintView.setText("下拉可以刷新");
	}

	@Override
	protected void onReleaseToRefresh() {
		// The spinner's visibility is left unchanged.
		mHintView.setText("松开后刷新");
	}

	@Override
	protected void onRefreshing() {
		mProgressBar.setVisibility(View.VISIBLE);
		mHintView.setText("正在加载...");
	}

	@Override
	protected void onNoMoreData() {
		// Unlike the footer, this leaves the spinner as it was.
		mHintView.setText("没有更多数据了");
	}
}
