/*
 * Holds one nearby channel node read from a server map: strings start empty and the position
 * starts as a new GpsInfoVO, and setAttributes overwrites them from the map's keys.
 */
package wa.android.nc631.surround.data;

import java.util.Map;

import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.libs.commonform.data.ValueObject;

/**
 * A channel node near the current position: name, address, phone numbers, today's event (""
 * when none) and its position.
 */
public class AroundChannelNodeVO extends ValueObject {

	private String id = "";
	private String name = "";
	private String address = "";
	private String phone = "";
	private String tel = "";
	private String eventid = "";
	private GpsInfoVO gpslocation = new GpsInfoVO();

	public AroundChannelNodeVO() {
	}

	public void setAttributes(Map mapvalue) {
		// A null map leaves every field as it was.
		if (mapvalue == null)
			return;
		id = getMapStringValue(mapvalue, "id");
		name = getMapStringValue(mapvalue, "name");
		address = getMapStringValue(mapvalue, "address");
		phone = getMapStringValue(mapvalue, "phone");
		tel = getMapStringValue(mapvalue, "tel");
		eventid = getMapStringValue(mapvalue, "eventid");
		// The position arrives as a nested map; a value of another type throws ClassCastException,
		// and a missing one keeps the old position.
		Map gps = (Map) mapvalue.get("gpslocation");
		if (gps != null) {
			// Fills the existing object in place, so a GpsInfoVO already taken from getGpslocation
			// sees the new values.
			gpslocation.setAttributes(gps);
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public String getTel() {
		return tel;
	}

	public String getEventid() {
		return eventid;
	}

	public GpsInfoVO getGpslocation() {
		return gpslocation;
	}
}
