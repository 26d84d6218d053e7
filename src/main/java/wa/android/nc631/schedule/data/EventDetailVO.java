/*
 * Turns one schedule-event record, delivered as a nested map, into a serializable value object.
 * setAttributes fills the scalar strings, a flag and two nested parts: a list of EventDetailItemVO
 * from "itemlist" and an AttendVO from "attendvo". setAttachmentlist is a separate step that takes
 * a different map, holding "totalrow" and "attendattachlist", and builds the AttachmentVO list and
 * the count. eventid is never read from either map, so a caller must set it with setEventid.
 */
package wa.android.nc631.schedule.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.nc631.data.ValueObject;

public class EventDetailVO extends ValueObject implements Serializable{
	private static final long serialVersionUID = 1L;
	private List<AttachmentVO> attachmentlist;
	private AttendVO attend;
	private List<EventDetailItemVO> itemlist;

	/**
	 * Every string field except count starts as an empty string, so its getter returns "" rather
	 * than null until setAttributes or a setter assigns it.
	 */
	private String eventid = "";
	private String theme = "";
	private String begintime = "";
	private String endtime = "";
	private String type = "";
	private String channelname = "";
	private String channelid = "";
	private String routid = "";
	private String routename = "";
	private String demo = "";
	private String ts = "";
	private String pk_org = "";
	private String name_org = "";
	private String linkman = "";
	private String phone = "";
	private String address = "";
	
	/**
	 * count stays null until setAttachmentlist runs with a non-null map.
	 */
	private String count;
	private boolean isnotempty;
	
	public List<AttachmentVO> getAttachmentlist() {
		return attachmentlist;
	}
	public void setAttachmentlist(Map mapvalue) {
		if(mapvalue != null)
		{
			count = getMapStringValue(mapvalue, "totalrow");
			List<Map<String,String>> list = (List<Map<String,String>>)mapvalue.get("attendattachlist");
			// When the map has no attachment list, the previous attachmentlist is kept, although
			// count has already been overwritten from "totalrow".
			if(null != list)
			{
				attachmentlist = new ArrayList<AttachmentVO>();
				for (Map<String,String> map : list)
				{
					AttachmentVO att = new AttachmentVO();
					att.setAttributes(map);
					attachmentlist.add(att);
				}
			}
		}
	}
	public void setAttributes(Map<String, ?> mapvalue) {
		if(null != mapvalue)
		{
			Map<String, String> map = (Map<String, String>)mapvalue;
			this.theme = getMapStringValue(map, "theme");
			// isnotempty is true only for the exact value "Y"; any other value, such as "N" or
			// "y", gives false.
			this.isnotempty = getMapStringValue(map, "isnotempty").equals("Y");
			this.begintime = getMapStringValue(map, "begintime");
			this.endtime = getMapStringValue(map, "endtime");
			this.type = getMapStringValue(map, "type");
			this.channelname = getMapStringValue(map, "channelname");
			this.channelid = getMapStringValue(map,"channelid");
			this.routid = getMapStringValue(map, "routid");
			this.routename = getMapStringValue(map, "routename");
			this.demo = getMapStringValue(map, "demo");
			this.ts = getMapStringValue(map,"ts");
			this.pk_org = getMapStringValue(map,"pk_org");
			this.name_org = getMapStringValue(map,"name_org");
			this.linkman=getMapStringValue(map,"linkman");
			this.phone = getMapStringValue(map,"phone");
			this.address = getMapStringValue(map,"address");
			if(null != mapvalue.get("itemlist"))
			{
				// The field is replaced before the loop because the loop adds to itemlist
				// directly; a second call therefore starts a new list instead of appending to the
				// old one.
				setItemlist(new ArrayList<EventDetailItemVO>());
				List<Map> itemMapList = (List<Map>)(mapvalue.get("itemlist"));
				for (Map itemMap : itemMapList)
				{
					EventDetailItemVO aEventDetailItemVO = new EventDetailItemVO();
					aEventDetailItemVO.setAttributes(itemMap);
					itemlist.add(aEventDetailItemVO);
				}
			}
			Map<?,?> attendMap = (Map<?,?>)(mapvalue.get("attendvo"));
			// attend is left unchanged when the map has no "attendvo" entry.
			if(null != attendMap)
			{
				AttendVO attendVO = new AttendVO();
				attendVO.setAttributes((Map)attendMap);
				setAttend(attendVO);
			}
		}
	}
	public String getTheme() {
		return theme;
	}
	public boolean getIsnotempty(){
		return isnotempty;
	}
	public String getBegintime() {
		return begintime;
	}
	public String getEndtime() {
		return endtime;
	}
	public String getType() {
		return type;
	}
	public String getChannelname() {
		return channelname;
	}
	public String getChannelid(){
		return channelid;
	}
	public String getRoutid(){
		return routid;
	}
	public String getRoutename() {
		return routename;
	}
	public String getDemo() {
		return demo;
	}
	public String getTs(){
		return ts;
	}
	public String getPk_org(){
		return pk_org;
	}
	public String getName_org(){
		return name_org;
	}
	public String getCount() {
		return count;
	}
	public String getEventid() {
		return eventid;
	}
	public void setEventid(String eventid) {
		this.eventid = eventid;
	}
	public AttendVO getAttend() {
		return attend;
	}
	public void setAttend(AttendVO attend) {
		this.attend = attend;
	}
	public List<EventDetailItemVO> getItemlist() {
		// A null itemlist yields a new empty list on each call, so items added to that returned
		// list are not kept in this object.
		return itemlist == null?new ArrayList<EventDetailItemVO>():itemlist;
	}
	public void setItemlist(List<EventDetailItemVO> itemlist) {
		this.itemlist = itemlist;
	}
	
	public String getLinkman() {
		return linkman;
	}
	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}
	
	public String getPhone() {
		return phone;
	}
	
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	
}
