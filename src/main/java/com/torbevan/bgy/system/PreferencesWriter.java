/*
 * Versioned wrapper over one private SharedPreferences file. The constructor opens the file and
 * then at once calls the subclass migration hook, which can compare getVersion with its own number
 * and call updateVersion. Writes use commit, so they block and report success as a boolean.
 */
package com.torbevan.bgy.system;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 带版本号的配置文件读写。构造时打开文件，然后调用子类的 initPreferenceChanges() 做版本迁移。
 */
public abstract class PreferencesWriter {

	/** 版本号的键（与同一文件中的其他键区分开） */
	private static final String KEY_VERSION = "preferences_writer_version";

	protected Context mContext;
	private SharedPreferences mPreferences;

	public PreferencesWriter(Context context, String fileName) {
		mContext = context;
		mPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// This runs before the subclass constructor body, so the hook must not rely on fields the
		// subclass sets there. mPreferences is already assigned at this point.
		initPreferenceChanges();
	}

	/** 版本迁移 */
	protected abstract void initPreferenceChanges();

	public SharedPreferences getPreference() {
		return mPreferences;
	}

	/** 保存的版本号，没有时为 0 */
	public int getVersion() {
		return mPreferences.getInt(KEY_VERSION, 0);
	}

	public boolean updateVersion(int version) {
		return mPreferences.edit().putInt(KEY_VERSION, version).commit();
	}

	public String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public boolean updateValue(String key, String value) {
		return mPreferences.edit().putString(key, value).commit();
	}
}
