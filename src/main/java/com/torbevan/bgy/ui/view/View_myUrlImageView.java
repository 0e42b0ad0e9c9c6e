/*
 * Image view that downloads and decodes a bitmap from a URL on a background thread, then sets it
 * on the UI thread through post. The url field records the latest request, so a slower earlier
 * download cannot replace a newer image.
 */
package com.torbevan.bgy.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 自己加载网络图片的ImageView：setUrl后在后台线程下载并解码，完成后在UI线程显示
 */
public class View_myUrlImageView extends ImageView {

	private String url;

	public View_myUrlImageView(Context context) {
		super(context);
	}

	public View_myUrlImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public View_myUrlImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setUrl(final String url) {
		this.url = url;
		// An empty or null address still replaces the remembered url, so any download still in
		// flight is discarded.
		if (url == null || url.length() == 0) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = loadBitmap(url);
				if (bitmap == null) {
					return;
				}
				post(new Runnable() {
					@Override
					public void run() {
						// 期间又设置了别的地址时丢弃旧图
						if (url.equals(View_myUrlImageView.this.url)) {
							setImageBitmap(bitmap);
						}
					}
				});
			}
		}).start();
	}

	private static Bitmap loadBitmap(String url) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			in = conn.getInputStream();
			// decodeStream returns null when the data cannot be decoded, and any network failure
			// also yields null; setUrl treats null as nothing to show.
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) in.close();
			} catch (Exception e) {
			}
			if (conn != null) conn.disconnect();
		}
	}
}
