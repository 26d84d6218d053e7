package wa.android.common.network;

import org.json.JSONException;
import org.json.JSONObject;

public class WAParameterStr extends WAParameter {

	public String value;

	public WAParameterStr(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public JSONObject toJSONObject() {
		JSONObject jsonPar = new JSONObject();
		try {
			jsonPar.put("@id", key);
			jsonPar.put("value", value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonPar;
	}
}
