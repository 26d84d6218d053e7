/*
 * Holds one value read from a {name, value} map. Only "value" is kept, as text, with "" when it is
 * absent.
 */
package wa.android.crm.agentorder.data;

import java.io.Serializable;
import java.util.Map;

/**
 * One shown value of a list row: {name, value}.
 */
public class ItemVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String value;

	public ItemVO() {
	}

	@SuppressWarnings("rawtypes")
	public void setAttribute(Map map) {
		if (map != null) {
			// Values that are not strings are turned into text with String.valueOf.
			value = map.get("value") == null ? "" : String.valueOf(map.get("value"));
		}
	}

	public String getValue() {
		return value;
	}
}
