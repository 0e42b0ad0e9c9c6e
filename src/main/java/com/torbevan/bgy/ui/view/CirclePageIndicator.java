/*
 * Draws one circle per page of a bound ViewPager, spaced three radii apart along a horizontal or
 * vertical line, plus a filled circle for the current page. It registers as the pager's page
 * change listener, records position, offset and scroll state from each callback, redraws, and
 * forwards every callback to an optional listener. With snap on, the filled circle jumps only in
 * onPageSelected; otherwise it slides with the scroll offset. Measuring fits the long axis to all
 * circles unless an exact size is given.
 */
package com.torbevan.bgy.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.torbevan.bgy.R;

/**
 * 圆点页面指示器：每页一个圆点，当前页的圆点实心填充
 */
public class CirclePageIndicator extends View implements PageIndicator {

	/**
	 * Circle radius in pixels. Centers are three radii apart, which leaves a one-radius gap
	 * between circles.
	 */
	private float mRadius;
	private final Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	/**
	 * Where the filled circle rests when snap is on; it changes only in onPageSelected.
	 */
	private int mSnapPage;
	/**
	 * Fraction from 0 to 1 of the scroll from mCurrentPage toward the next page.
	 */
	private float mPageOffset;
	private int mScrollState;
	private int mOrientation;
	private boolean mCentered;
	private boolean mSnap;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.vpiCirclePageIndicatorStyle);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// In the layout editor, attributes aren't read and the paints keep their defaults.
		if (isInEditMode()) return;
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator, defStyle, 0);
		mCentered = a.getBoolean(R.styleable.CirclePageIndicator_centered, true);
		mOrientation = a.getInt(R.styleable.CirclePageIndicator_android_orientation, LinearLayout.HORIZONTAL);
		mPaintPageFill.setStyle(Paint.Style.FILL);
		// The default page fill is fully transparent, so its alpha is 0 and onDraw skips the fill.
		mPaintPageFill.setColor(a.getColor(R.styleable.CirclePageIndicator_pageColor, 0x00000000));
		mPaintStroke.setStyle(Paint.Style.STROKE);
		mPaintStroke.setColor(a.getColor(R.styleable.CirclePageIndicator_strokeColor, 0xFFDDDDDD));
		mPaintStroke.setStrokeWidth(a.getDimension(R.styleable.CirclePageIndicator_strokeWidth, 1 * density));
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(a.getColor(R.styleable.CirclePageIndicator_fillColor, 0xFFFFFFFF));
		mRadius = a.getDimension(R.styleable.CirclePageIndicator_radius, 3 * density);
		mSnap = a.getBoolean(R.styleable.CirclePageIndicator_snap, false);
		Drawable background = a.getDrawable(R.styleable.CirclePageIndicator_android_background);
		if (background != null) {
			setBackgroundDrawable(background);
		}
		a.recycle();
	}

	public void setSnap(boolean snap) {
		mSnap = snap;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return;
		}
		final int count = mViewPager.getAdapter().getCount();
		if (count == 0) {
			return;
		}
		// If the adapter shrank, the page is clamped to the last one; setCurrentItem invalidates,
		// so the next draw uses the new page.
		if (mCurrentPage >= count) {
			setCurrentItem(count - 1);
			return;
		}
		int longSize, longPaddingBefore, longPaddingAfter, shortPaddingBefore;
		if (mOrientation == LinearLayout.HORIZONTAL) {
			longSize = getWidth();
			longPaddingBefore = getPaddingLeft();
			longPaddingAfter = getPaddingRight();
			shortPaddingBefore = getPaddingTop();
		} else {
			longSize = getHeight();
			longPaddingBefore = getPaddingTop();
			longPaddingAfter = getPaddingBottom();
			shortPaddingBefore = getPaddingLeft();
		}
		final float threeRadius = mRadius * 3;
		final float shortOffset = shortPaddingBefore + mRadius;
		float longOffset = longPaddingBefore + mRadius;
		if (mCentered) {
			// Example: width 200, no padding, radius 4 and 5 pages give threeRadius 12 and
			// longOffset 4 + 100 - 30 = 74, so centers fall at 74, 86, 98, 110 and 122.
			longOffset += ((longSize - longPaddingBefore - longPaddingAfter) / 2.0f) - ((count * threeRadius) / 2.0f);
		}
		float pageFillRadius = mRadius;
		if (mPaintStroke.getStrokeWidth() > 0) {
			// The fill shrinks by half the stroke width so it sits inside the stroke.
			pageFillRadius -= mPaintStroke.getStrokeWidth() / 2.0f;
		}
		// 每页的空心圆点
		for (int i = 0; i < count; i++) {
			float d = longOffset + (i * threeRadius);
			float dX = mOrientation == LinearLayout.HORIZONTAL ? d : shortOffset;
			float dY = mOrientation == LinearLayout.HORIZONTAL ? shortOffset : d;
			if (mPaintPageFill.getAlpha() > 0) {
				canvas.drawCircle(dX, dY, pageFillRadius, mPaintPageFill);
			}
			// The radii differ only when the stroke width is positive, so the outline is drawn
			// only then.
			if (pageFillRadius != mRadius) {
				canvas.drawCircle(dX, dY, mRadius, mPaintStroke);
			}
		}
		// 当前页的实心圆点，snap时不随滑动移动
		float cx = (mSnap ? mSnapPage : mCurrentPage) * threeRadius;
		if (!mSnap) {
			cx += mPageOffset * threeRadius;
		}
		float dX = mOrientation == LinearLayout.HORIZONTAL ? longOffset + cx : shortOffset;
		float dY = mOrientation == LinearLayout.HORIZONTAL ? shortOffset : longOffset + cx;
		canvas.drawCircle(dX, dY, mRadius, mPaintFill);
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Rebinding the same pager only re-lays out and redraws.
		if (mViewPager == view) {
			requestLayout();
			invalidate();
			return;
		}
		if (mViewPager != null) {
			// Unregisters from the previous pager so it stops driving this view.
			mViewPager.removeOnPageChangeListener(this);
		}
		// The pager must already have an adapter; otherwise an IllegalStateException is thrown.
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = view;
		mViewPager.addOnPageChangeListener(this);
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		mScrollState = state;
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mCurrentPage = position;
		mPageOffset = positionOffset;
		invalidate();
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Without snap, a drag's position comes from onPageScrolled, so this updates only when the
		// pager is idle, such as on a programmatic change.
		if (mSnap || mScrollState == ViewPager.SCROLL_STATE_IDLE) {
			mCurrentPage = position;
			mSnapPage = position;
			invalidate();
		}
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mOrientation == LinearLayout.HORIZONTAL) {
			setMeasuredDimension(measureLong(widthMeasureSpec), measureShort(heightMeasureSpec));
		} else {
			setMeasuredDimension(measureShort(widthMeasureSpec), measureLong(heightMeasureSpec));
		}
	}

	private int measureLong(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		// An exact spec, or no pager or adapter, takes the spec size as is.
		if (specMode == MeasureSpec.EXACTLY || mViewPager == null || mViewPager.getAdapter() == null) {
			return specSize;
		}
		final int count = mViewPager.getAdapter().getCount();
		// count circles of width 2r plus (count - 1) gaps of r, plus 1 against truncation.
		// Example: 5 pages with r = 4 give 40 + 16 + 1 = 57, plus left and right padding.
		int result = (int) (getPaddingLeft() + getPaddingRight() + (count * 2 * mRadius) + (count - 1) * mRadius + 1);
		if (specMode == MeasureSpec.AT_MOST) {
			result = Math.min(result, specSize);
		}
		return result;
	}

	private int measureShort(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			return specSize;
		}
		// One diameter plus top and bottom padding, plus 1 against truncation; AT_MOST caps it at
		// the spec size.
		int result = (int) (2 * mRadius + getPaddingTop() + getPaddingBottom() + 1);
		if (specMode == MeasureSpec.AT_MOST) {
			result = Math.min(result, specSize);
		}
		return result;
	}
}
