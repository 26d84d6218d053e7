package wa.android.common.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一次请求：按加入顺序的各Component及其Action，应答解析后各Action带resActionVO
 */
public class WARequestVO {

	public RequestListener listener;

	private Map<String, WAReqComponentVO> components = new LinkedHashMap<String, WAReqComponentVO>();

	public WARequestVO(RequestListener listener) {
		this.listener = listener;
	}

	public void addWAActionVO(String componentId, WAReqActionVO action) {
		addReqComponentVO(componentId).actionList.add(action);
	}

	/** 取得Component，没有则新建（空） */
	WAReqComponentVO addReqComponentVO(String componentId) {
		WAReqComponentVO component = components.get(componentId);
		if (component == null) {
			component = new WAReqComponentVO(componentId);
			components.put(componentId, component);
		}
		return component;
	}

	Iterable<WAReqComponentVO> getReqComponentVOs() {
		return components.values();
	}

	public WAReqComponentVO getReqComponentVO(String componentId) {
		return components.get(componentId);
	}

	public WAReqActionVO getReqActionVO(String componentId, int index) {
		WAReqComponentVO component = components.get(componentId);
		if (component == null || index < 0 || index >= component.actionList.size()) {
			return null;
		}
		return component.actionList.get(index);
	}

	public JSONObject toJSONData() throws JSONException {
		JSONArray array = new JSONArray();
		for (WAReqComponentVO component : components.values()) {
			array.put(component.toJSONObject());
		}
		return new JSONObject().put("wacomponents", new JSONObject().put("wacomponent", array));
	}

	/**
	 * 解析应答的wacomponent数组：每个应答Action填到同一Component中同类型的请求Action上；
	 * 请求的Component中没有的Action按应答补建（如按JSON文本发送的请求），请求中没有的Component不读
	 */
	public void parseFromJSON(JSONArray wacomponent) throws JSONException {
		Set<WAReqActionVO> answered = new HashSet<WAReqActionVO>();
		for (int i = 0; i < wacomponent.length(); i++) {
			JSONObject jsonComponent = wacomponent.getJSONObject(i);
			String componentId = jsonComponent.optString("@id");
			if (!components.containsKey(componentId)) {
				continue;
			}
			JSONObject actions = jsonComponent.optJSONObject("actions");
			if (actions == null) {
				continue;
			}
			JSONArray jsonActions = asArray(actions.opt("action"));
			for (int j = 0; j < jsonActions.length(); j++) {
				JSONObject jsonAction = jsonActions.getJSONObject(j);
				String actiontype = jsonAction.optString("@actiontype");
				WAReqActionVO action = findAction(componentId, actiontype, answered);
				if (action == null) {
					action = new WAReqActionVO(actiontype);
					addWAActionVO(componentId, action);
				}
				answered.add(action);
				action.resActionVO = parseResAction(jsonAction.optJSONObject("resresult"));
			}
		}
	}

	private WAReqActionVO findAction(String componentId, String actiontype, Set<WAReqActionVO> answered) {
		for (WAReqActionVO action : components.get(componentId).actionList) {
			if (!answered.contains(action) && actiontype.equals(action.getActiontype())) {
				return action;
			}
		}
		return null;
	}

	private static WAResActionVO parseResAction(JSONObject resresult) throws JSONException {
		WAResActionVO res = new WAResActionVO();
		if (resresult == null) {
			res.flag = -1;
			res.desc = "";
			return res;
		}
		res.flag = resresult.optInt("flag", -1);
		res.desc = resresult.optString("desc", "");
		JSONObject servicecodesres = resresult.optJSONObject("servicecodesres");
		if (servicecodesres != null) {
			JSONArray servicecoderes = asArray(servicecodesres.opt("servicecoderes"));
			for (int i = 0; i < servicecoderes.length(); i++) {
				WAResStructVO struct = new WAResStructVO();
				JSONObject resdata = servicecoderes.getJSONObject(i).optJSONObject("resdata");
				struct.returnValue = resdata == null ? new ArrayList<Object>() : toList(asArray(resdata.opt("struct")));
				res.responseList.add(struct);
			}
		}
		return res;
	}

	private static JSONArray asArray(Object o) {
		if (o instanceof JSONArray) {
			return (JSONArray) o;
		}
		JSONArray array = new JSONArray();
		if (o != null && o != JSONObject.NULL) {
			array.put(o);
		}
		return array;
	}

	private static Object toJava(Object o) throws JSONException {
		if (o instanceof JSONObject) {
			JSONObject jo = (JSONObject) o;
			HashMap<String, Object> map = new HashMap<String, Object>();
			Iterator<String> keys = jo.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, toJava(jo.get(key)));
			}
			return map;
		}
		if (o instanceof JSONArray) {
			return toList((JSONArray) o);
		}
		if (o == null || o == JSONObject.NULL) {
			return null;
		}
		return String.valueOf(o);
	}

	private static ArrayList<Object> toList(JSONArray array) throws JSONException {
		ArrayList<Object> list = new ArrayList<Object>();
		for (int i = 0; i < array.length(); i++) {
			list.add(toJava(array.get(i)));
		}
		return list;
	}
}
