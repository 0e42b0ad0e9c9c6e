/*
 * Turns server JSON replies into Model_responseResult objects or flat string maps using Gson's
 * tree API. Every value goes through toString, so maps hold only strings: primitives as their
 * text, JSON null as "null", and objects and arrays as JSON text. Parse errors are printed and
 * swallowed, and callers get a partly filled result or map instead of an exception.
 */
package com.torbevan.bgy.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torbevan.bgy.model.Model_responseResult;

import net.quavalor.p2p.fep.message.protocol.GetLoanForENTResponse;

/**
 * 把服务器返回的 json 报文转成 Model_responseResult / 键值表。
 * 报文是一层的 json 对象：messageId、sessionId、statusCode、statusMessage、数据键，
 * 以及 listFlag 指定名字的列表。
 */
public class JsonUtil {

	/**
	 * 解析带列表的返回报文：头部字段、顶层键值（responseMap）和 listFlag 下的列表（responseListMap）
	 */
	public static Model_responseResult getResonseDate(String json, String listFlag) {
		Model_responseResult result = new Model_responseResult();
		try {
			// Invalid or non-object text throws here, and the result is returned as it was
			// constructed.
			JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
			result.messageId = getString(obj, "messageId");
			result.sessionId = getString(obj, "sessionId");
			String code = getString(obj, "statusCode");
			if (code != null) {
				// Non-numeric status text throws here and skips every later step, including
				// responseMap and the list.
				result.statusCode = Integer.parseInt(code.trim());
			}
			result.statusMessage = getString(obj, "statusMessage");

			HashMap<String, String> map = new HashMap<String, String>();
			for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
				// Only the list key is left out of responseMap; the header fields stay in it too.
				if (!entry.getKey().equals(listFlag)) {
					map.put(entry.getKey(), toString(entry.getValue()));
				}
			}
			result.responseMap = map;

			// 列表不存在、为 null 或为空时 responseListMap 为 null（列表页据此判断没有更多数据）
			JsonElement listElement = obj.get(listFlag);
			if (listElement != null && listElement.isJsonArray()) {
				JsonArray array = listElement.getAsJsonArray();
				if (array.size() > 0) {
					List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
					for (JsonElement item : array) {
						HashMap<String, String> itemMap = new HashMap<String, String>();
						// Array items that are not objects become empty maps, so list positions
						// stay aligned with the array.
						if (item.isJsonObject()) {
							for (Map.Entry<String, JsonElement> entry : item.getAsJsonObject().entrySet()) {
								itemMap.put(entry.getKey(), toString(entry.getValue()));
							}
						}
						list.add(itemMap);
					}
					result.responseListMap = list;
				}
			}

			// Only for the entpicList flag is the whole reply also mapped by Gson onto
			// GetLoanForENTResponse, matching JSON keys to field names.
			if ("entpicList".equals(listFlag)) {
				result.getLoanForENTResponse = new Gson().fromJson(json, GetLoanForENTResponse.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 报文顶层的每个键转成字符串（包括 messageId、statusMessage 等头部字段）
	 */
	public static HashMap<String, String> getHashMap(String json) {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			// Invalid or non-object JSON leaves the map empty.
			JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
			for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
				map.put(entry.getKey(), toString(entry.getValue()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	private static String getString(JsonObject obj, String key) {
		JsonElement e = obj.get(key);
		// A missing or JSON-null key gives Java null here rather than the text "null" that
		// toString produces, so callers can test whether the key was present.
		if (e == null || e.isJsonNull()) {
			return null;
		}
		return toString(e);
	}

	/** 基本类型取原文（不带引号），null 为 "null"，对象和数组为 json 文本 */
	private static String toString(JsonElement e) {
		if (e == null || e.isJsonNull()) {
			return "null";
		}
		if (e.isJsonPrimitive()) {
			return e.getAsString();
		}
		return e.toString();
	}
}
