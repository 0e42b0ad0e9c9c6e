/*
 * Holds the current State and turns each real change into exactly one call to an abstract display
 * hook, so subclasses only update their views. Repeated states are ignored, and states without a
 * case (including the starting NONE) run no hook. dp converts sizes for the subclasses' code-built
 * layouts.
 */
package com.torbevan.bgy.ui.pullfefreshview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 刷新头部和底部的基类：记录状态，状态变化时交给子类更新显示
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

	/** 当前状态 */
	private State mCurState = State.NONE;

	public LoadingLayout(Context context) {
		super(context);
	}

	/**
	 * 显示或隐藏（隐藏时不占位置）
	 */
	public void show(boolean show) {
		setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setState(State state) {
		// Setting the same state twice runs no hook, so subclasses never redraw for a repeat.
		if (mCurState != state) {
			State oldState = mCurState;
			// The field is updated before the hook, so getState inside a hook already returns the
			// new state.
			mCurState = state;
			onStateChanged(state, oldState);
		}
	}

	@Override
	public State getState() {
		return mCurState;
	}

	@Override
	public void onPull(float scale) {
	}

	protected void onStateChanged(State curState, State oldState) {
		switch (curState) {
		case RESET:
			onReset();
			break;
		case RELEASE_TO_REFRESH:
			onReleaseToRefresh();
			break;
		case PULL_TO_REFRESH:
			onPullToRefresh();
			break;
		case REFRESHING:
			onRefreshing();
			break;
		case NO_MORE_DATA:
			onNoMoreData();
			break;
		default:
			break;
		}
	}

	protected abstract void onReset();

	protected abstract void onPullToRefresh();

	protected abstract void onReleaseToRefresh();

	protected abstract void onRefreshing();

	protected abstract void onNoMoreData();

	/**
	 * dp转像素
	 */
	protected int dp(float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 20 dp at density 2.625 is
		// 52.5, which becomes 53.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
