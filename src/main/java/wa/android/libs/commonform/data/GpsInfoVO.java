package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.Map;

import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;
import wa.android.common.network.WAParameterExt;

/**
 * A location as text: longitude, latitude, elevation and an address.
 */
public class GpsInfoVO implements Serializable {
	private static final long serialVersionUID = 1L;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * A group under paramKey holding one item with the three coordinates.
	 */
	public WAParameterExt getParams(String paramKey) {
		WAParValueList assistantList = new WAParValueList();
		WAParValueVO taskdetail = new WAParValueVO();
		taskdetail.addField("jlongitude", getJlongitude());
		taskdetail.addField("wlatitude", getWlatitude());
		taskdetail.addField("helevation", getHelevation());
		assistantList.addItem(taskdetail);
		return WAParameterExt.newWAParameterGroup(paramKey, assistantList);
	}

	public void setAttributes(Map<?, ?> map) {
		jlongitude = (String) map.get("jlongitude");
		wlatitude = (String) map.get("wlatitude");
		helevation = (String) map.get("helevation");
		address = (String) map.get("address");
	}
}
