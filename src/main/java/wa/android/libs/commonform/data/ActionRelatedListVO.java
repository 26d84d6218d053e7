/*
 * Gathers the maps listed under "relateobject" into relatedList, appending on each call rather
 * than replacing earlier entries.
 */
package wa.android.libs.commonform.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Objects related to one object ("actionrelatedList"): {relateobject:[{id, name, type}]}.
 */
public class ActionRelatedListVO {
	private List<Map<String, String>> relatedList = new ArrayList<Map<String, String>>();

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setAttributes(Map map) {
		// A null map or a value that is not a List leaves relatedList unchanged.
		if (map != null && map.get("relateobject") instanceof List) {
			for (Object o : (List) map.get("relateobject")) {
				relatedList.add((Map<String, String>) o);
			}
		}
	}
}
