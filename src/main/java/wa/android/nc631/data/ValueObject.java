package wa.android.nc631.data;

import java.util.Map;

/**
 * Base of the value objects filled from a server reply. Each subclass reads its own keys in its
 * own setAttributes, whose parameter and return types differ between subclasses, so none is
 * declared here. Subclasses that travel in intents declare Serializable or Parcelable themselves.
 */
public abstract class ValueObject {

	/**
	 * The value under key as text; null when the map or the value is missing.
	 */
	@SuppressWarnings("rawtypes")
	protected String getMapStringValue(Map map, String key) {
		if (map == null) {
			return null;
		}
		Object value = map.get(key);
		return value == null ? null : value.toString();
	}
}
