/*
 * Instance wrapper around a single Gson for bean and JSON conversion, plus a lookup of one
 * top-level key in a JSON object.
 */
package com.cyvadex.core.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * JSON与bean互转（gson）
 */
public class JsonUtil {

	private Gson gson = new Gson();

	public <T> T getBeanFromjson(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}

	public String getJsonFromBean(Object bean) {
		return gson.toJson(bean);
	}

	public String getMapJsonFromBean(Map<String, String> map) {
		return gson.toJson(map);
	}

	/**
	 * 取JSON对象中某个键的值：基本类型返回字符串，没有时返回null
	 */
	public Object getJsonValue(String json, String key) {
		// getAsJsonObject throws when the text is valid JSON but not an object, e.g. an array.
		// Parse errors also propagate to the caller.
		JsonObject object = JsonParser.parseString(json).getAsJsonObject();
		JsonElement element = object.get(key);
		if (element == null || element.isJsonNull()) {
			return null;
		}
		// Primitives come back unquoted, so {"n":5} gives "5". Objects and arrays come back as
		// their JSON text.
		return element.isJsonPrimitive() ? element.getAsString() : element.toString();
	}
}
