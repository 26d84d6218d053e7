/*
 * Stand-in server actions of the visit schedule (component WA00038): month marks, day lists,
 * visit detail, new/edited/deleted visits, sign-in/sign-out, visit photos, and the automatic
 * attendance upload. Visits are the "events" records of standin-data.json, their signs under
 * "attend" (the query actions' visit review and reached rate read them too); a begin/end or sign
 * time written "TODAY 09:00:00" or "TODAY+1 09:00:00" is read as that day relative to the run's date.
 */
package standin;

import static standin.StandInServer.number;
import static standin.StandInServer.str;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rewrites each stored visit's relative begin, end and sign times into dates when register runs,
 * then registers actions that read and change those same visit maps in place, so later calls see
 * earlier edits. An edit or delete goes through only when the caller's ts equals the stored one,
 * and a saved edit stamps a new ts. A visit gets a generated visitid at its first sign or photo
 * upload. Sign-in adds the first record under attend, and sign-out adds or replaces the second.
 */
class ScheduleActions {

	private static final Pattern RELATIVE_DAY = Pattern.compile("^TODAY([+-]\\d+)?");

	static void register(final StandInServer server) {
		for (Map<String, Object> event : server.table("events")) {
			event.put("begintime", absolute(str(event, "begintime")));
			event.put("endtime", absolute(str(event, "endtime")));
			for (Map<String, Object> sign : signs(event)) {
				sign.put("attendtime", absolute(str(sign, "attendtime")));
			}
		}

		server.register("getMonthScheduleinfo", new StandInServer.Action() {
			public Object run(StandInServer.Call call) {
				String begin = call.str("begindate").length() >= 10 ? call.str("begindate").substring(0, 10) : "";
				String end = call.str("enddate").length() >= 10 ? call.str("enddate").substring(0, 10) : "9999-12-31";
				List<Object> days = new ArrayList<Object>();
				for (Map<String, Object> event : userEvents(server, call)) {
					String day = str(event, "begintime").substring(0, 10);
					if (day.compareTo(begin) >= 0 && day.compareTo(end) <= 0 && !days.contains(day)) {
						days.add(day);
					}
				}
				return StandInServer.map("schedulecount", StandInServer.map("eventlist", days));
			}
		});

		server.register("getEventList", new StandInServer.Action() {
			public Object run(StandInServer.Call call) {
				String day = call.str("day").length() >= 10 ? call.str("day").substring(0, 10) : "";
				List<Object> rows = new ArrayList<Object>();
				int undone = 0;
				List<Map<String, Object>> events = userEvents(server, call);
				// the day's visits in the order of their begin times
				Collections.sort(events, new Comparator<Map<String, Object>>() {
					public int compare(Map<String, Object> a, Map<String, Object> b) {
						return str(a, "begintime").compareTo(str(b, "begintime"));
					}
				});
				for (Map<String, Object> event : events) {
					if (!str(event, "begintime").startsWith(day)) {
						continue;
					}
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("eventid", event.get("eventid"));
					row.put("routid", str(event, "routid"));
					row.put("isnotempty", done(event) ? "Y" : "N");
					row.put("begintime", event.get("begintime"));
					row.put("endtime", event.get("endtime"));
					row.put("theme", event.get("theme"));
					row.put("visitid", str(event, "visitid"));
					rows.add(row);
					if (!done(event)) {
						undone++;
					}
				}
				Map<String, Object> list = new LinkedHashMap<String, Object>();
				list.put("count", String.valueOf(rows.size()));
				list.put("undonecount", String.valueOf(undone));
				list.put("dayevent", rows);
				return StandInServer.map("eventlist", list);
			}
		});

		server.register("saveNewEvent", new StandInServer.Action() {
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				Map<String, Object> detail = firstRow(call, "eventdetaillist");
				checkTimes(detail);
				Map<String, Object> event = new LinkedHashMap<String, Object>();
				event.put("eventid", "E" + System.nanoTime());
				event.put("userid", call.userId());
				event.put("theme", str(detail, "theme"));
				event.put("channelid", str(detail, "channelid"));
				event.put("routid", str(detail, "routid"));
				event.put("begintime", str(detail, "begintime"));
				event.put("endtime", str(detail, "endtime"));
				event.put("demo", str(detail, "demo"));
				event.put("ts", now());
				event.put("visitid", "");
				server.table("events").add(event);
				return null;
			}
		});

