/*
 * Builds the list of visits from a map's "visit" list, keeping its order; each VisitItemVO parses
 * its own entry.
 */
package wa.android.nc631.query.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VisitHistoryVO {
	
	private List<VisitItemVO> visitlist;

	public void setVisitlist(List<VisitItemVO> visitlist) {
		this.visitlist = visitlist;
	}

	public List<VisitItemVO> getVisitlist() {
		return visitlist;
	}
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setAttributes(Map mapvalue){
		if(mapvalue != null){
			List<Map<String, Object>> list = (List<Map<String, Object>>)mapvalue.get("visit");
			// Without a "visit" list, visitlist keeps its earlier value; an empty list gives an
			// empty visitlist.
			if(list != null){
				visitlist = new ArrayList<VisitItemVO>();
				for(Map<String, Object> map : list){
					VisitItemVO visit = new VisitItemVO();
					visit.setAttributes(map);
					visitlist.add(visit);
				}
			}
		}
	}
}
