/*
 * Holds one approval step (group, approver, opinion and date) and fills it from a row map.
 */
package wa.android.nc631.activity.data;

import java.util.Map;

import wa.android.nc631.data.ValueObject;

public class ApplyBodyVO extends ValueObject {
	private String grpname; //审批组名称
	private String personname; //审批人
	private String opinion; //审批意见
	private String date; //审批日期

	public String getgrpname() {
		return grpname;
	}

	public void setgrpname(String grpname) {
		this.grpname = grpname;
	}

	public String getpersonname() {
		return personname;
	}

	public void setgpersonname(String personname) {
		this.personname = personname;
	}

	public String getopinion() {
		return opinion;
	}


	public void setopinion(String opinion) {
		this.opinion = opinion;
	}

	public String getdate() {
		return date;
	}

	public void setdate(String date) {
		this.date = date;
	}

	/**
	 * A null map leaves all four fields unchanged. Otherwise each field is read by key through the
	 * inherited getMapStringValue, overwriting any earlier value.
	 */
	public void setAttributes(Map<String, String> mapvalue) {
		if (mapvalue != null) {
			Map<String, String> map = mapvalue;
			this.grpname = getMapStringValue(map, "grpname");
			this.personname = getMapStringValue(map, "personname");
			this.opinion = getMapStringValue(map, "opinion");
			this.date = getMapStringValue(map, "date");
		}
	}

}
