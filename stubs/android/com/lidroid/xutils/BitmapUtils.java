// Small replacement of xUtils' BitmapUtils: shows the loading image, downloads the URL on a background thread (HttpURLConnection + BitmapFactory) and sets it on the main thread; the last request for a view wins.
package com.lidroid.xutils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

public class BitmapUtils {

	private static final String TAG = "BitmapUtils";

	private static final ExecutorService LOADER = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "BitmapUtils-loader");
			t.setDaemon(true);
			return t;
		}
	});

	/** 每个 View 最近一次请求的地址（只在主线程读写） */
	private static final Map<View, String> REQUESTS = new WeakHashMap<View, String>();

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private int loadingImage;

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	/**
	 * Each call downloads the image again. xUtils' BitmapUtils keeps a memory and disk cache of
	 * loaded bitmaps, but this stub caches nothing.
	 */
	public <T extends View> void display(final T container, final String uri) {
		REQUESTS.put(container, uri);
		if (loadingImage != 0) {
			if (container instanceof ImageView) {
				((ImageView) container).setImageResource(loadingImage);
			} else {
				container.setBackgroundResource(loadingImage);
			}
		}
		if (uri == null || uri.length() == 0) {
			return;
		}
		LOADER.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri);
				if (bitmap == null) {
					return;
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!uri.equals(REQUESTS.get(container))) {
							return; // 该 View 已被复用去显示别的图片
						}
						if (container instanceof ImageView) {
							((ImageView) container).setImageBitmap(bitmap);
						} else {
							container.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
						}
					}
				});
			}
		});
	}

	private static Bitmap load(String uri) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, "load " + uri + " -> HTTP " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.w(TAG, "load " + uri + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
