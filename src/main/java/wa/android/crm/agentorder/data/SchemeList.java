package wa.android.crm.agentorder.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Query schemes of the order list ("schemelist"): {scheme:[{id, name}]}.
 */
public class SchemeList {
	private List<Map<String, String>> schemes = new ArrayList<Map<String, String>>();

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setAttributes(Map map) {
		if (map != null && map.get("scheme") instanceof List) {
			for (Object o : (List) map.get("scheme")) {
				schemes.add((Map<String, String>) o);
			}
		}
	}

	public List<Map<String, String>> getSchemes() {
		return schemes;
	}
}
