/*
 * Stores and reads int values in the private preferences file savedContants. The file is opened
 * lazily on the first put or get and then kept in a static field.
 */
package com.torbevan.bgy.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbevan.bgy.system.ZKBCApplication;

/**
 * 资源保存与获取
 * 
 */
public class SharedPreferenceUtil {

	private static SharedPreferences mSharedPreferences;

	/**
	 * 设置int类型资源
	 */
	public static void putInt(String key, int value) {
		if (null == mSharedPreferences) {
			mSharedPreferences = ZKBCApplication.getInstance()
					.getSharedPreferences("savedContants",
							Context.MODE_PRIVATE);
		}
		// commit writes synchronously, and its boolean result is ignored.
		mSharedPreferences.edit().putInt(key, value).commit();
	}

	public static int getInt(String key) {
		if (null == mSharedPreferences) {
			mSharedPreferences = ZKBCApplication.getInstance()
					.getSharedPreferences("savedContants",
							Context.MODE_PRIVATE);
		}
		// Missing keys read as 0, so a stored 0 and an absent key look the same.
		return mSharedPreferences.getInt(key, 0);
	}

}
