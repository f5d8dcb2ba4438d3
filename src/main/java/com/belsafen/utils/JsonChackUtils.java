/*
 * Checks that a server JSON reply has status "ok", and shows a toast with the reason when it
 * doesn't.
 */
package com.belsafen.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonChackUtils {
	// 判断JSON
	public static boolean isValid(String json) {
		try {
			JSONObject jsonObject = null;
			if (!StringUtils.isEmpty(json)) {
				jsonObject = new JSONObject(json);
				// optString returns "" for a missing key, so a reply without status fails this
				// check.
				if (jsonObject.optString("status").equals("ok"))
					return true;
			}
			// Example: {"status":"err","msg":"x"} shows the toast "x" and returns false.
			if (!StringUtils.isEmpty(json)
					&& !new JSONObject(json).optString("status").equals("ok")) {
				ToastUtil.shortToast(
						new JSONObject(json).optString("msg"));
			} else {
				ToastUtil.shortToast("获取数据失败请稍后重试");
			}

		} catch (JSONException e) {
			ToastUtil.shortToast("数据解析失败");
			e.printStackTrace();
		}

		return false;

	}

	// 判断JSON
	public static boolean isUsable(String json) {
		// Checks only that the string isn't empty, not that it parses as JSON.
		if (StringUtils.isEmpty(json))
			return false;
		return true;

	}
}
