/*
 * Holds a list of work submissions built from a parsed map, one WorkSubmitVO per worksubmit entry,
 * each filling itself from its own map.
 */
package wa.android.nc631.commonform.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FormListDataVO {
	private List<WorkSubmitVO> billlist;

	public void setBilllist(List<WorkSubmitVO> billlist) {
		this.billlist = billlist;
	}

	public List<WorkSubmitVO> getBilllist() {
		return billlist;
	}

	public void setAttributes(Map mapvalue) {
		if (mapvalue == null)
			return;
		List<Map> billlist  = (List<Map>) mapvalue.get("worksubmit");
		// With a null map or no worksubmit key, the earlier list is left unchanged.
		if (billlist == null)
			return;
		this.billlist = new ArrayList<WorkSubmitVO>();
		WorkSubmitVO worksubmit = null;
		for (Map map : billlist) {
			worksubmit = new WorkSubmitVO();
			worksubmit.setAttributes(map);
			this.billlist.add(worksubmit);
		}
	}
}
