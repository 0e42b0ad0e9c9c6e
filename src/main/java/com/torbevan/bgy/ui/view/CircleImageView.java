/*
 * Draws the image drawable as a circle. The drawable is turned into a Bitmap and painted through a
 * BitmapShader, scaled so its shorter side fills the circle's diameter and centered on the view. A
 * white border 2dp wide is stroked just inside the circle's edge. onDraw does not call the
 * ImageView drawing, so scaleType has no effect.
 */
package com.torbevan.bgy.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把图片按中心裁剪缩放后画成圆形，外加白色细边框（没有可配置的属性）
 */
public class CircleImageView extends ImageView {

	private static final int BORDER_COLOR = 0xFFFFFFFF;
	private static final float BORDER_WIDTH_DP = 2;

	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();

	public CircleImageView(Context context) {
		super(context);
		init();
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setColor(BORDER_COLOR);
		// Converts 2dp to pixels; at density 2 the border is 4px.
		mBorderPaint.setStrokeWidth(BORDER_WIDTH_DP * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmapFromDrawable(getDrawable());
		// Nothing is drawn until a usable bitmap exists and the view has been laid out.
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float borderWidth = mBorderPaint.getStrokeWidth();
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The radius comes from the smaller padded side, while the center uses the full view size.
		// A 200x100 view with no padding gets a radius of 50.
		float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

		// 按中心裁剪：较短的一边铺满圆的直径
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		float diameter = radius * 2;
		// The larger ratio makes the bitmap cover the circle. Example: a 400x200 bitmap with a
		// 100px diameter gives max(0.25, 0.5) = 0.5, so it becomes 200x100, the height fills the
		// diameter and the width is cropped.
		float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
		mShaderMatrix.reset();
		mShaderMatrix.setScale(scale, scale);
		// Shifts the scaled bitmap so its center lands on (cx, cy).
		mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		shader.setLocalMatrix(mShaderMatrix);
		mBitmapPaint.setShader(shader);

		canvas.drawCircle(cx, cy, radius, mBitmapPaint);
		if (borderWidth > 0) {
			// The stroke is centered half its width inside the radius, so the border stays within
			// the circle.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, mBorderPaint);
		}
	}

	private Bitmap getBitmapFromDrawable(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A ColorDrawable has no intrinsic size; a 2x2 bitmap of one color, scaled up, fills the
		// circle the same way.
		int w = drawable instanceof ColorDrawable ? 2 : drawable.getIntrinsicWidth();
		int h = drawable instanceof ColorDrawable ? 2 : drawable.getIntrinsicHeight();
		// Drawables without an intrinsic size yield null, so nothing is drawn.
		if (w <= 0 || h <= 0) {
			return null;
		}
		// A new bitmap is created on every draw for non-bitmap drawables.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
