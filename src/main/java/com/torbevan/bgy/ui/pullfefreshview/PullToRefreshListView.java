/*
 * Supplies a ListView as the content and judges top and bottom readiness from its first and last
 * visible children. Dragging the outer footer is turned off by default. When scroll loading is
 * enabled, a second loading footer is added inside the list, and loading starts when the list
 * comes to rest or flings while at its bottom. The overrides of startLoading,
 * onPullUpRefreshComplete, setHasMoreData and hasMoreData keep this in-list footer's state in step
 * with the base footer.
 */
package com.torbevan.bgy.ui.pullfefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Adapter;
import android.widget.ListView;

import com.torbevan.bgy.ui.pullfefreshview.ILoadingLayout.State;

/**
 * 可下拉刷新的ListView；打开滚动加载后，列表滚动到底部时自动调用onPullUpToRefresh
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements OnScrollListener {

	/**
	 * The same instance as mRefreshableView, kept with its concrete type. It is assigned during
	 * the base constructor.
	 */
	private ListView mListView;
	/** 滚动到底部自动加载时显示在列表末尾的footer */
	private LoadingLayout mLoadMoreFooterLayout;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// More data arrives through scroll loading rather than by dragging the outer footer.
		setPullLoadEnabled(false);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		mListView = new ListView(context);
		mListView.setOnScrollListener(this);
		return mListView;
	}

	@Override
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		super.setScrollLoadEnabled(scrollLoadEnabled);
		if (scrollLoadEnabled) {
			// The footer is created and added once; later calls only show or hide it, so
			// addFooterView is not repeated.
			if (mLoadMoreFooterLayout == null) {
				mLoadMoreFooterLayout = new FooterLoadingLayout(getContext());
				// false makes the footer row not selectable.
				mListView.addFooterView(mLoadMoreFooterLayout, null, false);
			}
			mLoadMoreFooterLayout.show(true);
		} else if (mLoadMoreFooterLayout != null) {
			mLoadMoreFooterLayout.show(false);
		}
	}

	@Override
	protected void startLoading() {
		super.startLoading();
		if (mLoadMoreFooterLayout != null) {
			mLoadMoreFooterLayout.setState(State.REFRESHING);
		}
	}

	@Override
	public void onPullUpRefreshComplete() {
		super.onPullUpRefreshComplete();
		// Only a REFRESHING list footer is reset, so a NO_MORE_DATA state survives completion.
		if (mLoadMoreFooterLayout != null && mLoadMoreFooterLayout.getState() == State.REFRESHING) {
			mLoadMoreFooterLayout.setState(State.RESET);
		}
	}

	@Override
	public void setHasMoreData(boolean hasMoreData) {
		super.setHasMoreData(hasMoreData);
		if (mLoadMoreFooterLayout != null) {
			if (!hasMoreData) {
				mLoadMoreFooterLayout.setState(State.NO_MORE_DATA);
			} else if (mLoadMoreFooterLayout.getState() == State.NO_MORE_DATA) {
				mLoadMoreFooterLayout.setState(State.RESET);
			}
		}
	}

	@Override
	protected boolean hasMoreData() {
		// Either footer reporting NO_MORE_DATA stops further loading.
		if (mLoadMoreFooterLayout != null && mLoadMoreFooterLayout.getState() == State.NO_MORE_DATA) {
			return false;
		}
		return super.hasMoreData();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Skipped during a pull-down refresh. startLoading also returns early when already
		// loading, so repeated scroll-state events don't load twice.
		if (isScrollLoadEnabled() && hasMoreData() && !isPullRefreshing()) {
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
					|| scrollState == OnScrollListener.SCROLL_STATE_FLING) {
				if (isReadyForPullUp()) {
					startLoading();
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	protected boolean isReadyForPullDown() {
		final Adapter adapter = mListView.getAdapter();
		// A list with no adapter, no items or no laid-out children counts as being at both ends,
		// so it can always be pulled.
		if (adapter == null || adapter.isEmpty() || mListView.getChildCount() == 0) {
			return true;
		}
		if (mListView.getFirstVisiblePosition() == 0) {
			// The first item's top must sit at or below the list's top padding, meaning it is not
			// scrolled even partly out of view.
			return mListView.getChildAt(0).getTop() >= mListView.getPaddingTop();
		}
		return false;
	}

	@Override
	protected boolean isReadyForPullUp() {
		final Adapter adapter = mListView.getAdapter();
		if (adapter == null || adapter.isEmpty() || mListView.getChildCount() == 0) {
			return true;
		}
		final int lastItemPosition = adapter.getCount() - 1;
		final int lastVisiblePosition = mListView.getLastVisiblePosition();
		// Either the last or the second-to-last item being visible qualifies. With 20 items,
		// lastItemPosition is 19, so a lastVisiblePosition of 18 passes.
		if (lastVisiblePosition >= lastItemPosition - 1) {
			// Converts the adapter position to a child index. First visible 15 and last visible 19
			// give index 4; the min keeps the index within the attached children.
			final View lastVisibleChild = mListView.getChildAt(Math.min(
					lastVisiblePosition - mListView.getFirstVisiblePosition(), mListView.getChildCount() - 1));
			if (lastVisibleChild != null) {
				// The child's bottom must lie within the list's height minus its bottom padding.
				return lastVisibleChild.getBottom() <= mListView.getHeight() - mListView.getPaddingBottom();
			}
		}
		return false;
	}
}
