/*
 * Holds one work entry of a visit: id, name, two flags, type, serial number, function code,
 * "pkdoc" and "winid". setAttributes copies all of them as strings from one map.
 */
package wa.android.nc631.query.data;

import java.util.Map;

public class WorkItemVO {
	
	private String workid;

	private String workname;
	
	/**
	 * Kept as the string read from the map, not converted to a boolean.
	 */
	private String isrequired;
	
	private String isentry;
	
	private String worktype;
	
	private String workserialnum;
	
	private String functioncode;
	
	private String pkdoc;
	
	private String winid;
	
	
	public void setWorkid(String workid) {
		this.workid = workid;
	}

	public String getWorkid() {
		return workid;
	}

	public void setWorkname(String workname) {
		this.workname = workname;
	}

	public String getWorkname() {
		return workname;
	}

	public void setIsrequired(String isrequired) {
		this.isrequired = isrequired;
	}

	public String getIsrequired() {
		return isrequired;
	}

	public void setIsentry(String isentry) {
		this.isentry = isentry;
	}

	public String getIsentry() {
		return isentry;
	}

	public void setWorktype(String worktype) {
		this.worktype = worktype;
	}

	public String getWorktype() {
		return worktype;
	}

	public void setWorkserialnum(String workserialnum) {
		this.workserialnum = workserialnum;
	}

	public String getWorkserialnum() {
		return workserialnum;
	}
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setAttributes(Map mapvalue){
		if(mapvalue != null){
			// The raw map is treated as String-to-String, so each read casts to String, and a
			// non-string value throws ClassCastException.
			Map<String, String> map = mapvalue;
			// Every field is overwritten, so a key missing from the map sets that field to null.
			workid = map.get("workid");
			workname = map.get("workname");
			isrequired = map.get("isrequired");
			isentry = map.get("isentry");
			worktype = map.get("worktype");
			workserialnum = map.get("workserialnum");
			functioncode = map.get("functioncode");
			pkdoc = map.get("pkdoc");
			winid = map.get("winid");
		}
	}

	public String getFunctioncode() {
		return functioncode;
	}

	public void setFunctioncode(String functioncode) {
		this.functioncode = functioncode;
	}

	public String getPkdoc() {
		return pkdoc;
	}

	public void setPkdoc(String pkdoc) {
		this.pkdoc = pkdoc;
	}

	public String getWinid() {
		return winid;
	}

	public void setWinid(String winid) {
		this.winid = winid;
	}
	
}
