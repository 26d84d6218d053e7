package wa.android.common.network;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WAReqComponentVO {

	String componentId;

	public List<WAReqActionVO> actionList = new ArrayList<WAReqActionVO>();

	WAReqComponentVO(String componentId) {
		this.componentId = componentId;
	}

	JSONObject toJSONObject() throws JSONException {
		JSONArray actions = new JSONArray();
		for (WAReqActionVO action : actionList) {
			actions.put(action.toJSONObject());
		}
		JSONObject component = new JSONObject();
		component.put("@id", componentId);
		component.put("actions", new JSONObject().put("action", actions));
		return component;
	}
}
