/*
 * Holds one message row read from a server reply map; every field is read by key in setAttributes,
 * and date can also be replaced later through setDate.
 */
package wa.android.nc631.message.data;

import java.util.Map;

import wa.android.nc631.data.ValueObject;

/**
 * One row of a message list.
 */
public class MessageVO extends ValueObject {
	private String id;
	private String title;
	private String typename;
	private String sender;
	private String receptor;
	private String date;
	private String isread;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getTypename() {
		return typename;
	}

	public String getSender() {
		return sender;
	}

	public String getReceptor() {
		return receptor;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * isread is "Y", "N" or absent.
	 */
	public String getIsread() {
		return isread;
	}

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map mapvalue) {
		// A null map leaves every field as it was. A missing key stores null, because
		// getMapStringValue returns null for it.
		if (mapvalue != null) {
			id = getMapStringValue(mapvalue, "id");
			title = getMapStringValue(mapvalue, "title");
			typename = getMapStringValue(mapvalue, "typename");
			sender = getMapStringValue(mapvalue, "sender");
			receptor = getMapStringValue(mapvalue, "receptor");
			date = getMapStringValue(mapvalue, "date");
			isread = getMapStringValue(mapvalue, "isread");
		}
	}
}
