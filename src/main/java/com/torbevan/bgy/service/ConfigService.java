/*
 * Wraps a private SharedPreferences file named "config" that holds app-wide flags (first start, an
 * "open" switch and an eye state) plus the banner list string cached by BannerService. Each setter
 * opens an editor and calls commit, which writes synchronously, so the value is on disk when the
 * setter returns. Getters return fixed defaults when a key is absent.
 */
package com.torbevan.bgy.service;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigService {
	private static final String CONFIG_FILE_NAME = "config";
	/**
	 * These key strings are what is on disk; changing one makes previously saved values
	 * unreachable.
	 */
	private static final String ISFIRSTSTART = "IsFristStart";
	private static final String OPEN = "open";
	private static final String EYESTATE = "eyestate";
	private static final String BANNERDATA = "bannerdata";

	private static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 是否第一次开启程序
	 */
	public static boolean isFirstStart(Context context) {
		SharedPreferences preference = getSharedPreferences(context);
		// Defaults to true, so a fresh install reports a first start until setNotFirstStart has
		// been called once.
		return preference.getBoolean(ISFIRSTSTART, true);
	}

	public static void setNotFirstStart(Context context) {
		SharedPreferences preference = getSharedPreferences(context);
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean(ISFIRSTSTART, false);
		editor.commit();
	}

	public static void setOpen(Context context, boolean open) {
		SharedPreferences preference = getSharedPreferences(context);
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean(OPEN, open);
		editor.commit();
	}

	public static boolean getOpen(Context context) {
		// Defaults to true when never set.
		return getSharedPreferences(context).getBoolean(OPEN, true);
	}

	public static void setEyeState(Context context, boolean state) {
		SharedPreferences preference = getSharedPreferences(context);
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean(EYESTATE, state);
		editor.commit();
	}

	public static boolean getEyeSate(Context context) {
		// Defaults to true; LockPatternService.LoginOut also writes true here.
		return getSharedPreferences(context).getBoolean(EYESTATE, true);
	}
	public static void saveBannerData(Context context,String bannerData) {
		SharedPreferences preference = getSharedPreferences(context);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(BANNERDATA, bannerData);
		editor.commit();
	}
	
	public static String getBannerDate(Context context) {
		// Returns null until saveBannerData has stored something; the value is the string from
		// ListToStringUtil, not the list itself.
		return getSharedPreferences(context).getString(BANNERDATA, null);
	}
	

}
