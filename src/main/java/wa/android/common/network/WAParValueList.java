package wa.android.common.network;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 分组参数的行列表
 */
public class WAParValueList {

	private List<WAParValueVO> items = new ArrayList<WAParValueVO>();

	public void addItem(WAParValueVO item) {
		items.add(item);
	}

	public JSONArray toJSONArray() {
		JSONArray array = new JSONArray();
		for (WAParValueVO item : items) {
			array.put(item.toJSONObject());
		}
		return array;
	}
}
