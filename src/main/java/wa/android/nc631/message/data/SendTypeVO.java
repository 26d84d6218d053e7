/*
 * Holds the list of send types found under the "sendtype" key of a parsed map.
 */
package wa.android.nc631.message.data;

import java.util.List;
import java.util.Map;

import wa.android.nc631.data.ValueObject;

public class SendTypeVO extends ValueObject {
	private List<String> sendtype;

	public void setSendtype(List<String> sendtype) {
		this.sendtype = sendtype;
	}

	public List<String> getSendtype() {
		return sendtype;
	}

	@SuppressWarnings("unchecked")
	public void setAttributes(Map map) {
		if (map != null) {
			// The list from the map is stored as it is, with unchecked elements. A null map keeps
			// the old value, and a missing key sets null.
			sendtype = (List<String>) map.get("sendtype");
		}

	}
}
