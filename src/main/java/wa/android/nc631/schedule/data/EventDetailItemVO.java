/*
 * Holds one name/key/value row of an event's details. setAttributes fills it from a response map,
 * and getters and setters expose it. It is serializable, so rows can be passed between Android
 * components.
 */
package wa.android.nc631.schedule.data;

import java.io.Serializable;
import java.util.Map;

public class EventDetailItemVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name; // 属性名
	private String itemkey; // 属性key值
	/**
	 * The "" default lasts only until setAttributes runs. A map without "displayvalue" then sets
	 * it to null.
	 */
	private String displayvalue = ""; // 属性值

	public void setAttributes(Map itemMap) {
		if (itemMap != null) {
			// Each value is cast to String, so a non-string value throws ClassCastException.
			name = (String) itemMap.get("name");
			itemkey = (String) itemMap.get("itemkey");
			displayvalue = (String) itemMap.get("displayvalue");
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getItemkey() {
		return itemkey;
	}

	public void setItemkey(String itemkey) {
		this.itemkey = itemkey;
	}

	public String getDisplayvalue() {
		return displayvalue;
	}

	public void setDisplayvalue(String displayvalue) {
		this.displayvalue = displayvalue;
	}

}
