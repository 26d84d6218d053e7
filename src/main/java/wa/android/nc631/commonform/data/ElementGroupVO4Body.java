/*
 * Extends an element group with a child document id and builds instances from parsed maps, one per
 * map.
 */
package wa.android.nc631.commonform.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ElementGroupVO4Body extends ElementGroupVO{
	
	private String childdocid = null;

	
		public String getChilddocid() {
			return childdocid;
		}
		 
		
		
		public static ElementGroupVO4Body loadVO(Map map) {
			ElementGroupVO4Body ret = new ElementGroupVO4Body();
			// childdocid is set first; the shared parent loader then fills the element list on the
			// same object.
			ret.setChilddocid(ret.getMapStringValue(map, "childdocid"));
			loadVO(ret, map);
			return ret;
		}
		

		/**
		 * Keeps the input order, one result per map; a null list throws NullPointerException in
		 * the loop.
		 */
		public static List<ElementGroupVO4Body> loadVO(List<Map> list) {
			List<ElementGroupVO4Body> dataList = new ArrayList<ElementGroupVO4Body>();
			for(Map map : list) {
				ElementGroupVO4Body data = loadVO(map);
				dataList.add(data);
			}      
			return dataList;
		}
	
	public void setChilddocid(String childdocid) {
		this.childdocid = childdocid;
	}

}
