/*
 * Keeps the raw scheme maps from a reply and appends them on each setAttributes call. A null map
 * or a non-list value adds nothing, and an entry that is not a Map throws ClassCastException.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Query schemes of a list ("schemelist"): {scheme:[{id, name}]}.
 */
public class SchemeList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<Map<String, String>> schemes = new ArrayList<Map<String, String>>();

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setAttributes(Map map) {
		if (map != null && map.get("scheme") instanceof List) {
			for (Object o : (List) map.get("scheme")) {
				schemes.add((Map<String, String>) o);
			}
		}
	}
}
