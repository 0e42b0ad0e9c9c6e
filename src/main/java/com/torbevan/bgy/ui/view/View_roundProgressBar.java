/*
 * Draws a circular progress indicator: a full background ring, an arc or filled wedge from the top
 * whose angle is progress over max, and optionally one or two centred lines of text. The
 * constructor reads colours, sizes, max and style once from attributes. setProgress, setText1 and
 * setText2 only store values and request a redraw through postInvalidate, so onDraw always reads
 * the latest state.
 */
package com.torbevan.bgy.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.torbevan.bgy.R;

/**
 * 圆环进度条：外圈为底色圆环，按进度画出进度弧，中间两行文字（text1为状态或百分比，text2如“立即投资”）
 */
public class View_roundProgressBar extends View {

	/** style 枚举值：空心圆弧 */
	public static final int STROKE = 0;
	/** style 枚举值：实心扇形 */
	public static final int FILL = 1;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int roundColor;
	private int roundProgressColor;
	private int textColor1;
	private float textSize1;
	private float roundWidth;
	private int max;
	private int progress;
	private boolean textIsDisplayable;
	private int style;
	private String text1 = "";
	private String text2 = "";

	public View_roundProgressBar(Context context) {
		this(context, null);
	}

	public View_roundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public View_roundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.View_roundProgressBar);
		roundColor = a.getColor(R.styleable.View_roundProgressBar_roundColor, 0xFFE6E6E6);
		roundProgressColor = a.getColor(R.styleable.View_roundProgressBar_roundProgressColor, 0xFFF69015);
		textColor1 = a.getColor(R.styleable.View_roundProgressBar_textColor1, 0xFFF69015);
		textSize1 = a.getDimension(R.styleable.View_roundProgressBar_textSize1, 14 * density);
		roundWidth = a.getDimension(R.styleable.View_roundProgressBar_roundWidth, 3 * density);
		max = a.getInteger(R.styleable.View_roundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.View_roundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.View_roundProgressBar_style, STROKE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centre = getWidth() / 2;
		int centreY = getHeight() / 2;
		// Half the stroke width is subtracted so the ring stays inside the view. Example: a 200 by
		// 160 px view with a 6 px stroke gives radius 77.
		int radius = (int) (Math.min(centre, centreY) - roundWidth / 2);

		// 底色圆环
		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		canvas.drawCircle(centre, centreY, radius, paint);

		// 进度弧
		paint.setColor(roundProgressColor);
		RectF oval = new RectF(centre - radius, centreY - radius, centre + radius, centreY + radius);
		// Sweep is proportional to progress, and a max of zero draws no arc. Example: progress 30
		// of 100 gives 108 degrees, starting at -90, which is the top.
		float sweep = max > 0 ? 360f * progress / max : 0;
		if (style == FILL) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// In FILL style, useCenter true closes the arc into a wedge, and zero progress draws
			// no wedge.
			if (progress != 0) {
				canvas.drawArc(oval, -90, sweep, true, paint);
			}
		} else {
			canvas.drawArc(oval, -90, sweep, false, paint);
		}

		if (!textIsDisplayable) {
			return;
		}
		// 文字：text1在中间（数字时加%），text2在其下方
		paint.setStrokeWidth(0);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(textColor1);
		paint.setTextSize(textSize1);
		paint.setTextAlign(Paint.Align.CENTER);
		String first = text1 == null ? "" : text1;
		// Numeric text such as 45 becomes 45%, while text that does not parse as a double, such as
		// a status word, is shown as is.
		if (isNumber(first)) {
			first = first + "%";
		}
		boolean hasText2 = text2 != null && text2.length() > 0;
		// With one line, the baseline is shifted down to centre the text vertically. With two
		// lines, the first baseline sits on the centre and the second, at three-quarter size, sits
		// one text size below it.
		float y1 = hasText2 ? centreY : centreY + textSize1 / 2 - paint.descent() / 2;
		canvas.drawText(first, centre, y1, paint);
		if (hasText2) {
			paint.setTextSize(textSize1 * 0.75f);
			canvas.drawText(text2, centre, y1 + textSize1, paint);
		}
	}

	private static boolean isNumber(String s) {
		// Empty text does not count as a number, so a lone % is never drawn.
		if (s.length() == 0) {
			return false;
		}
		try {
			Double.parseDouble(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * 设置进度（0..max），可在非UI线程调用
	 */
	public synchronized void setProgress(int progress) {
		// Clamps progress to 0..max: -5 becomes 0, and 150 with max 100 becomes 100.
		if (progress < 0) {
			progress = 0;
		}
		if (progress > max) {
			progress = max;
		}
		this.progress = progress;
		postInvalidate();
	}

	public void setText1(String text1) {
		this.text1 = text1;
		postInvalidate();
	}

	public void setText2(String text2) {
		this.text2 = text2;
		postInvalidate();
	}
}
