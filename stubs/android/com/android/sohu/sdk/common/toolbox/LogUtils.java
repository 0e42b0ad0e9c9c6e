// Small replacement of the sohu common toolbox LogUtils: android.util.Log output gated by a debug flag set once at start.
package com.android.sohu.sdk.common.toolbox;

import android.util.Log;

public class LogUtils {

	private static boolean debugMode = false;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void d(String tag, String msg) {
		if (debugMode) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (debugMode) {
			Log.i(tag, String.valueOf(msg));
		}
	}
}
