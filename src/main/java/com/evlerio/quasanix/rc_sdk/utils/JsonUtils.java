/*
 * Converts objects to and from JSON text with Gson, building a new Gson for each call; fromJson2
 * is the untyped variant returning Object.
 */
package com.evlerio.quasanix.rc_sdk.utils;

import com.google.gson.Gson;

public class JsonUtils {
	public static String objToJson(Object obj) {
		Gson gson = new Gson();
		return gson.toJson(obj);
	}

	public static <T> T fromJson(String json, Class<T> type) {
		Gson gson = new Gson();
		return gson.fromJson(json, type);
	}

	public static Object fromJson2(String json, Class cls) {
		Gson gson = new Gson();
		return gson.fromJson(json, cls);
	}
}
