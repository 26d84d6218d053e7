/*
 * Reads one refer filter from a server map. The related-key list starts empty and is only ever
 * replaced by a copy, so it is never null.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A refer field whose choices are filtered by other fields' values:
 * {itemkey, relateitemlist:[itemkey...]}.
 */
public class RelateFilterVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String itemKey;
	private List<String> relateItemList = new ArrayList<String>();

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setAttributes(Map map) {
		itemKey = (String) map.get("itemkey");
		// A missing or non-list value keeps the earlier list. A present one is copied, so later
		// changes to the reply map don't reach this object.
		if (map.get("relateitemlist") instanceof List) {
			relateItemList = new ArrayList<String>((List<String>) map.get("relateitemlist"));
		}
	}

	public String getItemKey() {
		return itemKey;
	}

	public List<String> getRelateItemList() {
		return relateItemList;
	}
}
