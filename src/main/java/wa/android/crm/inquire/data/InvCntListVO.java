/*
 * Reads the availability of one item: its name, plus each store row kept as a map.
 */
package wa.android.crm.inquire.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Availability of one inventory item by store ("availableinfo"): {invid, invname,
 * store:[{storename, cnt}]}.
 */
public class InvCntListVO {
	private String invname;
	private List<Map<String, String>> stores = new ArrayList<Map<String, String>>();

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setAttributes(Map map) {
		// A null map leaves the object unchanged.
		if (map == null) {
			return;
		}
		invname = (String) map.get("invname");
		// Rows are appended, so a second call adds to the rows from the first.
		if (map.get("store") instanceof List) {
			for (Object o : (List) map.get("store")) {
				stores.add((Map<String, String>) o);
			}
		}
	}
}
