/*
 * Writes debug messages to logcat under one tag, only when AppConstants.LOG_TOGGLE is on.
 */
package com.torbevan.bgy.util;

import android.util.Log;

import com.torbevan.bgy.system.AppConstants;

/**
 * 调试日志（AppConstants.LOG_TOGGLE 打开时输出）
 */
public class DebugUtil {

	private static final String TAG = "DebugUtil";

	public static void debug(String msg) {
		if (AppConstants.LOG_TOGGLE) {
			// String.valueOf logs a null message as the text "null".
			Log.d(TAG, String.valueOf(msg));
		}
	}
}
