/*
 * Holds a GPS position as three strings: longitude, latitude and elevation. Each is set and read
 * through plain accessors, and the text is not parsed or range-checked.
 */
package wa.android.nc631.commonform.data;

public class GPSInfo{
	private String jlongitude;//经度
	private String wlatitude;//纬度
	private String helevation;//高度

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

}
