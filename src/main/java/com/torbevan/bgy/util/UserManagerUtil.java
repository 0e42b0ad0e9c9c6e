/*
 * Logging out clears only the stored session id, setting it to an empty string; the context
 * argument is not used.
 */
package com.torbevan.bgy.util;

import android.content.Context;

import com.torbevan.bgy.system.SessionTools;

/**
 * 退出登录时清除保存的用户数据
 */
public class UserManagerUtil {

	public static void clear(Context context) {
		SessionTools.saveSessionId("");
	}
}
