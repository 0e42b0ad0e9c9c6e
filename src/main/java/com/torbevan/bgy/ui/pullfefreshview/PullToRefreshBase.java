/*
 * Wraps a scrollable content view in a vertical LinearLayout, with a header loading layout above
 * it and a footer loading layout below. Negative top and bottom padding equal to their heights
 * hides both, and they are revealed by scrolling this layout itself. onInterceptTouchEvent uses
 * the touch slop and the subclass's isReadyForPullDown/isReadyForPullUp to decide whether a drag
 * belongs here. onTouchEvent then moves the header or footer by a damped delta and, on release,
 * either starts refreshing or loading or scrolls back. Pull-down and pull-up states are tracked
 * separately, and REFRESHING lasts until the caller invokes the matching complete method, which
 * resets the state and scrolls back.
 */
package com.torbevan.bgy.ui.pullfefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.torbevan.bgy.ui.pullfefreshview.ILoadingLayout.State;

/**
 * 下拉刷新/上拉加载的基类：竖直排列 头部 + 可刷新的View + 底部，
 * 头部和底部用负的padding藏在外面，拖动时滚动本View把它们拉出来。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * 刷新的监听器
	 */
	public static interface OnRefreshListener<V extends View> {
		/** 下拉松手后调用 */
		void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		/** 上拉松手后或滚动到底部自动加载时调用 */
		void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	/** 手指移动距离与拉出距离之比 */
	private static final float OFFSET_RADIO = 2.5f;

	/**
	 * Y of the previous touch event. Both touch handlers overwrite it, so each MOVE delta is
	 * measured from the last event rather than from the down point.
	 */
	private float mLastMotionY = -1;
	private OnRefreshListener<T> mRefreshListener;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	private int mHeaderHeight;
	private int mFooterHeight;
	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;
	/**
	 * Set once a drag is claimed. While it is true, later non-DOWN events are intercepted at once,
	 * and UP or CANCEL clears it.
	 */
	private boolean mIsHandledTouchEvent = false;
	private int mTouchSlop;
	/**
	 * Pull-down and pull-up progress are kept apart. Only REFRESHING stops
	 * pullHeaderLayout/pullFooterLayout from overwriting the state.
	 */
	private State mPullDownState = State.NONE;
	private State mPullUpState = State.NONE;

	/**
	 * Package-visible, so subclasses in this package read their content view directly.
	 */
	T mRefreshableView;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = new HeaderLoadingLayout(context);
		mFooterLayout = new FooterLoadingLayout(context);
		// This runs inside the superclass constructor, before the subclass constructor body and
		// field initializers have run. A subclass field assigned here keeps its value only if it
		// has no initializer.
		mRefreshableView = createRefreshableView(context, attrs);
		// The header's content height serves both as the hiding padding and as the pull distance
		// needed to trigger a refresh.
		mHeaderHeight = mHeaderLayout.getContentSize();
		mFooterHeight = mFooterLayout.getContentSize();
		addView(mHeaderLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
		// 高度为0、权重1：负padding抵消头部和底部后，正好占满本View
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooterLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
		// Example: with a 60px header, the content is shifted up 60px, so at scrollY 0 only the
		// refreshable view shows. Negative scrollY reveals the header and positive scrollY reveals
		// the footer.
		setPadding(getPaddingLeft(), -mHeaderHeight, getPaddingRight(), -mFooterHeight);
	}

	/**
	 * 创建可以刷新的View
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * 内容是否已到顶部，可以下拉
	 */
	protected abstract boolean isReadyForPullDown();

	/**
	 * 内容是否已到底部，可以上拉
	 */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public boolean isPullRefreshEnabled() {
		return mPullRefreshEnabled && mHeaderLayout != null;
	}

	/**
	 * 上拉加载（拖动底部）是否可用
	 */
	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	public boolean isPullLoadEnabled() {
		return mPullLoadEnabled && mFooterLayout != null;
	}

	/**
	 * 滚动到底部自动加载是否可用（由子类实现）
	 */
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	public boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	public boolean isPullRefreshing() {
		return mPullDownState == State.REFRESHING;
	}

	public boolean isPullLoading() {
		return mPullUpState == State.REFRESHING;
	}

	/**
	 * 下拉刷新结束（没有在刷新时什么都不做）
	 */
	public void onPullDownRefreshComplete() {
		if (isPullRefreshing()) {
			mPullDownState = State.RESET;
			mHeaderLayout.setState(State.RESET);
			resetHeaderLayout();
		}
	}

	/**
	 * 上拉加载结束（没有在加载时什么都不做）
	 */
	public void onPullUpRefreshComplete() {
		if (isPullLoading()) {
			mPullUpState = State.RESET;
			mFooterLayout.setState(State.RESET);
			resetFooterLayout();
		}
	}

	/**
	 * 是否还有更多数据：没有时底部显示“没有更多数据”，不再加载
	 */
	public void setHasMoreData(boolean hasMoreData) {
		// false marks the footer NO_MORE_DATA. true clears only that state, so a footer that is
		// currently REFRESHING is left alone.
		if (!hasMoreData) {
			mFooterLayout.setState(State.NO_MORE_DATA);
		} else if (mFooterLayout.getState() == State.NO_MORE_DATA) {
			mFooterLayout.setState(State.RESET);
		}
	}

	/**
	 * The footer's state doubles as the no-more-data flag, read by pullFooterLayout and by
	 * subclasses.
	 */
	protected boolean hasMoreData() {
		return mFooterLayout.getState() != State.NO_MORE_DATA;
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		if (!isPullLoadEnabled() && !isPullRefreshEnabled()) {
			return false;
		}
		final int action = event.getAction();
		// UP and CANCEL are never intercepted. Clearing the flag makes the next gesture start
		// undecided.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsHandledTouchEvent = false;
			return false;
		}
		// Once a drag is claimed, the rest of its MOVE events are taken without checking the slop
		// again.
		if (action != MotionEvent.ACTION_DOWN && mIsHandledTouchEvent) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = event.getY();
			mIsHandledTouchEvent = false;
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = event.getY() - mLastMotionY;
			// While refreshing or loading, the slop test is skipped, so a drag that pushes the
			// visible header or footer back is taken immediately.
			if (Math.abs(deltaY) > mTouchSlop || isPullRefreshing() || isPullLoading()) {
				mLastMotionY = event.getY();
				// Pull-down is tested first, so content that is ready both ways (for example an
				// empty list) gives the drag to the header. It is claimed if the header is already
				// out or the finger moved down more than half a pixel.
				if (isPullRefreshEnabled() && isReadyForPullDown()) {
					// 已经拉出头部，或者向下拉
					mIsHandledTouchEvent = (Math.abs(getScrollY()) > 0 || deltaY > 0.5f);
				} else if (isPullLoadEnabled() && isReadyForPullUp()) {
					// Mirror case: claimed if the footer is already out or the finger moved up.
					mIsHandledTouchEvent = (Math.abs(getScrollY()) > 0 || deltaY < -0.5f);
				}
			}
			break;
		default:
			break;
		}
		// Returning true routes this and later events of the gesture to onTouchEvent.
		return mIsHandledTouchEvent;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = ev.getY();
			mIsHandledTouchEvent = false;
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getY() - mLastMotionY;
			mLastMotionY = ev.getY();
			if (isPullRefreshEnabled() && isReadyForPullDown() && getScrollY() <= 0) {
				// Dividing by 2.5 damps the pull: a 100px finger move scrolls the layout 40px.
				pullHeaderLayout(deltaY / OFFSET_RADIO);
				handled = true;
			} else if (isPullLoadEnabled() && isReadyForPullUp() && getScrollY() >= 0) {
				pullFooterLayout(deltaY / OFFSET_RADIO);
				handled = true;
			} else {
				// Neither side can take the drag, so the flag is dropped and the UP that follows
				// will not snap anything back.
				mIsHandledTouchEvent = false;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (mIsHandledTouchEvent) {
				mIsHandledTouchEvent = false;
				// Negative scroll means the header is showing; positive means the footer is
				// showing.
				if (getScrollY() < 0) {
					// Only RELEASE_TO_REFRESH, reached by pulling past the full header height,
					// starts a refresh. A shorter pull just scrolls back.
					if (isPullRefreshEnabled() && mPullDownState == State.RELEASE_TO_REFRESH) {
						startRefreshing();
						handled = true;
					}
					// Runs after startRefreshing, so isPullRefreshing is true and the header parks
					// at its full height instead of collapsing.
					resetHeaderLayout();
				} else if (getScrollY() > 0) {
					if (isPullLoadEnabled() && mPullUpState == State.RELEASE_TO_REFRESH) {
						startLoading();
						handled = true;
					}
					resetFooterLayout();
				}
			}
			break;
		default:
			break;
		}
		return handled;
	}

	/**
	 * 拉动头部，delta为正表示向下
	 */
	private void pullHeaderLayout(float delta) {
		int oldScrollY = getScrollY();
		// Pushing the header back past the origin would start revealing the footer, so the scroll
		// is clamped to 0. Example: scrollY -10 and delta -15 give -10 + 15 = 5, which is at least
		// 0, so the scroll goes to 0.
		if (delta < 0 && (oldScrollY - delta) >= 0) {
			scrollTo(0, 0);
			return;
		}
		// A positive delta (finger moving down) gives a negative scroll, which reveals the header.
		// The int cast drops fractional pixels.
		scrollBy(0, -(int) delta);
		int scrollY = Math.abs(getScrollY());
		// Passes the fraction of the header exposed; 90px out of a 60px header gives 1.5.
		mHeaderLayout.onPull(scrollY / (float) mHeaderHeight);
		if (isPullRefreshEnabled() && !isPullRefreshing()) {
			mPullDownState = scrollY > mHeaderHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
			mHeaderLayout.setState(mPullDownState);
		}
	}

	/**
	 * 拉动底部，delta为负表示向上
	 */
	private void pullFooterLayout(float delta) {
		int oldScrollY = getScrollY();
		// Mirror of the header clamp: an upward scroll can't cross 0 into the header area.
		if (delta > 0 && (oldScrollY - delta) <= 0) {
			scrollTo(0, 0);
			return;
		}
		scrollBy(0, -(int) delta);
		int scrollY = Math.abs(getScrollY());
		mFooterLayout.onPull(scrollY / (float) mFooterHeight);
		// The hasMoreData check keeps a NO_MORE_DATA footer from being overwritten by pull states.
		if (isPullLoadEnabled() && !isPullLoading() && hasMoreData()) {
			mPullUpState = scrollY > mFooterHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
			mFooterLayout.setState(mPullUpState);
		}
	}

	/**
	 * 松手或刷新结束后：刷新中停在头部高度，否则收回
	 */
	protected void resetHeaderLayout() {
		// Parks the header at full height while a refresh runs; otherwise scrolls fully back.
		scrollTo(0, isPullRefreshing() ? -mHeaderHeight : 0);
	}

	protected void resetFooterLayout() {
		scrollTo(0, isPullLoading() ? mFooterHeight : 0);
	}

	/**
	 * 开始刷新
	 */
	protected void startRefreshing() {
		// Repeated calls during a refresh do not fire the listener twice.
		if (isPullRefreshing()) {
			return;
		}
		// The state is set before the listener runs, so a listener that finishes at once and calls
		// onPullDownRefreshComplete sees REFRESHING and resets correctly.
		mPullDownState = State.REFRESHING;
		mHeaderLayout.setState(State.REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	/**
	 * 开始加载更多
	 */
	protected void startLoading() {
		if (isPullLoading()) {
			return;
		}
		// Same ordering as startRefreshing, applied to the footer and onPullUpToRefresh.
		mPullUpState = State.REFRESHING;
		mFooterLayout.setState(State.REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}
}
