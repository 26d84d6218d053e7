package wa.android.common.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分组参数：{"@id":key,"value":[{字段:值,...},...]}
 */
public class WAParameterExt extends WAParameter {

	private WAParValueList value;

	private WAParameterExt(String key, WAParValueList value) {
		this.key = key;
		this.value = value;
	}

	public static WAParameterExt newWAParameterGroup(String key, WAParValueList list) {
		return new WAParameterExt(key, list);
	}

	public static WAParameterExt newWAParameterGroup(String key, WAParValueVO item) {
		WAParValueList list = new WAParValueList();
		list.addItem(item);
		return new WAParameterExt(key, list);
	}

	public JSONObject toJSONObject() {
		JSONObject jsonPar = new JSONObject();
		try {
			jsonPar.put("@id", key);
			jsonPar.put("value", value == null ? null : value.toJSONArray());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonPar;
	}
}
