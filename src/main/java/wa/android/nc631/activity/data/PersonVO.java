/*
 * Holds a selectable person with an id, a name and a selected flag kept as a string, and builds a
 * list of them from a response map.
 */
package wa.android.nc631.activity.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.nc631.data.ValueObject;

public class PersonVO  extends ValueObject {
   String  isselected;//是否已经选择的人员
   String psnid;
   String psnname;
	public String getIsselected() {
		return isselected;
	}
	public void setIsselected(String isselected) {
		this.isselected = isselected;
	}
	public String getPsnid() {
		return psnid;
	}
	public void setPsnid(String psnid) {
		this.psnid = psnid;
	}
	public String getPsnname() {
		return psnname;
	}
	public void setPsnname(String psnname) {
		this.psnname = psnname;
	}
	/**
	 * Takes the row list from the top-level "resultList" key. A null map or a missing key throws
	 * NullPointerException. Each row gives one person in order, with absent keys left null.
	 */
	public static List<PersonVO> loadRanklist(Map<String, Map> data) {
		List<PersonVO> salRanklist1 = new ArrayList<PersonVO>();

		List<Map> rows = (List<Map>) data.get("resultList");

		for (Map<String, String> row : rows) {
			PersonVO salesRanking = new PersonVO();
			salesRanking.psnid = row.get("psnid");
			salesRanking.psnname= row.get("psnname");
			salesRanking.isselected = row.get("isselected");
			salRanklist1.add(salesRanking);
		}
		return salRanklist1;
	}
}
