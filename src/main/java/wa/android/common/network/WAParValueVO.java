package wa.android.common.network;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分组参数的一行：字段名到字符串或子列表
 */
public class WAParValueVO {

	private Map<String, Object> fields = new LinkedHashMap<String, Object>();

	public void addField(String name, String value) {
		fields.put(name, value);
	}

	public void addField(String name, WAParValueList value) {
		fields.put(name, value);
	}

	public JSONObject toJSONObject() {
		JSONObject row = new JSONObject();
		try {
			for (Map.Entry<String, Object> field : fields.entrySet()) {
				Object value = field.getValue();
				if (value instanceof WAParValueList) {
					row.put(field.getKey(), ((WAParValueList) value).toJSONArray());
				} else {
					row.put(field.getKey(), value);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return row;
	}
}
