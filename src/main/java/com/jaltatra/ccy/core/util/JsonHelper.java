/*
 * Wraps one shared Jackson ObjectMapper; in both directions, a failure is logged and null is
 * returned instead of throwing.
 */
package com.jaltatra.ccy.core.util;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

import com.jaltatra.ccy.core.log.CCLog;

/**
 * Jackson 解析与生成 JSON
 */
public class JsonHelper {

	/**
	 * Fields absent from the target class are skipped rather than failing the parse.
	 */
	private static final ObjectMapper mapper = new ObjectMapper()
			.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public static <T> T parseJson(String json, Class<T> type) {
		try {
			return mapper.readValue(json, type);
		} catch (Exception e) {
			CCLog.e("parseJson " + e.getMessage());
			return null;
		}
	}

	public static JSONObject toJson(Object obj) {
		try {
			// Goes through a JSON string into org.json; a value that serialises to an array or a
			// scalar fails and returns null.
			return new JSONObject(mapper.writeValueAsString(obj));
		} catch (Exception e) {
			CCLog.e("toJson " + e.getMessage());
			return null;
		}
	}
}
