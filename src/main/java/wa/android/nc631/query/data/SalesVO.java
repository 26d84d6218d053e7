/*
 * Turns a nested map into a list of ResultGroup objects, using the keys "resgroup", "row", "item"
 * and "child". setAttributes walks each group, and processBody builds one RowVO per row map.
 * processRowVO fills a row's items and flattens its child containers, and processListItem maps
 * each item map to an ItemVO. Every cast assumes the values are lists of maps and strings; any
 * other type throws ClassCastException.
 */
package wa.android.nc631.query.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.nc631.message.data.ChildRowVO;
import wa.android.nc631.message.data.ItemVO;
import wa.android.nc631.message.data.RowVO;

public class SalesVO {

	private List<ResultGroup> listgroup;

	public List<ResultGroup> getListgroup() {
		return listgroup;
	}

	public void setListgroup(List<ResultGroup> listgroup) {
		this.listgroup = listgroup;
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setAttributes(Map mapvalue){
		if(mapvalue != null){
			// A null map or a missing "resgroup" key leaves listgroup as it was, rather than
			// replacing it with an empty list.
			List<Map> listBody = (List<Map>)mapvalue.get("resgroup");
			if(listBody != null){	
				listgroup = new ArrayList<ResultGroup>();
				for(Map mapTemp : listBody){
					String name = (String)mapTemp.get("groupname");
					ResultGroup bodyvo = processBody((List<Map>)mapTemp.get("row"));
					bodyvo.setGroupname(name);
					listgroup.add(bodyvo);
				}
			}
		}
	}
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private ResultGroup processBody(List<Map> listmap) {
		ResultGroup body = new ResultGroup();
		if(listmap != null){
			List<RowVO> listrow = new ArrayList<RowVO>();			
			for(Map map : listmap){				
				listrow.add(processRowVO(map));
			}
			body.setListgroup(listrow);			
		}
		return body;
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private RowVO processRowVO(Map mapTemp2){
		RowVO row = null;
		if(mapTemp2 != null){
			row = new RowVO();
			List<Map>listItem = (List<Map>)mapTemp2.get("item");
			if(listItem != null){
				row.setItem(processListItem(listItem));
			}
			List<Map> listChild = (List<Map>)mapTemp2.get("child");
			if(listChild != null){
				List<ChildRowVO> childRowList = new ArrayList<ChildRowVO>();
				// Each "child" entry is a container whose "row" list holds the real child rows,
				// and all of them go into one flat list. Two containers with two rows each give
				// four ChildRowVO entries.
				for (Map map : listChild) {
					listItem = (List<Map>) map.get("row");//容器
					if (listItem != null) {
						for (Map mapItem : listItem) {
							ChildRowVO childRow = new ChildRowVO();
							List<Map> listItem2 = (List<Map>)mapItem.get("item");
							// A child row without an "item" list is dropped rather than added
							// empty.
							if (listItem2 != null) {
								childRow.setItem(processListItem(listItem2));
								childRowList.add(childRow);				
							}
						}
					}
				}
				row.setChild(childRowList);
			}	
			row.setStyle((String)mapTemp2.get("style"));
			row.setId((String)mapTemp2.get("id"));
		}
		return row;
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private List<ItemVO> processListItem(List<Map> listItem) {
		List<ItemVO> itemlist = null;
		if (listItem != null) {
			itemlist = new ArrayList<ItemVO>();
			for (Map mapTemp3 : listItem) {
				// The name and id use "@"-prefixed keys, while the remaining fields use plain
				// keys.
				ItemVO item = new ItemVO((String) mapTemp3.get("@name"), (String) mapTemp3.get("value"));
				item.id = (String) mapTemp3.get("@id");
				item.setCheckstatus((String)mapTemp3.get("checkstatus"));
				item.setMode((String)mapTemp3.get("mode"));
				item.setReadonly((String)mapTemp3.get("readonly"));
				item.setReferid((String)mapTemp3.get("referid"));
				item.setRefertype((String)mapTemp3.get("refertype"));
				item.setValuedesc((String)mapTemp3.get("valuedesc"));
				itemlist.add(item);				
			}
		}
		return itemlist;		
	}
}
