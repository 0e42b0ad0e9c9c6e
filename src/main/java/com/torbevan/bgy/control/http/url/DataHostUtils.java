package com.torbevan.bgy.control.http.url;

import com.torbevan.bgy.util.CommonUtil;

/**
 * 接口地址：请求地址为 getUrlHost() + messageId
 */
public class DataHostUtils {

	/** 接口根地址（以 / 结尾），取自配置项 apiHost */
	public static String getUrlHost() {
		return CommonUtil.getValue("apiHost");
	}
}