		server.register("saveOldEvent", new StandInServer.Action() {
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				Map<String, Object> event = findEvent(server, call.str("eventid"));
				if (!str(event, "ts").equals(call.str("ts"))) {
					throw new StandInServer.Failure(1, "日程已被他人修改，请刷新后重试");
				}
				Map<String, Object> detail = firstRow(call, "eventdetaillist");
				checkTimes(detail);
				event.put("theme", str(detail, "theme"));
				event.put("begintime", str(detail, "begintime"));
				event.put("endtime", str(detail, "endtime"));
				event.put("demo", str(detail, "demo"));
				Object items = detail.get("itemlist");
				if (items instanceof List) {
					for (Object o : (List<?>) items) {
						Map<?, ?> item = (Map<?, ?>) o;
						if ("visitsummary".equals(item.get("itemkey"))) {
							event.put("visitsummary", String.valueOf(item.get("displayvalue")));
						}
					}
				}
				event.put("ts", now());
				return null;
			}
		});

		server.register("deleteEvent", new StandInServer.Action() {
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				Map<String, Object> event = findEvent(server, call.str("eventid"));
				if (!str(event, "ts").equals(call.str("ts"))) {
					throw new StandInServer.Failure(1, "日程已被他人修改，请刷新后重试");
				}
				if (done(event)) {
					throw new StandInServer.Failure(1, "已签到的日程不能删除");
				}
				server.table("events").remove(event);
				return null;
			}
		});

		server.register("getEventDetail", new StandInServer.Action() {
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				Map<String, Object> event = findEvent(server, call.str("eventid"));
				Map<String, Object> node = ChannelActions.findNode(server, str(event, "channelid"));
				Map<String, Object> route = ChannelActions.findRoute(server, str(event, "routid"));
				Map<String, Object> d = new LinkedHashMap<String, Object>();
				d.put("theme", event.get("theme"));
				d.put("isnotempty", done(event) ? "Y" : "N");
				d.put("begintime", event.get("begintime"));
				d.put("endtime", event.get("endtime"));
				d.put("type", "1");
				d.put("channelname", node == null ? "" : node.get("name"));
				d.put("channelid", str(event, "channelid"));
				d.put("routid", str(event, "routid"));
				d.put("routename", route == null ? "" : route.get("routename"));
				d.put("demo", str(event, "demo"));
				d.put("ts", event.get("ts"));
				d.put("pk_org", "ORG01");
				d.put("name_org", "测试销售公司");
				d.put("linkman", node == null ? "" : str(node, "linkman"));
				d.put("phone", node == null ? "" : str(node, "phone"));
				d.put("address", node == null ? "" : str(node, "address"));
				List<Object> items = new ArrayList<Object>();
				items.add(item("联系人", "linkman", node == null ? "" : str(node, "linkman")));
				items.add(item("联系电话", "phone", node == null ? "" : str(node, "phone")));
				items.add(item("地址", "address", node == null ? "" : str(node, "address")));
				items.add(item("拜访总结", "visitsummary", str(event, "visitsummary")));
				if (node != null && !str(node, "watermarker").equals("")) {
					items.add(item("水印", "watermarker", str(node, "watermarker")));
				}
				d.put("itemlist", items);
				if (node != null && !str(node, "wlatitude").equals("")) {
					Map<String, Object> attendvo = new LinkedHashMap<String, Object>();
					attendvo.put("attendtype", "0");
					attendvo.put("attendtime", "");
					attendvo.put("attendposition", str(node, "address"));
					attendvo.put("jlongitude", str(node, "jlongitude"));
					attendvo.put("wlatitude", str(node, "wlatitude"));
					attendvo.put("helevation", str(node, "helevation"));
					attendvo.put("addrflag", "1");
					attendvo.put("computemaxsize", str(node, "radius"));
					d.put("attendvo", attendvo);
				}
				return StandInServer.map("eventdetail", d);
			}
		});

		server.register("getAttendSituation", new StandInServer.Action() {
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				Map<String, Object> event = findEvent(server, call.str("eventid"));
				Map<String, Object> s = new LinkedHashMap<String, Object>();
				s.put("visitid", str(event, "visitid"));
				s.put("attend", signs(event));
				return StandInServer.map("attendsituation", s);
			}
		});

		server.register("getAttendAttachList", new StandInServer.Action() {
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				Map<String, Object> event = findEvent(server, call.str("eventid"));
				List<Object> rows = new ArrayList<Object>();
				for (Map<String, Object> file : list(event, "attachments")) {
					Map<String, Object> row = new LinkedHashMap<String, Object>(file);
					row.remove("content");
					rows.add(row);
				}
				Map<String, Object> a = new LinkedHashMap<String, Object>();
				a.put("totalrow", String.valueOf(rows.size()));
				a.put("attachment", rows);
				return StandInServer.map("attendattachlist", a);
			}
		});

		server.register("getWorkItemList", new StandInServer.Action() {
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				Map<String, Object> event = findEvent(server, call.str("eventid"));
				List<Object> rows = new ArrayList<Object>();
				for (Map<String, Object> w : server.table("workitems")) {
					Map<String, Object> row = new LinkedHashMap<String, Object>(w);
					row.put("isentry", list(event, "entered").contains(w.get("itemid")) ? "1" : "0");
					rows.add(row);
				}
				return StandInServer.map("workItemlist", StandInServer.map("workItem", rows));
			}
		});

		server.register("sendAttendMsg", new StandInServer.Action() {
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				Map<String, Object> event = findEvent(server, call.str("eventid"));
				Map<String, Object> sign = firstRow(call, "eventcontent");
				String type = str(sign, "attendtype");
				List<Map<String, Object>> signs = signs(event);
				if ("2".equals(type) && signs.isEmpty()) {
					throw new StandInServer.Failure(1, "请先签到");
				}
				if ("1".equals(type) && !signs.isEmpty()) {
					throw new StandInServer.Failure(1, "已签到");
				}
				Map<String, Object> node = ChannelActions.findNode(server, str(event, "channelid"));
				double radius = number(node == null ? "" : str(node, "radius"));
				if (radius > 0 && !"1".equals(call.str("isconfirm"))
						&& ChannelActions.distance(node, str(sign, "wlatitude"), str(sign, "jlongitude")) > radius) {
					throw new StandInServer.Failure(2, "当前位置不在网点范围内，是否继续？");
				}
				if (str(event, "visitid").equals("")) {
					event.put("visitid", "V" + System.nanoTime());
				}
				Map<String, Object> record = new LinkedHashMap<String, Object>();
				record.put("attendtype", type);
				record.put("attendtime", str(sign, "attendtime"));
				record.put("jlongitude", str(sign, "jlongitude"));
				record.put("wlatitude", str(sign, "wlatitude"));
				record.put("helevation", str(sign, "helevation"));
				String address = str(sign, "address");
				record.put("attendposition", address);
				record.put("addrflag", address.equals("") ? "2" : "1");
				record.put("computemaxsize", node == null ? "0" : str(node, "radius"));
				if ("1".equals(type)) {
					signs.add(record);
				} else if (signs.size() == 1) {
					signs.add(record);
				} else {
					signs.set(1, record);
				}
				event.put("attend", signs);
				Map<String, Object> reply = new LinkedHashMap<String, Object>();
				reply.put("visitid", event.get("visitid"));
				reply.put("addrflag", record.get("addrflag"));
				reply.put("position", address);
				return StandInServer.map("sendattendmsg", reply);
			}
		});

		server.register("sendAttendAttachment", new StandInServer.Action() {
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				Map<String, Object> event = findEvent(server, call.str("eventid"));
				List<Map<String, Object>> files = call.rows("filelist");
				if (files.isEmpty()) {
					throw new StandInServer.Failure(1, "没有要上传的附件");
				}
				if (str(event, "visitid").equals("")) {
					event.put("visitid", "V" + System.nanoTime());
				}
				List<Map<String, Object>> attachments = list(event, "attachments");
				for (Map<String, Object> file : files) {
					String name = str(file, "filename");
					String content = str(file, "file");
					Map<String, Object> a = new LinkedHashMap<String, Object>();
					a.put("fileid", "F" + System.nanoTime());
					a.put("filename", name);
					a.put("filetype", name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
					a.put("filesize", String.valueOf(content.length() * 3 / 4 / 1024));
					a.put("downflag", "1");
					a.put("content", content);
					attachments.add(a);
				}
				event.put("attachments", attachments);
				return StandInServer.map("attachmentdetail", StandInServer.map("visitid", event.get("visitid")));
			}
		});

		server.register("getAttendAttachment", new StandInServer.Action() {
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				for (Map<String, Object> event : server.table("events")) {
					for (Map<String, Object> file : list(event, "attachments")) {
						if (call.str("fileid").equals(file.get("fileid"))) {
							return StandInServer.map("attachmentdetail", StandInServer.map("content", str(file, "content")));
						}
					}
				}
				throw new StandInServer.Failure(1, "附件不存在");
			}
		});

		server.register("uploadAttendanceGPSInfo", new StandInServer.Action() {
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				List<Map<String, Object>> rows = call.rows("attendancelist");
				if (rows.isEmpty()) {
					throw new StandInServer.Failure(1, "没有位置信息");
				}
				for (Map<String, Object> row : rows) {
					Map<String, Object> upload = new LinkedHashMap<String, Object>(row);
					upload.put("usrid", call.str("usrid"));
					upload.put("groupid", call.str("groupid"));
					server.table("gpsuploads").add(upload);
				}
				return null;
			}
		});
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> list(Map<String, Object> m, String key) {
		Object v = m.get(key);
		if (!(v instanceof List)) {
			v = new ArrayList<Object>();
			m.put(key, v);
		}
		return (List<Map<String, Object>>) v;
	}

	static List<Map<String, Object>> signs(Map<String, Object> event) {
		return list(event, "attend");
	}

	/** a visit is done once it has been signed in */
	static boolean done(Map<String, Object> event) {
		return !signs(event).isEmpty();
	}

	static Map<String, Object> item(String name, String key, String value) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("name", name);
		m.put("itemkey", key);
		m.put("displayvalue", value);
		return m;
	}

	static List<Map<String, Object>> userEvents(StandInServer server, StandInServer.Call call) {
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> event : server.table("events")) {
			if (call.userId().equals(event.get("userid"))) {
				mine.add(event);
			}
		}
		return mine;
	}

	static Map<String, Object> findEvent(StandInServer server, String id) throws StandInServer.Failure {
		Map<String, Object> event = server.find("events", "eventid", id);
		if (event == null) {
			throw new StandInServer.Failure(1, "日程不存在");
		}
		return event;
	}

	static Map<String, Object> firstRow(StandInServer.Call call, String key) throws StandInServer.Failure {
		List<Map<String, Object>> rows = call.rows(key);
		if (rows.isEmpty()) {
			throw new StandInServer.Failure(1, "缺少参数" + key);
		}
		return rows.get(0);
	}

	static void checkTimes(Map<String, Object> detail) throws StandInServer.Failure {
		String begin = str(detail, "begintime");
		String end = str(detail, "endtime");
		if (begin.length() < 16 || end.length() < 16) {
			throw new StandInServer.Failure(1, "时间格式不正确");
		}
		if (end.compareTo(begin) < 0) {
			throw new StandInServer.Failure(1, "结束时间不能早于开始时间");
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** "TODAY+1 09:00:00" to a date relative to today */
	static String absolute(String time) {
		Matcher m = RELATIVE_DAY.matcher(time);
		if (!m.find()) {
			return time;
		}
		Calendar day = Calendar.getInstance();
		if (m.group(1) != null) {
			day.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1)));
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + time.substring(m.end());
	}
}
