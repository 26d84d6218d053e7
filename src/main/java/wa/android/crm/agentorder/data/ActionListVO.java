package wa.android.crm.agentorder.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The actions offered on an order ("actionlist"): {action:[{actionname, type}]}.
 */
public class ActionListVO {
	private List<Map<String, String>> actions = new ArrayList<Map<String, String>>();

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setAttributes(Map map) {
		if (map != null && map.get("action") instanceof List) {
			for (Object o : (List) map.get("action")) {
				actions.add((Map<String, String>) o);
			}
		}
	}

	/**
	 * Whether an action of the given type ("delete", "edit"...) is offered.
	 */
	public boolean hasType(String type) {
		for (Map<String, String> a : actions) {
			if (type.equals(a.get("type"))) {
				return true;
			}
		}
		return false;
	}
}
