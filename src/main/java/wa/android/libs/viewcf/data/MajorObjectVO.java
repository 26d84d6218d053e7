/*
 * Holds one object read from a reply map: its id, its name and the text of its items.
 */
package wa.android.libs.viewcf.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One object of a list: {id, name, item:[{value}]} (the items are the row's extra lines).
 */
public class MajorObjectVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private List<String> itemValues = new ArrayList<String>();

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		id = (String) map.get("id");
		name = (String) map.get("name");
		if (map.get("item") instanceof List) {
			for (Object o : (List) map.get("item")) {
				// An item may be a map holding "value" or a bare value. For example, [{value:3},
				// "x"] gives ["3", "x"], and a null value gives "".
				Object value = o instanceof Map ? ((Map) o).get("value") : o;
				itemValues.add(value == null ? "" : String.valueOf(value));
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<String> getItemValues() {
		return itemValues;
	}
}
