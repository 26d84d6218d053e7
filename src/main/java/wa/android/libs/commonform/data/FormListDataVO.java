/*
 * Turns a parsed map into a list of WorkSubmitVO objects, one for each entry of its "worksubmit"
 * list.
 */
package wa.android.libs.commonform.data;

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
	
	/**
	 * Builds a fresh list on each call. With a null map or no "worksubmit" entry, the previous
	 * billlist is left unchanged.
	 */
	@SuppressWarnings("unchecked")
	public void setAttributes(Map mapvalue){

		if(mapvalue != null){
			List<Map> billlist =  (List<Map>)( mapvalue.get("worksubmit") ) ;
			if(billlist != null){
				this.billlist = new ArrayList<WorkSubmitVO>();
				for(Map v : billlist){
					WorkSubmitVO worksubmit = new WorkSubmitVO();
					worksubmit.setAttributes(v);
					this.billlist.add(worksubmit);
				}
			}
			
		}
	}
	
}
