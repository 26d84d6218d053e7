/*
 * Holds a customer name, code, lat/lon pair and a num value as strings, and builds a list of such
 * objects from a response map. loadRanklist walks the "Attachment" list in input order and copies
 * five values per entry into a new object, with no sorting or filtering.
 */
package wa.android.nc631.activity.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.nc631.data.ValueObject;

/**
 * 类功能描述：附近注册门店点
 */
@SuppressWarnings("unused")
public class RegisDetai_NearRegisActivityCustomVO extends ValueObject{

	private String customname;
	private String customcode;
	/**
	 * Coordinates are kept as text; they must be parsed before any numeric use.
	 */
	private String lon;
	private String lat;
	private String num;

	public String getCustomname() {
		return customname;
	}

	public void setCustomname(String customname) {
		this.customname = customname;
	}

	public String getCustomcode() {
		return customcode;
	}

	public void setCustomcode(String customcode) {
		this.customcode = customcode;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	/**
	 * Reads and writes the num field despite the accessor name.
	 */
	public String getIsorfalse() {
		return num;
	}

	public void setIsorfalse(String num) {
		this.num = num;
	}



	/**
	 * Expects "Attachment" to be a List of Maps. An absent key throws NullPointerException at the
	 * loop, and an empty list returns an empty result. Missing entry keys leave null fields, and a
	 * non-String value throws ClassCastException when passed to a setter.
	 */
	public static List<RegisDetai_NearRegisActivityCustomVO> loadRanklist(Map<String, Map> data) {
		List<RegisDetai_NearRegisActivityCustomVO> salRanklist = new ArrayList<RegisDetai_NearRegisActivityCustomVO>();
		List<Map> map1=(List<Map>) data.get("Attachment");
		for (Map<String, String> map : map1) {
			RegisDetai_NearRegisActivityCustomVO salesRanking = new RegisDetai_NearRegisActivityCustomVO();
			salesRanking.setCustomcode(map.get("customcode"));
			salesRanking.setCustomname(map.get("customname"));
			salesRanking.setLat(map.get("lat"));
			salesRanking.setLon(map.get("lon"));
			salesRanking.setIsorfalse(map.get("num"));
			salRanklist.add(salesRanking);
		}
		return salRanklist;
	}
}
