/*
 * Keeps the user ID and gid as strings in the "config" preference file through the inherited
 * getString and updateValue, and returns an empty string when either is unset.
 * initPreferenceChanges compares the stored version with 1. A stored 0 first clears the older
 * "setting" file, and then any mismatch is overwritten with 1.
 */
package com.torbevan.bgy.system;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/** 存放配置数据 */
public class ConfigPreference extends PreferencesWriter {

	private static final String FILE_NAME = "config";
	
	private static final int VERSION = 1;
	
	private static final String DEFAULT_UID = "";
	private static final String KEY_UID = "new_uid";// 用户ID
	
	private static final String DEFAULT_GID = "";
	private static final String KEY_NEW_GID = "new_gid";
	
	private static final String DEFAULT_STRING = "";
	
	public ConfigPreference(Context context) {
		super(context, FILE_NAME);
	}

	@Override
	protected void initPreferenceChanges() {
		int version = getVersion();
		if(version == 0){
			changeFromVersion0();
		}
		
		if (version != VERSION) {
			updateVersion(VERSION);
		}
	}

	@SuppressLint("InlinedApi")
	private void changeFromVersion0() {
		SharedPreferences sharePreferences_old = mContext.getSharedPreferences("setting",
				Context.MODE_MULTI_PROCESS);
		// commit writes synchronously, so the old file is already empty before the version number
		// is updated.
		sharePreferences_old.edit().clear().commit();
	}
	
	/**
	 * 用户id
	 */
	public String getUid() {
		return getString(KEY_UID, DEFAULT_UID);
	}

	/**
	 * 用户id
	 */
	public boolean updateUid(String uid) {
		return updateValue(KEY_UID, uid);
	}
	/**
	 * 获取gid
	 */
	public String getGid() {
		return getString(KEY_NEW_GID, DEFAULT_GID);
	}
	
	/**
	 * 更新gid
	 */
	public boolean updateGid(String gid) {
		return updateValue(KEY_NEW_GID, gid);
	}
}
