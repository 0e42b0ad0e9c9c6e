/*
 * Saves and reads the session id under the key "sessionId" in a private preference file opened
 * through the application singleton, so ZKBCApplication must exist before either call; reading
 * returns "" when nothing is saved.
 */
package com.torbevan.bgy.system;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionTools {

	/** session文件 */
	private static final String SESSION_FILE = "ZKBC_SESSION_FILE";

	/**
	 * 保存session_id
	 * 
	 * @param sessionId
	 */
	public static void saveSessionId(String sessionId) {
		SharedPreferences s = ZKBCApplication.getInstance().getSharedPreferences(SESSION_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = s.edit();
		editor.putString("sessionId", sessionId);
		editor.commit();
	}

	/**
	 * 获取session_id
	 */
	public static String getSessionId() {
		SharedPreferences s = ZKBCApplication.getInstance().getSharedPreferences(SESSION_FILE, Context.MODE_PRIVATE);
		return s.getString("sessionId", "");
	}
}
