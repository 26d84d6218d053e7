/*
 * Reads a string field from a JSON object, giving "" for a null object, a missing key or a JSON
 * null value.
 */
package wa.android.common.utils;

import org.json.JSONObject;

public class JSONUtil {

	/** 键不存在或为null时返回"" */
	public static String getJSONString(JSONObject json, String key) {
		if (json == null || json.isNull(key)) {
			return "";
		}
		return json.optString(key, "");
	}
}
