/*
 * Holds one message type's unread count, read from a reply map. The count stays text exactly as
 * sent, so callers must parse it before doing arithmetic.
 */
package wa.android.nc631.message.data;

import java.util.Map;

import wa.android.nc631.data.ValueObject;

/**
 * Unread count of one message type ("1" mail, "2" notice, "3" alert).
 */
public class MsgCountVO extends ValueObject {
	private String typeid;
	private String count;

	public String getTypeid() {
		return typeid;
	}

	public String getCount() {
		return count;
	}

	public void setAttributes(Map<String, String> mapvalue) {
		if (mapvalue != null) {
			typeid = getMapStringValue(mapvalue, "typeid");
			count = getMapStringValue(mapvalue, "count");
		}
	}
}
