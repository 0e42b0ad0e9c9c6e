/*
 * Returns the status bar height in pixels from the platform "status_bar_height" dimension. If that
 * resource is not found, it uses the top edge of the window's visible display frame instead.
 */
package com.torbevan.bgy.util;

import android.app.Activity;
import android.graphics.Rect;

/**
 * 界面尺寸工具
 */
public class ViewUtil {

	/**
	 * 状态栏高度（像素）
	 */
	public static int getStatusBarHeight(Activity activity) {
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (id > 0) {
			return activity.getResources().getDimensionPixelSize(id);
		}
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}
}
