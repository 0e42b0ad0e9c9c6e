/*
 * Lets the user pick a square part of a picture and saves it. The source file is decoded at
 * reduced size and shown in a ClipImageView, which keeps it covering a centred square frame while
 * it is dragged or pinched. On confirm, the framed pixels are drawn into a new bitmap, written as
 * a PNG, and that file's path is returned. The view's matrix is the shared state: fitToFrame sets
 * it, drag and pinch post changes to it, keepCovered corrects it, and both onDraw and clip render
 * the bitmap through it.
 */
package com.torbevan.bgy.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.torbevan.bgy.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪头像：extra "path" 是原图文件。拖动、双指缩放图片，使要的部分落在方框里，
 * 点"确定"把方框内的图存成 png，以 RESULT_OK 和 extra "path"（新文件）返回。
 */
public class CropActivity extends Activity_base {
	/** 读入图片的最大边长，防止大图占满内存 */
	private static final int MAX_SIDE = 1024;

	/**
	 * Built in code by initView and read by saveClip; it holds both the bitmap and the current
	 * placement.
	 */
	private ClipImageView clipView;
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_crop);
		// A missing extra leaves this null; decodeFile then returns null and initView closes the
		// activity with a notice.
		path = getIntent().getStringExtra("path");
		setTitleText("裁剪头像");
		setTitleBack();
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		clipView = new ClipImageView(this);
		ViewGroup container = (ViewGroup) findViewById(R.id.id_clipImageLayout);
		container.addView(clipView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		Bitmap bitmap = decodeFile(path);
		if (bitmap == null) {
			ToastUtils.ToastShort(this, "图片没找到");
			finish();
			return;
		}
		clipView.setImageBitmap(bitmap);
	}

	@Override
	protected void initListener() {
		setTitleRight(null, "确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveClip();
			}
		});
	}

	private void saveClip() {
		Bitmap clip = clipView.clip();
		File dir = MyAccountSettings_Activity.FILE_PIC_SCREENSHOT;
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The millisecond timestamp gives each save a new file name, so earlier crops in the same
		// folder are not overwritten.
		File file = new File(dir, "crop_" + System.currentTimeMillis() + ".png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// For PNG the quality argument has no effect; the output is lossless.
			clip.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (IOException e) {
			ToastUtils.ToastShort(this, "图片保存失败");
			// Returning here skips setResult, so the caller sees a cancelled result; the finally
			// block still closes the stream.
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The result is built only after the stream has been closed in the finally block.
		Intent data = new Intent();
		data.putExtra("path", file.getAbsolutePath());
		setResult(RESULT_OK, data);
		finish();
	}

	/** 按 MAX_SIDE 缩小读入 */
	private static Bitmap decodeFile(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A bounds-only pass fills outWidth and outHeight without allocating pixels, so the sample
		// size can be chosen before the real decode.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// The sample size doubles until both sides fit. For a 3000x2000 image: 3000/1 and 3000/2
		// are still above 1024, 3000/4 = 750 is not, so the image is decoded at 750x500. If the
		// bounds pass fails, the sizes are not above MAX_SIDE, sample stays 1, and the second
		// decode yields null.
		while (opts.outWidth / sample > MAX_SIDE || opts.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 裁剪视图：居中一个正方形框，图片可拖动和缩放，但始终盖满方框；clip() 取出框内的图。
	 */
	public static class ClipImageView extends View {
		private Bitmap bitmap;
		/**
		 * Maps bitmap coordinates to view coordinates; drawing, clipping and the covered check all
		 * go through it.
		 */
		private final Matrix matrix = new Matrix();
		/**
		 * The square crop area in view coordinates; it stays empty until onSizeChanged has run.
		 */
		private final RectF frame = new RectF();
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		private final ScaleGestureDetector scaleDetector;
		/**
		 * Last pointer position, used to turn each move event into a drag delta.
		 */
		private float lastX, lastY;

		public ClipImageView(Context context) {
			super(context);
			scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					// Scales around the fingers' focus point; keepCovered then pulls the image
					// back if the pinch left part of the frame uncovered.
					matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
							detector.getFocusX(), detector.getFocusY());
					keepCovered();
					invalidate();
					return true;
				}
			});
		}

		public void setImageBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
			// If the view has not been laid out yet, the frame is empty and fitToFrame does
			// nothing; onSizeChanged runs it again once the size is known.
			fitToFrame();
			invalidate();
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// For a 1080x1600 view the side is 864, giving a frame from (108, 368) to (972, 1232).
			float side = Math.min(w, h) * 0.8f;
			frame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
			fitToFrame();
		}

		/** 图片缩放到刚好盖满方框并居中 */
		private void fitToFrame() {
			if (bitmap == null || frame.isEmpty()) {
				return;
			}
			// Taking the larger ratio makes the shorter image side fill the frame. A 750x500
			// bitmap in an 864 frame gets max(1.152, 1.728) = 1.728, so it becomes 1296x864 and
			// overflows only horizontally.
			float scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
			// Resetting first discards any earlier drag or zoom, so the result depends only on the
			// bitmap and the frame.
			matrix.reset();
			matrix.postScale(scale, scale);
			matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2,
					frame.centerY() - bitmap.getHeight() * scale / 2);
		}

		/** 图片缩得比方框小时放大回来，移出方框时移回来 */
		private void keepCovered() {
			if (bitmap == null || frame.isEmpty()) {
				return;
			}
			RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
			matrix.mapRect(rect);
			// After scaling up around the frame centre, the bounds are mapped again because the
			// edge checks below need the new rectangle.
			if (rect.width() < frame.width() || rect.height() < frame.height()) {
				float scale = Math.max(frame.width() / rect.width(), frame.height() / rect.height());
				matrix.postScale(scale, scale, frame.centerX(), frame.centerY());
				rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
				matrix.mapRect(rect);
			}
			float dx = 0, dy = 0;
			// At this point the image is at least as large as the frame. So on each axis at most
			// one edge can lie inside the frame, and an else-if is enough.
			if (rect.left > frame.left) {
				dx = frame.left - rect.left;
			} else if (rect.right < frame.right) {
				dx = frame.right - rect.right;
			}
			if (rect.top > frame.top) {
				dy = frame.top - rect.top;
			} else if (rect.bottom < frame.bottom) {
				dy = frame.bottom - rect.bottom;
			}
			matrix.postTranslate(dx, dy);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// The detector sees every event first, so isInProgress below already reflects the
			// current event.
			scaleDetector.onTouchEvent(event);
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Drag only with a single finger and no pinch running. lastX and lastY are updated
				// anyway, so the image does not jump when a pinch ends.
				if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
					matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
					keepCovered();
					invalidate();
				}
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// 抬起一根手指后，以剩下那根的位置接着拖动
				int remain = event.getActionIndex() == 0 ? 1 : 0;
				lastX = event.getX(remain);
				lastY = event.getY(remain);
				break;
			default:
				break;
			}
			// Returning true for ACTION_DOWN is what keeps the later move events coming to this
			// view.
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (bitmap != null) {
				// The bitmap is drawn first so that the shading and border paint over it.
				canvas.drawBitmap(bitmap, matrix, bitmapPaint);
			}
			// 方框外面压暗，方框描白边
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0x99000000);
			// Top and bottom bands span the full width; the side bands span only the frame height,
			// so the corners are not darkened twice.
			canvas.drawRect(0, 0, getWidth(), frame.top, paint);
			canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
			canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
			canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2);
			paint.setColor(Color.WHITE);
			canvas.drawRect(frame, paint);
		}

		/** 方框内的图；视图还没量出大小时就是整张图 */
		public Bitmap clip() {
			if (frame.isEmpty()) {
				return bitmap;
			}
			// The output size is the frame in view pixels, truncated to int (864x864 in the
			// example above), not the source resolution.
			Bitmap out = Bitmap.createBitmap((int) frame.width(), (int) frame.height(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(out);
			// Shifts the canvas so the frame's top-left corner lands at the origin of the output
			// bitmap.
			canvas.translate(-frame.left, -frame.top);
			canvas.drawBitmap(bitmap, matrix, bitmapPaint);
			return out;
		}
	}
}
