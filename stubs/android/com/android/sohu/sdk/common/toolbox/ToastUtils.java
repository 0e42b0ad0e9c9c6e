// Small replacement of the sohu common toolbox ToastUtils: short/long android Toasts; a null context (detached fragment) shows nothing.
package com.android.sohu.sdk.common.toolbox;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	public static void initToast(String pkgName) {
	}

	public static void ToastShort(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	public static void ToastLong(Context context, String text) {
		show(context, text, Toast.LENGTH_LONG);
	}

	// 空文本也照样显示
	private static void show(Context context, String text, int duration) {
		if (context == null) {
			return;
		}
		Toast.makeText(context, text, duration).show();
	}
}
