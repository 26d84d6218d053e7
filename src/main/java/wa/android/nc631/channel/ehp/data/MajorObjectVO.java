/*
 * Builds one list record from a map, reading id, name and an item list whose entries each become
 * an ItemVO; a null map leaves the record empty.
 */
package wa.android.nc631.channel.ehp.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.crm.agentorder.data.ItemVO;
import wa.android.nc631.data.ValueObject;

public class MajorObjectVO extends ValueObject {
	private static final String TAG = "MajorObjectVO";
	private String id;
	private String name;
	private List<ItemVO> itemlist = new ArrayList<ItemVO>();

	public void setAttributes(Map<String, Object> mapvalue) {
		Map<String, Object> map = null;
		List<Map<String, Object>> itemlist1 = null;
		if (mapvalue != null) {
			map = mapvalue;
			id = (String) map.get("id");
			name = (String) map.get("name");
			itemlist1 = (List<Map<String, Object>>) map.get("item");
			if (itemlist1 != null) {
				// Items are appended to the existing list, so calling setAttributes twice on one
				// object doubles the items.
				for (Map<String, Object> map2 : itemlist1) {
					ItemVO itemvo = new ItemVO();
					itemvo.setAttribute(map2);
					itemlist.add(itemvo);
				}
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<ItemVO> getItemlist() {
		return itemlist;
	}
}
