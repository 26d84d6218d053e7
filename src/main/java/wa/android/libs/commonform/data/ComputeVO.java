/*
 * Holds one computed form entry as four strings (key, value, position, realvalue), filled through
 * setters or in one step from a parsed map.
 */
package wa.android.libs.commonform.data;

import java.util.Map;

public class ComputeVO {
	private String key;
	private String value;
	private String position;
	private String realvalue;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	/**
	 * Copies the four map entries of the same names and turns each missing or null one into "". A
	 * non-String value throws ClassCastException.
	 */
	public void setAttributes(Map mapunit) {
		key = (String)(mapunit.get("key")==null?"":mapunit.get("key"));
		value =  (String)(mapunit.get("value")==null?"":mapunit.get("value"));
		position =  (String)(mapunit.get("position")==null?"":mapunit.get("position"));
		realvalue = (String)(mapunit.get("realvalue")==null?"":mapunit.get("realvalue"));
	}

	public String getRealvalue() {
		return realvalue;
	}

	public void setRealvalue(String realvalue) {
		this.realvalue = realvalue;
	}
}
