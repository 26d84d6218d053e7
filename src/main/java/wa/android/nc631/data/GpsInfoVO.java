/*
 * Holds a position as longitude, latitude and elevation strings plus an address. Coordinates are
 * filled from an Android Location or a map, and are sent out as a one-item parameter group under a
 * key the caller chooses. Both paths use the keys jlongitude, wlatitude and helevation, and both
 * leave out the address.
 */
package wa.android.nc631.data;

import android.location.Location;

import java.io.Serializable;
import java.util.Map;

import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;
import wa.android.common.network.WAParameterExt;

public class GpsInfoVO implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Set only through setAddress; decode, setAttributes, setLocation and getParams never touch
	 * it.
	 */
	private String address;
	private String jlongitude;
	private String wlatitude;
	private String helevation;

	public String getJlongitude() {
		return jlongitude;
	}

	public void setJlongitude(String jlongitude) {
		this.jlongitude = jlongitude;
	}

	public String getWlatitude() {
		return wlatitude;
	}

	public void setWlatitude(String wlatitude) {
		this.wlatitude = wlatitude;
	}

	public String getHelevation() {
		return helevation;
	}

	public void setHelevation(String helevation) {
		this.helevation = helevation;
	}

	/**
	 * Puts the three coordinate fields into a single WAParValueVO in a list, then groups that list
	 * under paramKey; null fields are passed on unchanged.
	 */
	public WAParameterExt getParams(String paramKey) {
		WAParValueList assistantList = new WAParValueList();
		WAParValueVO taskdetail = new WAParValueVO();

		taskdetail.addField("jlongitude", getJlongitude());
		taskdetail.addField("wlatitude", getWlatitude());
		taskdetail.addField("helevation", getHelevation());

		assistantList.addItem(taskdetail);

		WAParameterExt objDetailExt = WAParameterExt.newWAParameterGroup(
				paramKey, assistantList);
		return objDetailExt;
	}

	public static GpsInfoVO decode(Map<?, ?> data) {

		GpsInfoVO gps = new GpsInfoVO();

		// Each value is cast to String, so a non-string entry throws ClassCastException; a missing
		// key leaves its field null.
		String longitude = (String) data.get("jlongitude");
		String latitude = (String) data.get("wlatitude");
		String helevation = (String) data.get("helevation");
		gps.setHelevation(helevation);
		gps.setJlongitude(longitude);
		gps.setWlatitude(latitude);

		return gps;

	}

	/**
	 * 从Map中读取经纬度和高度
	 * 
	 * @param gpsdataM
	 */
	public void setAttributes(Map gpsdataM) {
		// Overwrites the fields in place with the same keys and casts as decode, but keeps the
		// address.
		jlongitude = (String) gpsdataM.get("jlongitude");
		wlatitude = (String) gpsdataM.get("wlatitude");
		helevation = (String) gpsdataM.get("helevation");
	}
	//定位赋值
	public void setLocation(Location location ){
		// Doubles become decimal strings, e.g. 116.5 gives "116.5"; altitude is 0.0 when the
		// location has none.
		jlongitude =  Double.toString((location.getLongitude()));
		wlatitude =  Double.toString((location.getLatitude()));
		helevation = Double.toString(location.getAltitude());
	}
	
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
