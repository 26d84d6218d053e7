/*
 * Holds the upload check result (structure flag, location flag, coordinates, distance and
 * message), read from the first row of a response's "resultList" list.
 */
package wa.android.nc631.activity.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.nc631.data.ValueObject;

public class CanUploadPictureVO extends ValueObject {
	private String isStructure;
	private String  islonlat;
	private String latitude;
	private String longitude;
	private String distance;
	private String message;


	/**
	 * Each value is concatenated with an empty string, so numbers become their decimal text and an
	 * absent key becomes the text "null" rather than null. An empty list throws
	 * IndexOutOfBoundsException. Callers must parse latitude, longitude and distance themselves.
	 */
	public void setAttributes(Map mapvalue) {
		List<CanUploadPictureVO> salRanklist1 = new ArrayList<CanUploadPictureVO>();
		List<Map>  map=(List<Map> ) mapvalue.get("resultList");
		this.isStructure=map.get(0).get("isStructure")+"";
		this.islonlat=map.get(0).get("islonlat")+"";
		this.latitude=map.get(0).get("latitude")+"";
		this.longitude=map.get(0).get("longitude")+"";
		this.distance=map.get(0).get("distance")+"";
		this.message=map.get(0).get("message")+"";

	}

	public String getIsStructure() {
		return isStructure;
	}
	public void setIsStructure(String isStructure) {
		this.isStructure = isStructure;
	}
	public String getIslonlat() {
		return islonlat;
	}
	public void setIslonlat(String islonlat) {
		this.islonlat = islonlat;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}




}
