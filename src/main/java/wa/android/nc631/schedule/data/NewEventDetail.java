/*
 * Carries the fields of a new or edited schedule event as plain serializable properties, with
 * getters and setters and no parsing logic. routid, begintime, endtime and channelid start with
 * fixed non-empty values, so their getters return those values until a setter replaces them.
 */
package wa.android.nc631.schedule.data;

import java.io.Serializable;
import java.util.List;

public class NewEventDetail implements Serializable{
	private static final long serialVersionUID = 1L;
	private String routid = "001";
	private String begintime = "2013-09-01-00:01:00";
	private String endtime = "2013-09-01-12:01:00";
	private String theme = "";
	private String channelid = "001";
	/**
	 * timezone, demo, ts and itemlist start as null, unlike theme and maclientid, which start as
	 * empty strings.
	 */
	private String timezone;
	private String maclientid = "";
	private String demo;
	private String ts;
	/**
	 * The setter stores the list reference it is given, so later changes made through that
	 * reference show here.
	 */
	private List<SubmitItem> itemlist;
	public String getRoutid() {
		return routid;
	}
	public String getBegintime() {
		return begintime;
	}
	public String getEndtime() {
		return endtime;
	}
	public String getTheme() {
		return theme;
	}
	public String getChannelid() {
		return channelid;
	}
	public String getTimezone() {
		return timezone;
	}
	public String getMaclientid() {
		return maclientid;
	}
	public String getDemo() {
		return demo;
	}
	public void setRoutid(String routid) {
		this.routid = routid;
	}
	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public void setTheme(String theme) {
		this.theme = theme;
	}
	public void setChannelid(String channelid) {
		this.channelid = channelid;
	}
	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}
	public void setMaclientid(String maclientid) {
		this.maclientid = maclientid;
	}
	public void setDemo(String demo) {
		this.demo = demo;
	}
	public String getTs() {
		return ts;
	}
	public void setTs(String ts) {
		this.ts = ts;
	}
	public List<SubmitItem> getItemlist() {
		return itemlist;
	}
	public void setItemlist(List<SubmitItem> itemlist) {
		this.itemlist = itemlist;
	}
}
