package wa.android.common.network;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求中的一个Action：类型、参数，应答后resActionVO
 */
public class WAReqActionVO {

	private String actiontype;

	private List<WAParameter> params = new ArrayList<WAParameter>();

	/** 服务器应答，未应答时为null */
	public WAResActionVO resActionVO;

	public WAReqActionVO(String actiontype) {
		this.actiontype = actiontype;
	}

	public static WAReqActionVO createCommonActionVO(String actiontype) {
		return new WAReqActionVO(actiontype);
	}

	public String getActiontype() {
		return actiontype;
	}

	public void setActiontype(String actiontype) {
		this.actiontype = actiontype;
	}

	public List<WAParameter> getParams() {
		return params;
	}

	public void addPar(String key, String value) {
		params.add(new WAParameterStr(key, value));
	}

	public void addPar(String key, List<String> value) {
		params.add(new WAParameterStrList(key, value == null ? null : new ArrayList<Object>(value)));
	}

	public void addPar(WAParameter parameter) {
		params.add(parameter);
	}

	JSONObject toJSONObject() throws JSONException {
		JSONArray paramArray = new JSONArray();
		for (WAParameter parameter : params) {
			paramArray.put(parameter.toJSONObject());
		}
		JSONObject action = new JSONObject();
		action.put("@actiontype", actiontype);
		action.put("paramlist", new JSONObject().put("param", paramArray));
		return action;
	}
}
