/*
 * Turns one parsed form reply map into view data: a style, a list of locations, header sections
 * made of groups of rows, and body sections made of rows. Rows carry their cells as ItemVO and may
 * hold child rows built the same way. Each list field stays null when its key is missing, and a
 * null map leaves every field unchanged.
 */
package wa.android.libs.commonform.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;


public class ShowFormDataVO {
	private String style;
	/**
	 * 总表头数据
	 */
	private List<HeaderVO> header;

	/**
	 * 总表体数据
	 */
	private List<Body>     bodylist;

	/**
	 * Locations of the object, from the "gpslist" entry.
	 */
	private List<GpsInfoVO> gpslist;

	public List<GpsInfoVO> getGpslist() {
		return gpslist;
	}

	public List<Body> getBodylist() {
		return bodylist;
	}

	public List<HeaderVO> getHeader() {
		return header;
	}

	public String getStyle() {
		return style;
	}

	public void setAttributes(Map mapvalue) {
		if (mapvalue == null)
			return;

		style = (String) mapvalue.get("style");

		// When "gpslist" is missing, the value from any earlier call is kept; the same holds for
		// header and body.
		List<Map> listGps = (List<Map>) mapvalue.get("gpslist");
		if (listGps != null) {
			gpslist = new ArrayList<GpsInfoVO>();
			for (Map gps : listGps) {
				GpsInfoVO gpsvo = new GpsInfoVO();
				gpsvo.setAttributes(gps);
				gpslist.add(gpsvo);
			}
		}

		List<Map> listHeader = (List<Map>) mapvalue.get("header");
		if (listHeader != null) {
			header = new ArrayList<HeaderVO>();
			HeaderVO headervo = null;
			for (Map mapTemp : listHeader) {
				headervo = new HeaderVO();
				// Each header entry holds only its "group" list; a missing one gives a HeaderVO
				// with null groups.
				headervo.setListgroup(processDataVO((List<Map>) mapTemp.get("group")));
				header.add(headervo);
			}
		}

		List<Map> listBody = (List<Map>) mapvalue.get("body");
		// Without "body" the method ends here, leaving bodylist as it was.
		if (listBody == null)
			return;
		bodylist = new ArrayList<Body>();
		Body bodyvo = null;
		for (Map map : listBody) {
			// An entry without "row" adds a null Body, so bodylist can hold nulls.
			bodyvo = processBody((List<Map>) map.get("row"));
			bodylist.add(bodyvo);
		}
	}

	private List<Group> processDataVO(List<Map> mapList) {
		List<Group> listgroup = null;
		if (mapList != null) {
			listgroup = new ArrayList<Group>();
			List<RowVO> listRow = null;
			RowVO rowvo = null;
			Group group = null;
			for (Map dataMap : mapList) {
				group = new Group();
				List<Map> listMap2 = (List<Map>) dataMap.get("row");
				if (listMap2 != null) {
					listRow = new ArrayList<RowVO>();
					for (Map mapTemp2 : listMap2) {
						rowvo = processRowVO(mapTemp2);
						listRow.add(rowvo);
					}

					group.setRow(listRow);
				}

				// Id and name are set even when the group has no rows; its row list then stays
				// null.
				group.setGroupid((String) dataMap.get("groupid"));
				group.setGroupname((String) dataMap.get("groupname"));
				listgroup.add(group);
			}
		}
		return listgroup;
	}

	private Body processBody(List<Map> listmap) {
		Body body = null;
		if (listmap == null) {
			return body;
		}
		body = new Body();
		List<RowVO> listrow = new ArrayList<RowVO>();
		RowVO rowvo = null;
		for (Map map : listmap) {
			rowvo = processRowVO(map);

			listrow.add(rowvo);
		}

		body.setBody(listrow);
		return body;
	}

	private RowVO processRowVO(Map mapTemp2) {
		RowVO row = null;
		if (mapTemp2 == null)
			return row;
		row = new RowVO();

		List<ItemVO> listitem = null;
		List<Map> listItem = (List<Map>) mapTemp2.get("item");
		if (listItem != null) {
			row.setItem(processListItem(listItem));
		}

		List<Map> listChild = (List<Map>) mapTemp2.get("child");
		if (listChild != null) {
			List<ChildRowVO> childRowList = new ArrayList<ChildRowVO>();
			for (Map map : listChild) {
				// Rows of all "child" entries are flattened into one list; a row without "item" is
				// dropped, so the list can be shorter than the input.
				List<Map> listItem3 = (List<Map>) map.get("row");
				if (listItem3 != null) {
					for (Map mapItem : listItem3) {
						ChildRowVO childRow = new ChildRowVO();
						List<Map> listItem4 = (List<Map>) mapItem.get("item");
						if (listItem4 != null) {
							listitem = processListItem(listItem4);
							childRow.setItem(listitem);
							childRowList.add(childRow);
						}
					}
				}
			}

			// Set even when nothing was added, so a present but empty "child" list gives an empty
			// list, not null.
			row.setChild(childRowList);
		}
		row.setStyle((String) mapTemp2.get("style"));
		row.setId((String) mapTemp2.get("id"));
		return row;
	}

	private List<ItemVO> processListItem(List<Map> listItem) {
		List<ItemVO> itemlist = null;
		if (listItem == null) {
			return itemlist;
		}
		itemlist = new ArrayList<ItemVO>();
		ItemVO item = null;
		for (Map mapTemp3 : listItem) {
			// The name comes from "@name" and the id from "@id"; the other attributes are copied
			// as strings and are null when absent.
			item = new ItemVO((String) mapTemp3.get("@name"), (String) mapTemp3.get("value"));
			item.id = (String) mapTemp3.get("@id");

			item.setCheckstatus((String) mapTemp3.get("checkstatus"));
			item.setMode((String) mapTemp3.get("mode"));
			item.setReadonly((String) mapTemp3.get("readonly"));
			item.setReferid((String) mapTemp3.get("referid"));
			item.setRefertype((String) mapTemp3.get("refertype"));
			item.setValuedesc((String) mapTemp3.get("valuedesc"));

			itemlist.add(item);
		}
		return itemlist;
	}
}
