package wa.android.crm.agentorder.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stock counts ("invcntlist"): {invcntitem:[{invid, invname, cnt, unit}]}.
 */
public class InvCntItemList {
	private List<Map<String, String>> items = new ArrayList<Map<String, String>>();

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setAttribute(Map map) {
		if (map != null && map.get("invcntitem") instanceof List) {
			for (Object o : (List) map.get("invcntitem")) {
				items.add((Map<String, String>) o);
			}
		}
	}

	public List<Map<String, String>> getItems() {
		return items;
	}
}
