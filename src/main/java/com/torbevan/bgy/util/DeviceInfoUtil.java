/*
 * Returns a per-install device id, cached in a static field and stored through PreferenceTools.
 * The first call on a fresh install creates a random UUID with its dashes removed, which is 32 hex
 * characters, and saves it.
 */
package com.torbevan.bgy.util;

import java.util.UUID;

import android.content.Context;

import com.torbevan.bgy.system.PreferenceTools;

/**
 * 设备标识：第一次生成后保存在配置里，以后一直用同一个
 */
public class DeviceInfoUtil {

	private static String uid;

	public static String getUid(Context context) {
		if (StringUtil.isBlank(uid)) {
			uid = PreferenceTools.getUid(context);
			if (StringUtil.isBlank(uid)) {
				uid = UUID.randomUUID().toString().replace("-", "");
				PreferenceTools.updateUid(context, uid);
			}
		}
		return uid;
	}
}
