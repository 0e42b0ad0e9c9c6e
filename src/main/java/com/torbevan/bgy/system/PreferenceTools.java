/*
 * Static shortcuts for the user ID and gid: each call builds a new ConfigPreference on the given
 * Context and forwards to its matching getter or updater, returning that result, so callers need
 * no instance of their own.
 */
package com.torbevan.bgy.system;

import android.content.Context;

/**
 * 存取配置数据
 */
public final class PreferenceTools {
	private static final String TAG = PreferenceTools.class.getSimpleName();

	/**
	 * 更新用户ID
	 */
	public static boolean updateUid(Context context, String uid) {
		ConfigPreference p = new ConfigPreference(context);
		return p.updateUid(uid);
	}

	/**
	 * 获取用户ID
	 */
	public static String getUid(Context context) {
		ConfigPreference p = new ConfigPreference(context);
		return p.getUid();
	}
	/**
	 * 获取gid
	 */
	public static String getGid(Context context) {
		ConfigPreference p = new ConfigPreference(context);
		return p.getGid();
	}
	
	
	/**
	 * 更新gid
	 */
	public static boolean updateGid(Context context, String gid) {
		ConfigPreference p = new ConfigPreference(context);
		return p.updateGid(gid);
	}
	
}
