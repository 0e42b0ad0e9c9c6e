/*
 * Stores the push time range as an "HH:mm-HH:mm" string in the "sohu_settings" preference file and
 * falls back to "08:00-22:00" when it is unset. Callers can also register and unregister listeners
 * on that file.
 */
package com.torbevan.bgy.system;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户设置数据
 */
public class SettingPreference extends PreferencesWriter {

	private static final String FILE_NAME = "sohu_settings";

	private static final int VERSION = 1;

	/** 推送时间范围，格式：HH:mm-HH:mm */
	public static final String KEY_PUSH_TIME_RANGE = "push_time_range";
	/** 默认推送时间范围 */
	private static final String DEFAULT_PUSH_TIME_RANGE = "08:00-22:00";

	public SettingPreference(Context context) {
		super(context, FILE_NAME);
	}

	@Override
	protected void initPreferenceChanges() {
		int version = getVersion();
		// Only the version number is rewritten on a mismatch; no stored keys are migrated or
		// cleared.
		if (version != VERSION) {
			updateVersion(VERSION);
		}
	}

	/**
	 * 获取推送时间范围，格式：HH:mm-HH:mm
	 * 
	 * @return 未设置时返回默认推送时间范围
	 */
	public String getPushTimeRange() {
		return getString(KEY_PUSH_TIME_RANGE, DEFAULT_PUSH_TIME_RANGE);
	}
	
	/**
	 * 存储推送时间
	 * @param timeRange
	 * @return
	 */
	public boolean updatePushTimeRange(String timeRange) {
		return updateValue(KEY_PUSH_TIME_RANGE, timeRange);
	}

	/**
	 * 注册配置变化监听器
	 * 
	 * @param listener
	 */
	public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		// Android keeps change listeners weakly, so callers must hold their own reference and pass
		// the same object to unregister.
		getPreference().registerOnSharedPreferenceChangeListener(listener);
	}

	/**
	 * 注销配置变化监听器
	 * 
	 * @param listener
	 */
	public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		getPreference().unregisterOnSharedPreferenceChangeListener(listener);
	}

}
