/*
 * Horizontally scrolling row of text tabs tied to a ViewPager. setViewPager registers the inner
 * PageListener and builds one TextView per adapter page through notifyDataSetChanged. Page scroll
 * callbacks then update currentPosition and currentPositionOffset, scroll the strip so the active
 * tab stays near the left edge, and redraw the sliding indicator in onDraw. Page selection
 * recolours the selected tab, and every callback is then passed on to the delegate listener.
 * setViewPager must come before notifyDataSetChanged, which reads the pager's adapter.
 */
package com.torbevan.bgy.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbevan.bgy.R;

/**
 * 与ViewPager绑定的文字标签栏：标题取自adapter的getPageTitle，当前标签下画指示条，
 * 选中的标签用selectedTabTextColor。ViewPager的翻页事件转发给setOnPageChangeListener设置的监听器。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private LinearLayout.LayoutParams defaultTabLayoutParams;
	private LinearLayout.LayoutParams expandedTabLayoutParams;

	private final PageListener pageListener = new PageListener();
	/**
	 * Receives each ViewPager callback after the strip has handled it; may be null.
	 */
	public OnPageChangeListener delegatePageListener;

	private LinearLayout tabsContainer;
	private ViewPager pager;

	/**
	 * Equals the number of children in tabsContainer after notifyDataSetChanged, and guards every
	 * child lookup.
	 */
	private int tabCount;
	/**
	 * currentPosition and currentPositionOffset track the page being scrolled from and the
	 * fraction moved towards the next one; they drive the indicator. selectedPosition changes only
	 * on page selection and drives text colour.
	 */
	private int currentPosition = 0;
	private int selectedPosition = 0;
	private float currentPositionOffset = 0f;

	private Paint rectPaint;
	private Paint dividerPaint;

	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;

	/**
	 * When true, each tab gets width 0 and weight 1, so the tabs share the strip width equally;
	 * otherwise each tab wraps its text.
	 */
	private boolean shouldExpand = false;
	private boolean textAllCaps = true;

	/**
	 * These defaults are in dp, and text size in sp; the constructor converts them to pixels
	 * before XML attributes may override them.
	 */
	private int scrollOffset = 52;
	private int indicatorHeight = 8;
	private int underlineHeight = 2;
	private int dividerPadding = 12;
	private int tabPadding = 24;
	private int dividerWidth = 1;

	private int tabTextSize = 12;
	private int tabTextColor = 0xFF666666;
	private int selectedTabTextColor = 0xFF666666;
	/** 没有在xml设置选中颜色时，选中颜色跟随setTextColor */
	private boolean selectedColorSet = false;

	/**
	 * Last x passed to scrollTo, used to skip repeated scrolls to the same position.
	 */
	private int lastScrollX = 0;
	private int tabBackgroundResId = 0;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Fill viewport lets expanded tabs stretch across the full width. setWillNotDraw(false) is
		// needed because a ViewGroup otherwise skips onDraw.
		setFillViewport(true);
		setWillNotDraw(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Example: at density 2, scrollOffset 52 becomes 104 px.
		scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scrollOffset, dm);
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorHeight, dm);
		underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, underlineHeight, dm);
		dividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerPadding, dm);
		tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPadding, dm);
		dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerWidth, dm);
		tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, tabTextSize, dm);

		// getDimensionPixelSize already returns pixels, so XML values replace the converted
		// defaults directly.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
		indicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, indicatorColor);
		underlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, underlineColor);
		dividerColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsDividerColor, dividerColor);
		indicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, indicatorHeight);
		underlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, underlineHeight);
		dividerPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsDividerPadding, dividerPadding);
		tabPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, tabPadding);
		tabTextSize = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_tabTextSize, tabTextSize);
		tabBackgroundResId = a.getResourceId(R.styleable.PagerSlidingTabStrip_pstsTabBackground, tabBackgroundResId);
		shouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, shouldExpand);
		scrollOffset = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsScrollOffset, scrollOffset);
		textAllCaps = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsTextAllCaps, textAllCaps);
		// Records whether the selected colour came from XML, so that setTextColor knows whether to
		// overwrite it.
		if (a.hasValue(R.styleable.PagerSlidingTabStrip_selectedTabTextColor)) {
			selectedTabTextColor = a.getColor(R.styleable.PagerSlidingTabStrip_selectedTabTextColor, selectedTabTextColor);
			selectedColorSet = true;
		}
		a.recycle();

		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Style.FILL);

		dividerPaint = new Paint();
		dividerPaint.setAntiAlias(true);
		dividerPaint.setStrokeWidth(dividerWidth);

		defaultTabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		expandedTabLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
	}

	public void setViewPager(ViewPager pager) {
		// Fails fast because notifyDataSetChanged reads the adapter immediately.
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		// Detaches from a previous pager, so a replaced pager stops driving the strip.
		if (this.pager != null) {
			this.pager.removeOnPageChangeListener(pageListener);
		}
		this.pager = pager;
		pager.addOnPageChangeListener(pageListener);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	public void notifyDataSetChanged() {
		// Tabs are rebuilt from scratch, so call this again whenever the adapter's count or titles
		// change.
		tabsContainer.removeAllViews();
		tabCount = pager.getAdapter().getCount();
		for (int i = 0; i < tabCount; i++) {
			CharSequence title = pager.getAdapter().getPageTitle(i);
			addTextTab(i, title == null ? "" : title.toString());
		}
		// Both positions reset to the pager's current page, so the indicator and the highlighted
		// tab agree.
		currentPosition = selectedPosition = pager.getCurrentItem();
		updateTabStyles();
		// Tab positions are known only after layout, so the first scroll waits for the next global
		// layout. The listener then removes itself, so it runs once.
		getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
				currentPosition = pager.getCurrentItem();
				scrollToChild(currentPosition, 0);
			}
		});
	}

	private void addTextTab(final int position, String title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click only changes the pager page; styling and scrolling follow from the
				// PageListener callbacks that result.
				pager.setCurrentItem(position);
			}
		});
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		// Inserting at index position keeps children in page order, which onDraw and scrollToChild
		// rely on.
		tabsContainer.addView(tab, position, shouldExpand ? expandedTabLayoutParams : defaultTabLayoutParams);
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabCount; i++) {
			View v = tabsContainer.getChildAt(i);
			if (tabBackgroundResId != 0) {
				v.setBackgroundResource(tabBackgroundResId);
			}
			if (v instanceof TextView) {
				TextView tab = (TextView) v;
				// Size is set in px because tabTextSize has already been converted.
				tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
				tab.setAllCaps(textAllCaps);
				tab.setTextColor(i == selectedPosition ? selectedTabTextColor : tabTextColor);
			}
		}
	}

	private void scrollToChild(int position, int offset) {
		if (tabCount == 0) {
			return;
		}
		// The target is the tab's left edge plus how far the swipe has moved into it.
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		// Except for the first tab at rest, the strip backs off by scrollOffset so the previous
		// tab stays partly visible. Example: tab left 300, offset 0 and scrollOffset 104 give
		// scrollX 196.
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		final int height = getHeight();

		// 当前标签下的指示条，翻页时在两个标签之间插值
		rectPaint.setColor(indicatorColor);
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// While swiping, both indicator edges move linearly from the current tab to the next one.
		// Example: current tab 0..100, next tab 100..250 and offset 0.4 give left 40 and right
		// 160.
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			lineLeft = (currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft);
			lineRight = (currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight);
		}
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

		// 底部横线
		rectPaint.setColor(underlineColor);
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

		// 标签之间的分隔线
		dividerPaint.setColor(dividerColor);
		// Draws one divider at the right edge of each tab except the last, inset by dividerPadding
		// at top and bottom.
		for (int i = 0; i < tabCount - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
		}
	}

	private class PageListener implements OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// positionOffset is the fraction of the way from page position to position + 1, so it
			// ranges from 0 up to, but not including, 1.
			currentPosition = position;
			currentPositionOffset = positionOffset;
			if (tabCount > 0) {
				// Turning the fraction into pixels of the current tab's width makes the strip
				// scroll in step with the swipe.
				scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			}
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// When scrolling settles, the strip snaps to the final page with no partial offset.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				scrollToChild(pager.getCurrentItem(), 0);
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Text colours change only on selection, not on every scroll frame.
			selectedPosition = position;
			updateTabStyles();
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}
	}

	/**
	 * 标签文字颜色；xml没有设置selectedTabTextColor时选中标签也用这个颜色
	 */
	public void setTextColor(int textColor) {
		this.tabTextColor = textColor;
		// Without a selected colour from XML, selected and unselected tabs share the new colour.
		if (!selectedColorSet) {
			this.selectedTabTextColor = textColor;
		}
		updateTabStyles();
	}
}
