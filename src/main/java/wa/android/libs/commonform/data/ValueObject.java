package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.Map;

/**
 * Base of the value objects read from a server reply.
 */
public abstract class ValueObject implements Serializable {

	private static final long serialVersionUID = 1L;

	public ValueObject() {
	}

	/**
	 * The value under key as text; "" when the map or the value is missing.
	 */
	@SuppressWarnings("rawtypes")
	protected String getMapStringValue(Map map, String key) {
		if (map == null) {
			return "";
		}
		Object value = map.get(key);
		return value == null ? "" : value.toString();
	}
}
