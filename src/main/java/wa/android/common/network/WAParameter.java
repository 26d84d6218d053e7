package wa.android.common.network;

import org.json.JSONObject;

/**
 * 请求参数：{"@id":key,"value":...}
 */
public abstract class WAParameter {

	public String key;

	public abstract JSONObject toJSONObject();
}
