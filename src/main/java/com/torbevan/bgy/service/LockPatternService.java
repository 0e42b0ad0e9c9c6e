/*
 * Persists login data in a private preferences file, "lockinfo": user name, phone, password, union
 * id, token type, login state, a gesture-attempt count, and a gesture pattern and photo for each
 * user. The stored user name is the hub: the pattern and photo methods build their keys from
 * getUserName, so the name must be saved before those calls mean anything. LoginOut blanks the
 * name, password and union id and ends the session, but phone, token type and per-user patterns
 * stay. The download id and app version are kept in the default preferences instead, so clearing
 * lockinfo leaves them alone.
 */
package com.torbevan.bgy.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torbevan.bgy.system.AppConstants;
import com.torbevan.bgy.system.ZKBCApplication;

public class LockPatternService {
	private static final String CONFIG_FILE_NAME = "lockinfo";
	private static final String USER_NAME = "username";
	private static final String PHONENUMBER = "phonenumber";
	private static final String USER_PASSWORD = "password";
	private static final String USER_UNNID = "unnid";
	private static final String USER_TOKENTYPE = "tokenType";
	private static final String USER_PHOTO = "userphoto";
	private static final String LOGINSTATE = "loginstate";
	private static final String PASSWORDNUM = "passwordNum";

	private static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
	}
	/**
	 * Clears the whole lockinfo file, not only the pattern: names, credentials, login state, the
	 * counter, and every user's pattern and photo. Entries in the default preferences survive.
	 */
	public static void clearGesturePassword(Context context) {
		SharedPreferences preference = getSharedPreferences(context);
		SharedPreferences.Editor edit = preference.edit();
		edit.clear();
		edit.commit();
	}
	
	/**
	 * 存储密码
	 * @param context
	 * @param locks
	 */
	public static void saveLockPattern(Context context, String locks) {
		// The pattern's key is the current user name itself, so each saved user keeps a separate
		// pattern.
		SharedPreferences prefs = getSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		String userName = getUserName(context);
		edit.putString(userName, locks);
		edit.commit();
	}
	
	/**
	 * 获取密码
	 * @param context
	 * @return
	 */
	public static String getLockPattern(Context context) {
		SharedPreferences prefs = getSharedPreferences(context);
		String userName = getUserName(context);
		// Returns null when this user has no pattern, so callers can tell "not set" from a stored
		// value.
		return prefs.getString(userName, null);
	}
	
	/**
	 * 密码界面输入密码次数
	 */
	public static int getSturePasswordNum(Context context) {
		// Defaults to 0, and saveUserName resets it to 0.
		return getSharedPreferences(context).getInt(PASSWORDNUM, 0);
	}
	
	public static void saveSturePasswordNum(Context context , int num){
		SharedPreferences preferences = getSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(PASSWORDNUM, num);
		editor.commit();
	}

	/**
	 * 用户名
	 * @param context
	 * @return
	 */
	public static String getUserName(Context context) {
		// Defaults to an empty string, not null.
		return getSharedPreferences(context).getString(USER_NAME, "");
	}

	public static void saveUserName(Context context, String userName) {
		SharedPreferences preference = getSharedPreferences(context);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(USER_NAME, userName);
		editor.commit();
		// The counter restarts at 0 whenever a name is saved, including the blank name written by
		// LoginOut.
		saveSturePasswordNum(context, 0);
	}
	
	/**
	 * 手机
	 * @param context
	 * @return
	 */
	public static String getPhoneNumber(Context context) {
		return getSharedPreferences(context).getString(PHONENUMBER, "");
	}
	
	public static void savePhoneNumber(Context context, String phoneNumber) {
		SharedPreferences preference = getSharedPreferences(context);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(PHONENUMBER, phoneNumber);
		editor.commit();
	}

	/**
	 * 密码
	 * @param context
	 * @return
	 */
	public static String getUserPassword(Context context) {
		return getSharedPreferences(context).getString(USER_PASSWORD, "");
	}

	public static void saveUserPassword(Context context, String password) {
		SharedPreferences preference = getSharedPreferences(context);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(USER_PASSWORD, password);
		editor.commit();
	}

	/**
	 * 联合ID
	 * @param context
	 * @return
	 */
	public static String getUnionid(Context context) {
		return getSharedPreferences(context).getString(USER_UNNID, "");
	}

	public static void saveUnionid(Context context, String unionid) {
		SharedPreferences preference = getSharedPreferences(context);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(USER_UNNID, unionid);
		editor.commit();
	}
	
	/**
	 * tokenType
	 * @param context
	 * @return
	 */
	public static String getTokenType(Context context) {
		return getSharedPreferences(context).getString(USER_TOKENTYPE, "");
	}
	
	public static void saveTokentType(Context context, String tokenType) {
		SharedPreferences preference = getSharedPreferences(context);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(USER_TOKENTYPE, tokenType);
		editor.commit();
	}

	public static void saveUerPhoto(Context context,String picPath){
		SharedPreferences prefs = getSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		String userName = getUserName(context);
		// The key is the user name followed by "userphoto", e.g. name "u100" gives key
		// "u100userphoto".
		edit.putString(userName+USER_PHOTO, picPath);
		edit.commit();
	}
	
	public static String getUserPhoto(Context context){
		SharedPreferences prefs = getSharedPreferences(context);
		String userName = getUserName(context);
		return prefs.getString(userName+USER_PHOTO, "");
	}

	public static void saveLoginState(Context context,boolean loginstate) {
		SharedPreferences prefs = getSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(LOGINSTATE, loginstate);
		edit.commit();
	}

	public static boolean getLonginState(Context context) {
		// Defaults to false, so nothing counts as logged in until saveLoginState(true) has run.
		return getSharedPreferences(context).getBoolean(LOGINSTATE, false);
	}
	
	public static String GESTURE_KEY = "gesture_key";
	
	
	/**
	 * The user name is blanked first, so any later per-user lookup resolves against the blank
	 * name. The method also sets the global AppConstants.GESTURE to 0, clears the application
	 * session, stores logged-out, and sets ConfigService's eye state back to true.
	 */
	public static void LoginOut(final Context context){
		saveUserName(context, "");
		saveUserPassword(context, "");
		saveUnionid(context, "");
		AppConstants.GESTURE = 0;
		ZKBCApplication.getInstance().clearSession();
		saveLoginState(context, false);
		ConfigService.setEyeState(context, true);
	}
	
	//存储下载安装包id
	public static void setAppDownLoadId(Context context , long appDownLoadId){
		// Stored in the default preferences, where DownLoadReceiver reads it to recognise the
		// finished download.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("appDownLoadId", appDownLoadId).commit();
	}
	//获取下载安装包id
	public static long getAppDownLoadId(Context context){
		// Defaults to 0 when no download has been recorded.
		return PreferenceManager.getDefaultSharedPreferences(context).getLong("appDownLoadId", 0);
	}	
	//存储安装包version
	public static void saveAppVersion(Context context , String version){
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("appVersion", version).commit();
	}	
	//获取安装包"version"
	public static String getAppVersion(Context context){
		// Defaults to an empty string when no version has been saved.
		return PreferenceManager.getDefaultSharedPreferences(context).getString("appVersion", "");
	}
	
}
