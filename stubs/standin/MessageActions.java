/*
 * Stand-in server actions of the message module (component WA00038): unread counts, the inbox,
 * notice, alert and sent lists (25 a page, grouped by day), message and attachment details, the
 * recipient search and sending a mail. Records live under the data file's keys msgPersons (who
 * can be written to), msgMessages (every message with its receivers, body and attachment ids;
 * "readby" lists who has opened it) and msgFiles (attachment contents in Base64). A seed message
 * gives its time as "daysago" plus "time" (HH:mm), so the seed always has today's and earlier
 * days. Sending stores a new message, so the sender's sent list and the receivers' inboxes show it.
 */
package standin;

import static standin.StandInServer.asMap;
import static standin.StandInServer.str;
import static standin.StandInServer.toInt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class MessageActions {

	/** the name of the group holding today's messages: the app's msg_today text */
	static final String TODAY = "今天";

	static void register(final StandInServer server) {
		server.register("getUnreadMessageNum", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) {
				List<Object> counts = new ArrayList<Object>();
				for (Object typeid : StandInServer.list(call.params.get("typeid"))) {
					int unread = 0;
					for (Map<String, Object> m : received(server, call.userId(), String.valueOf(typeid))) {
						if (!readBy(m).contains(call.userId())) {
							unread++;
						}
					}
					Map<String, Object> count = new LinkedHashMap<String, Object>();
					count.put("typeid", String.valueOf(typeid));
					count.put("count", String.valueOf(unread));
					counts.add(count);
				}
				return StandInServer.map("messagenum", StandInServer.map("msgcount", counts));
			}
		});
		server.register("getReceiveMessageList", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) {
				return StandInServer.map("messagelist",
						page(server, call, received(server, call.userId(), call.str("mstypeid")), false));
			}
		});
		server.register("getNCMessageList", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) {
				return StandInServer.map("messagelist", page(server, call, received(server, call.userId(), "3"), false));
			}
		});
		server.register("getSendMessageList", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) {
				List<Map<String, Object>> sent = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> m : server.table("msgMessages")) {
					if (call.userId().equals(str(m, "senderid"))) {
						sent.add(m);
					}
				}
				return StandInServer.map("messagelist", page(server, call, sent, true));
			}
		});
		server.register("getReceiveMessageDetail", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				Map<String, Object> m = find(server, call.str("id"));
				List<Object> readby = readBy(m);
				if (!readby.contains(call.userId())) {
					readby.add(call.userId());
				}
				Map<String, Object> detail = new LinkedHashMap<String, Object>();
				detail.put("senderid", str(m, "senderid"));
				detail.put("sendername", personName(server, str(m, "senderid")));
				detail.put("title", str(m, "title"));
				detail.put("sendtime", sendTime(m));
				detail.put("style", m.containsKey("style") ? str(m, "style") : "0");
				detail.put("person", persons(server, m));
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				Map<String, Object> body = asMap(m.get("data"));
				List<Object> rows = StandInServer.list(body.get("row"));
				detail.put("rowcnt", String.valueOf(rows.size()));
				detail.put("content", str(m, "content"));
				data.put("content", str(m, "content"));
				data.put("row", rows);
				detail.put("data", data);
				return StandInServer.map("rmsdetail", detail);
			}
		});
		server.register("getSendMessageDetail", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				Map<String, Object> m = find(server, call.str("id"));
				Map<String, Object> detail = new LinkedHashMap<String, Object>();
				detail.put("person", persons(server, m));
				detail.put("sendtime", sendTime(m));
				detail.put("content", str(m, "content"));
				return StandInServer.map("smsdetail", detail);
			}
		});
		server.register("getMessageAttachList", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				Map<String, Object> m = find(server, call.str("id"));
				List<Object> attachments = new ArrayList<Object>();
				for (Object fileid : StandInServer.list(m.get("files"))) {
					Map<String, Object> file = findFile(server, String.valueOf(fileid));
					Map<String, Object> att = new LinkedHashMap<String, Object>();
					att.put("fileid", str(file, "fileid"));
					att.put("filename", str(file, "filename"));
					att.put("filesize", sizeText(Base64.getDecoder().decode(str(file, "content")).length));
					att.put("filetype", extension(str(file, "filename")));
					attachments.add(att);
				}
				Map<String, Object> list = new LinkedHashMap<String, Object>();
				list.put("count", String.valueOf(attachments.size()));
				list.put("attachment", attachments);
				return StandInServer.map("attachmentlist", list);
			}
		});
		server.register("getAttachment", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				Map<String, Object> file = findFile(server, call.str("fileid"));
				return StandInServer.map("attachmentdetail", StandInServer.map("attachmentcontent", str(file, "content")));
			}
		});
		server.register("getSendType", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) {
				return StandInServer.map("sendtypes", StandInServer.map("sendtype", server.data.get("msgSendTypes")));
			}
		});
		server.register("getSearchRecipientsCondition", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) {
				return StandInServer.map("searchcondition", StandInServer.map("conditiondesc", "输入姓名或部门查找"));
			}
		});
		server.register("getPersonList", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) {
				List<Object> found = new ArrayList<Object>();
				String condition = call.str("condition");
				for (Map<String, Object> p : server.table("msgPersons")) {
					if (str(p, "name").contains(condition) || str(p, "deptname").contains(condition)) {
						found.add(person(p));
					}
				}
				return StandInServer.map("personlist", StandInServer.map("person", StandInServer.page(found, call, 25)));
			}
		});
		server.register("sendMiniMail", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				return send(server, call);
			}
		});
	}

	/** stores the mail with its new attachments; the reply is only the flag and desc */
	static Object send(StandInServer server, StandInServer.Call call) throws StandInServer.Failure {
		List<Object> receivers = new ArrayList<Object>();
		for (Object id : StandInServer.list(call.params.get("recipients"))) {
			if (personName(server, String.valueOf(id)).isEmpty()) {
				throw new StandInServer.Failure(1, "收件人不存在：" + id);
			}
			receivers.add(String.valueOf(id));
		}
		if (receivers.isEmpty()) {
			throw new StandInServer.Failure(1, "收件人不能为空");
		}
		String content = call.str("content");
		if (content.trim().isEmpty()) {
			throw new StandInServer.Failure(1, "内容不能为空");
		}
		List<Object> files = new ArrayList<Object>();
		for (Map<String, Object> att : call.rows("attachmentlist")) {
			String fileid = att.get("id") == null ? "" : String.valueOf(att.get("id"));
			if (fileid.isEmpty()) {
				Map<String, Object> file = new LinkedHashMap<String, Object>();
				fileid = "F" + (server.table("msgFiles").size() + 1) + "-" + System.nanoTime();
				file.put("fileid", fileid);
				file.put("filename", String.valueOf(att.get("name")));
				file.put("content", att.get("content") == null ? "" : String.valueOf(att.get("content")));
				server.table("msgFiles").add(file);
			} else {
				findFile(server, fileid);
			}
			files.add(fileid);
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", "M" + (server.table("msgMessages").size() + 1) + "-" + System.nanoTime());
		m.put("typeid", "1");
		m.put("typename", "邮件");
		m.put("title", title(content));
		m.put("senderid", call.userId());
		m.put("receivers", receivers);
		m.put("sendtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		m.put("style", "0");
		m.put("content", content);
		m.put("files", files);
		m.put("replyto", call.str("messageid"));
		m.put("sendtype", StandInServer.list(call.params.get("sendtype")));
		m.put("readby", new ArrayList<Object>());
		server.table("msgMessages").add(m);
		return null;
	}

	/** the first line of the text that has any, at most 20 characters */
	static String title(String content) {
		for (String line : content.split("\n")) {
			String t = line.trim();
			if (!t.isEmpty()) {
				return t.length() > 20 ? t.substring(0, 20) : t;
			}
		}
		return "";
	}

	/** messages of one type the user is a receiver of */
	static List<Map<String, Object>> received(StandInServer server, String userid, String typeid) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : server.table("msgMessages")) {
			if (typeid.equals(str(m, "typeid")) && StandInServer.list(m.get("receivers")).contains(userid)) {
				found.add(m);
			}
		}
		return found;
	}

	/**
	 * One page (startline is 1-based, count rows) of the messages, newest first, grouped by day:
	 * today's group is named TODAY, earlier ones by their date.
	 */
	static Map<String, Object> page(StandInServer server, StandInServer.Call call, List<Map<String, Object>> messages, boolean sent) {
		List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(messages);
		Collections.sort(sorted, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return sendTime(b).compareTo(sendTime(a));
			}
		});
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> m : sorted) {
			rows.add(m);
		}
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
		List<Object> groups = new ArrayList<Object>();
		Map<String, Object> group = null;
		for (Object o : StandInServer.page(rows, call, 25)) {
			Map<String, Object> m = asMap(o);
			String time = sendTime(m);
			String day = time.substring(0, 10);
			String name = day.equals(today) ? TODAY : day;
			if (group == null || !name.equals(group.get("name"))) {
				group = new LinkedHashMap<String, Object>();
				group.put("name", name);
				group.put("message", new ArrayList<Object>());
				groups.add(group);
			}
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("id", str(m, "id"));
			row.put("title", str(m, "title"));
			row.put("typename", str(m, "typename"));
			if (sent) {
				StringBuilder names = new StringBuilder();
				for (Object p : persons(server, m)) {
					names.append(names.length() == 0 ? "" : ",").append(asMap(p).get("name"));
				}
				row.put("receptor", names.toString());
			} else {
				row.put("sender", personName(server, str(m, "senderid")));
				row.put("isread", readBy(m).contains(call.userId()) ? "Y" : "N");
			}
			row.put("date", time);
			((List<Object>) group.get("message")).add(row);
		}
		Map<String, Object> list = new LinkedHashMap<String, Object>();
		list.put("count", String.valueOf(rows.size()));
		list.put("group", groups);
		return list;
	}

	/** "yyyy-MM-dd HH:mm:ss": stored, or made from the seed's daysago and time */
	static String sendTime(Map<String, Object> m) {
		if (m.containsKey("sendtime")) {
			return str(m, "sendtime");
		}
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -toInt(str(m, "daysago"), 0));
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime()) + " " + str(m, "time") + ":00";
	}

	@SuppressWarnings("unchecked")
	static List<Object> readBy(Map<String, Object> m) {
		Object v = m.get("readby");
		if (!(v instanceof List)) {
			v = new ArrayList<Object>();
			m.put("readby", v);
		}
		return (List<Object>) v;
	}

	static List<Object> persons(StandInServer server, Map<String, Object> m) {
		List<Object> persons = new ArrayList<Object>();
		for (Object id : StandInServer.list(m.get("receivers"))) {
			Map<String, Object> p = findPerson(server, String.valueOf(id));
			if (p != null) {
				persons.add(person(p));
			}
		}
		return persons;
	}

	static Map<String, Object> person(Map<String, Object> p) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("id", str(p, "id"));
		row.put("name", str(p, "name"));
		row.put("deptname", str(p, "deptname"));
		return row;
	}

	static Map<String, Object> findPerson(StandInServer server, String id) {
		return server.find("msgPersons", "id", id);
	}

	static String personName(StandInServer server, String id) {
		Map<String, Object> p = findPerson(server, id);
		return p == null ? "" : str(p, "name");
	}

	static Map<String, Object> find(StandInServer server, String id) throws StandInServer.Failure {
		Map<String, Object> m = server.find("msgMessages", "id", id);
		if (m == null) {
			throw new StandInServer.Failure(1, "消息不存在");
		}
		return m;
	}

	static Map<String, Object> findFile(StandInServer server, String fileid) throws StandInServer.Failure {
		Map<String, Object> f = server.find("msgFiles", "fileid", fileid);
		if (f == null) {
			throw new StandInServer.Failure(1, "附件不存在");
		}
		return f;
	}

	/** a size in whole KB, rounded up, as the app's lists show it: "3KB" */
	static String sizeText(int bytes) {
		return ((bytes + 1023) / 1024) + "KB";
	}

	static String extension(String filename) {
		int dot = filename.lastIndexOf('.');
		return dot < 0 ? "" : filename.substring(dot + 1);
	}
}
