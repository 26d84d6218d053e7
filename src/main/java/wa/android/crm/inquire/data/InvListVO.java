/*
 * Collects rows of available stock, one map per inventory item.
 */
package wa.android.crm.inquire.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A page of available stock ("availabledlist"): {inventory:[{invid, invcode, invname, cnt}]}.
 */
public class InvListVO {
	private List<Map<String, String>> inventories = new ArrayList<Map<String, String>>();

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setAttributes(Map map) {
		// A missing or non-list "inventory" adds nothing; each call appends.
		if (map != null && map.get("inventory") instanceof List) {
			for (Object o : (List) map.get("inventory")) {
				inventories.add((Map<String, String>) o);
			}
		}
	}
}
