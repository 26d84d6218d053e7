/*
 * Stand-in server actions of the query module (component WA00038): the query menu's report list,
 * the visit achievement rate, stock by channel, sales rankings and sales statistics, and the visit
 * history with attendance and attachments. Everything is computed from the records under the
 * data file's query* keys (channels, materials, stock, sales rows, targets) and from the visits
 * and signs that the schedule keeps under "events" (see ScheduleActions). Dates of
 * seed rows are given as "daysago"/"monthsago" relative to today, so the seed always falls in the
 * current periods; a row may carry a fixed "date" (yyyy-MM-dd) or "month" (yyyy-MM) instead.
 */
package standin;

import static standin.StandInServer.asMap;
import static standin.StandInServer.contains;
import static standin.StandInServer.page;
import static standin.StandInServer.str;
import static standin.StandInServer.toInt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class QueryActions {

	static void register(final StandInServer server) {
		server.register("getHaveNewRF", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) {
				Map<String, Object> reports = asMap(server.data.get("queryReports"));
				Map<String, Object> status = new LinkedHashMap<String, Object>();
				status.put("ishavanewrf", String.valueOf(reports.get("ishavanewrf")));
				List<Object> items = new ArrayList<Object>();
				for (Object o : StandInServer.list(reports.get("rfitemlist"))) {
					Map<String, Object> item = new LinkedHashMap<String, Object>(asMap(o));
					String url = str(item, "url");
					if (url.startsWith("/")) {
						// a report page of this stand-in
						item.put("url", "http://127.0.0.1:" + server.getPort() + url);
					}
					items.add(item);
				}
				status.put("rfitemlist", items);
				return StandInServer.map("reportstatus", status);
			}
		});
		server.register("getReachedRateAnalysis", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				return StandInServer.map("reachedrate", reachedRate(server, call.str("date"), call.str("id")));
			}
		});
		server.register("getChannelNodeQuery", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) {
				List<Object> rows = new ArrayList<Object>();
				for (Map<String, Object> c : server.table("queryChannels")) {
					if (contains(str(c, "name"), call.str("condition")) || contains(str(c, "code"), call.str("condition"))) {
						Map<String, Object> row = new LinkedHashMap<String, Object>();
						row.put("id", str(c, "id"));
						row.put("name", str(c, "name"));
						List<Object> items = new ArrayList<Object>();
						items.add(item("名称", str(c, "name")));
						items.add(item("编码", str(c, "code")));
						items.add(item("地址", str(c, "address")));
						row.put("itemlist", items);
						rows.add(row);
					}
				}
				return StandInServer.map("channellist", StandInServer.map("channel", page(rows, call)));
			}
		});
		server.register("getChannelMaterialQuery", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) {
				List<Object> rows = new ArrayList<Object>();
				for (Map<String, Object> s : server.table("queryStock")) {
					Map<String, Object> m = material(server, str(s, "meterialid"));
					if (str(s, "channelid").equals(call.str("id")) && m != null && contains(str(m, "meterialname"), call.str("condition"))) {
						Map<String, Object> row = new LinkedHashMap<String, Object>();
						row.put("meterialname", str(m, "meterialname"));
						row.put("meterialid", str(m, "meterialid"));
						row.put("mamount", str(s, "mamount"));
						row.put("munit", str(m, "munit"));
						rows.add(row);
					}
				}
				return StandInServer.map("materiallist", StandInServer.map("material", page(rows, call)));
			}
		});
		server.register("getChannelMaterialCategoryQuery", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) {
				Map<String, Map<String, Object>> byClass = new LinkedHashMap<String, Map<String, Object>>();
				for (Map<String, Object> s : server.table("queryStock")) {
					Map<String, Object> m = material(server, str(s, "meterialid"));
					if (!str(s, "channelid").equals(call.str("id")) || m == null || !contains(str(m, "meterialclname"), call.str("condition"))) {
						continue;
					}
					Map<String, Object> row = byClass.get(str(m, "meterialclid"));
					if (row == null) {
						row = new LinkedHashMap<String, Object>();
						row.put("brandname", str(m, "brandname"));
						row.put("prodlinename", str(m, "prodlinename"));
						row.put("meterialclname", str(m, "meterialclname"));
						row.put("meterialclid", str(m, "meterialclid"));
						row.put("mamount", "0");
						row.put("munit", str(m, "munit"));
						byClass.put(str(m, "meterialclid"), row);
					}
					row.put("mamount", number(num(row, "mamount") + num(s, "mamount")));
				}
				return StandInServer.map("matcatlist", StandInServer.map("materialcategory", page(new ArrayList<Object>(byClass.values()), call)));
			}
		});
		server.register("getSalesRanking", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				String from = day(call.str("startdate"));
				String to = day(call.str("enddate"));
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> c : server.table("queryChannels")) {
					double qty = 0;
					double money = 0;
					for (Map<String, Object> s : server.table("querySales")) {
						if (str(s, "channelid").equals(str(c, "id")) && inRange(saleDate(s), from, to)) {
							qty += num(s, "quantity");
							money += num(s, "money");
						}
					}
					if (qty > 0 || money > 0) {
						Map<String, Object> row = new LinkedHashMap<String, Object>();
						row.put("nodename", str(c, "name"));
						row.put("nodeid", str(c, "id"));
						row.put("talsalquantity", number(qty));
						row.put("talsalmoney", money(money));
						row.put("coinsoperator", "¥");
						rows.add(row);
					}
				}
				sortBy(rows, "1".equals(call.str("gatherflag")) ? "talsalmoney" : "talsalquantity");
				int count = toInt(call.str("count"), 101);
				List<Object> ranking = new ArrayList<Object>(rows.subList(0, Math.min(count, rows.size())));
				return StandInServer.map("salranklist", StandInServer.map("salesranking", ranking));
			}
		});
		server.register("getSalesByMaterial", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				List<Object> rows = salesBy(server, call, "meterialid");
				return StandInServer.map("salbymaterlist", StandInServer.map("salbymater", page(rows, call)));
			}
		});
		server.register("getSalesByMaterialCategory", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				List<Object> rows = salesBy(server, call, "meterialclid");
				return StandInServer.map("salbymatcatlist", StandInServer.map("salbycategory", page(rows, call)));
			}
		});
		server.register("getDailySales", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) {
				String date = call.str("date");
				List<Object> groups = new ArrayList<Object>();
				for (Map<String, Object> c : server.table("queryChannels")) {
					if (!contains(str(c, "name"), call.str("nodename"))) {
						continue;
					}
					double qty = 0;
					double money = 0;
					for (Map<String, Object> s : server.table("querySales")) {
						if (str(s, "channelid").equals(str(c, "id")) && saleDate(s).equals(date)) {
							qty += num(s, "quantity");
							money += num(s, "money");
						}
					}
					List<Object> rows = new ArrayList<Object>();
					rows.add(row("门店", str(c, "name")));
					rows.add(row("日期", date));
					rows.add(row("销售数量", number(qty)));
					rows.add(row("销售金额", money(money)));
					groups.add(group(str(c, "name"), rows));
				}
				return StandInServer.map("dailysales", StandInServer.map("resgroup", groups));
			}
		});
		server.register("getDealersCompletion", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) {
				String month = call.str("month");
				List<Object> groups = new ArrayList<Object>();
				for (Map<String, Object> c : server.table("queryChannels")) {
					if (!contains(str(c, "name"), call.str("nodename"))) {
						continue;
					}
					double target = salesTarget(server, str(c, "id"), month);
					double actual = monthSales(server, str(c, "id"), month);
					List<Object> rows = new ArrayList<Object>();
					rows.add(row("经销商", str(c, "name")));
					rows.add(row("目标金额", money(target)));
					rows.add(row("完成金额", money(actual)));
					rows.add(row("完成率", rate(actual, target)));
					groups.add(group(str(c, "name"), rows));
				}
				return StandInServer.map("dealcompletion", StandInServer.map("resgroup", groups));
			}
		});
		server.register("getCustomManagerCompletion", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) {
				String month = call.str("month");
				Map<String, double[]> byManager = new LinkedHashMap<String, double[]>();
				for (Map<String, Object> c : server.table("queryChannels")) {
					String manager = str(c, "manager");
					if (!contains(manager, call.str("personname"))) {
						continue;
					}
					double[] sums = byManager.get(manager);
					if (sums == null) {
						sums = new double[3];
						byManager.put(manager, sums);
					}
					sums[0] += 1;
					sums[1] += salesTarget(server, str(c, "id"), month);
					sums[2] += monthSales(server, str(c, "id"), month);
				}
				List<Object> groups = new ArrayList<Object>();
				for (Map.Entry<String, double[]> e : byManager.entrySet()) {
					double[] sums = e.getValue();
					List<Object> rows = new ArrayList<Object>();
					rows.add(row("客户经理", e.getKey()));
					rows.add(row("负责门店", number(sums[0])));
					rows.add(row("目标金额", money(sums[1])));
					rows.add(row("完成金额", money(sums[2])));
					rows.add(row("完成率", rate(sums[2], sums[1])));
					groups.add(group(e.getKey(), rows));
				}
				return StandInServer.map("cuscompletion", StandInServer.map("resgroup", groups));
			}
		});
		server.register("getDealerCreditblances", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) {
				List<Object> groups = new ArrayList<Object>();
				for (Map<String, Object> c : server.table("queryChannels")) {
					if (!contains(str(c, "name"), call.str("nodename"))) {
						continue;
					}
					double used = 0;
					for (Map<String, Object> s : server.table("querySales")) {
						if (str(s, "channelid").equals(str(c, "id"))) {
							used += num(s, "money");
						}
					}
					double credit = num(c, "credit");
					List<Object> rows = new ArrayList<Object>();
					rows.add(row("经销商", str(c, "name")));
					rows.add(row("信用额度", money(credit)));
					rows.add(row("已用额度", money(used)));
					rows.add(row("信用余额", money(credit - used)));
					groups.add(group(str(c, "name"), rows));
				}
				return StandInServer.map("creditblances", StandInServer.map("resgroup", groups));
			}
		});
		server.register("getVisitHistoryDetail", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) {
				List<Map<String, Object>> visits = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> v : server.table("events")) {
					if (str(v, "channelid").equals(call.str("id")) && str(v, "visitid").length() > 0) {
						visits.add(v);
					}
				}
				// newest first
				Collections.sort(visits, new Comparator<Map<String, Object>>() {
					@Override
					public int compare(Map<String, Object> a, Map<String, Object> b) {
						return str(b, "begintime").compareTo(str(a, "begintime"));
					}
				});
				List<Object> rows = new ArrayList<Object>();
				for (Map<String, Object> v : visits) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("visitid", str(v, "visitid"));
					row.put("recordflag", ScheduleActions.done(v) ? "Y" : "N");
					row.put("successflag", sign(v, "2") != null ? "Y" : "N");
					row.put("signin", signTime(v, "1"));
					row.put("signout", signTime(v, "2"));
					row.put("demo", str(v, "visitsummary"));
					row.put("work", StandInServer.list(v.get("work")));
					rows.add(row);
				}
				return StandInServer.map("visithistory", StandInServer.map("visit", page(rows, call)));
			}
		});
		server.register("getVisitAttendance", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				Map<String, Object> v = visit(server, call.str("id"));
				Map<String, Object> attendance = new LinkedHashMap<String, Object>();
				attendance.put("signintime", signTime(v, "1"));
				attendance.put("signinaddr", signAddress(sign(v, "1")));
				attendance.put("signouttime", signTime(v, "2"));
				attendance.put("signoutaddr", signAddress(sign(v, "2")));
				return StandInServer.map("attendance", attendance);
			}
		});
		server.register("getVisitHisAttachList", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				Map<String, Object> v = visit(server, call.str("id"));
				List<Object> files = new ArrayList<Object>();
				for (Object o : StandInServer.list(v.get("attachments"))) {
					Map<String, Object> a = asMap(o);
					Map<String, Object> f = new LinkedHashMap<String, Object>();
					f.put("fileid", str(a, "fileid"));
					f.put("filename", str(a, "filename"));
					f.put("filesize", str(a, "filesize"));
					files.add(f);
				}
				Map<String, Object> list = new LinkedHashMap<String, Object>();
				list.put("count", String.valueOf(files.size()));
				list.put("attachment", files);
				return StandInServer.map("attachmentlist", list);
			}
		});
	}

	/**
	 * getAttachment for the files of visits; a file id no visit has goes to the getAttachment
	 * registered before (the messages' one), if any.
	 */
	static void registerAttachment(final StandInServer server) {
		final StandInServer.Action other = server.action("getAttachment");
		server.register("getAttachment", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				Map<String, Object> file = visitAttachment(server, call.str("fileid"));
				if (file == null) {
					if (other != null) {
						return other.run(call);
					}
					throw new StandInServer.Failure(1, "没有该附件：" + call.str("fileid"));
				}
				return StandInServer.map("attachmentdetail", StandInServer.map("attachmentcontent", str(file, "content")));
			}
		});
	}

	/** the file of a visit attachment, for getAttachment; null when no visit has it */
	static Map<String, Object> visitAttachment(StandInServer server, String fileid) {
		for (Map<String, Object> v : server.table("events")) {
			for (Object o : StandInServer.list(v.get("attachments"))) {
				if (fileid.equals(str(asMap(o), "fileid"))) {
					return asMap(o);
				}
			}
		}
		return null;
	}

	/** visit achievement of a month ("yyyy-MM"): for all channels, or for one when id is set */
	static Map<String, Object> reachedRate(StandInServer server, String month, String id) throws StandInServer.Failure {
		if (!month.matches("\\d{4}-\\d{2}")) {
			throw new StandInServer.Failure(1, "月份格式错误：" + month);
		}
		int plan = 0;
		int actual = 0;
		double target = 0;
		List<Object> nodes = new ArrayList<Object>();
		for (Map<String, Object> c : server.table("queryChannels")) {
			if (id.length() > 0 && !id.equals(str(c, "id"))) {
				continue;
			}
			int nodePlan = 0;
			int nodeActual = 0;
			for (Map<String, Object> v : server.table("events")) {
				if (str(v, "channelid").equals(str(c, "id")) && str(v, "begintime").startsWith(month)) {
					nodePlan++;
					if (ScheduleActions.done(v)) {
						nodeActual++;
					}
				}
			}
			double nodeTarget = 0;
			for (Map<String, Object> t : server.table("queryTargets")) {
				if (str(t, "nodeid").equals(str(c, "id")) && month(t).equals(month)) {
					nodeTarget += num(t, "visits");
				}
			}
			plan += nodePlan;
			actual += nodeActual;
			target += nodeTarget;
			Map<String, Object> node = new LinkedHashMap<String, Object>();
			node.put("number", String.valueOf(nodes.size() + 1));
			node.put("nodeid", str(c, "id"));
			node.put("nodename", str(c, "name"));
			node.put("rate", rate(nodeActual, nodeTarget));
			nodes.add(node);
		}
		Map<String, Object> rate = new LinkedHashMap<String, Object>();
		rate.put("plancount", String.valueOf(plan));
		rate.put("actualcount", String.valueOf(actual));
		rate.put("targetcount", number(target));
		rate.put("rate", rate(actual, target));
		rate.put("count", String.valueOf(nodes.size()));
		rate.put("node", nodes);
		return rate;
	}

	/** one channel's sales in a period, summed per material or per material class */
	private static List<Object> salesBy(StandInServer server, StandInServer.Call call, String key) throws StandInServer.Failure {
		String from = day(call.str("startdate"));
		String to = day(call.str("enddate"));
		boolean byClass = key.equals("meterialclid");
		Map<String, Map<String, Object>> sums = new LinkedHashMap<String, Map<String, Object>>();
		Map<String, Map<String, Double>> quantities = new LinkedHashMap<String, Map<String, Double>>();
		for (Map<String, Object> s : server.table("querySales")) {
			Map<String, Object> m = material(server, str(s, "meterialid"));
			if (m == null || !str(s, "channelid").equals(call.str("channelid")) || !inRange(saleDate(s), from, to)
					|| !contains(str(m, byClass ? "meterialclname" : "meterialname"), call.str("condition"))) {
				continue;
			}
			String k = str(m, key);
			Map<String, Object> row = sums.get(k);
			if (row == null) {
				row = new LinkedHashMap<String, Object>();
				if (byClass) {
					row.put("prodlinename", str(m, "prodlinename"));
					row.put("brandname", str(m, "brandname"));
					row.put("meterialclid", str(m, "meterialclid"));
					row.put("meterialclname", str(m, "meterialclname"));
				} else {
					row.put("meterialid", str(m, "meterialid"));
					row.put("meterialname", str(m, "meterialname"));
				}
				row.put("salesmoney", "0");
				row.put("coinsoperator", "¥");
				sums.put(k, row);
				quantities.put(k, new LinkedHashMap<String, Double>());
			}
			row.put("salesmoney", money(num(row, "salesmoney") + num(s, "money")));
			Map<String, Double> perUnit = quantities.get(k);
			Double q = perUnit.get(str(m, "munit"));
			perUnit.put(str(m, "munit"), (q == null ? 0 : q) + num(s, "quantity"));
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map.Entry<String, Map<String, Object>> e : sums.entrySet()) {
			Map<String, Object> row = e.getValue();
			List<Object> qty = new ArrayList<Object>();
			double total = 0;
			for (Map.Entry<String, Double> u : quantities.get(e.getKey()).entrySet()) {
				qty.add(number(u.getValue()) + u.getKey());
				total += u.getValue();
			}
			row.put("salesquantity", qty);
			row.put("ismorefore", qty.size() > 4 ? "Y" : "N");
			row.put("total", total);
			rows.add(row);
		}
		sortBy(rows, "1".equals(call.str("gatherflag")) ? "salesmoney" : "total");
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> row : rows) {
			row.remove("total");
			out.add(row);
		}
		return out;
	}

	private static void sortBy(List<Map<String, Object>> rows, final String key) {
		Collections.sort(rows, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Double.compare(num(b, key), num(a, key));
			}
		});
	}

	private static Map<String, Object> visit(StandInServer server, String id) throws StandInServer.Failure {
		Map<String, Object> v = server.find("events", "visitid", id);
		if (v == null) {
			throw new StandInServer.Failure(1, "没有该拜访：" + id);
		}
		return v;
	}

	private static Map<String, Object> material(StandInServer server, String id) {
		return server.find("queryMaterials", "meterialid", id);
	}

	private static double salesTarget(StandInServer server, String nodeid, String month) {
		double target = 0;
		for (Map<String, Object> t : server.table("queryTargets")) {
			if (str(t, "nodeid").equals(nodeid) && month(t).equals(month)) {
				target += num(t, "sales");
			}
		}
		return target;
	}

	private static double monthSales(StandInServer server, String nodeid, String month) {
		double sum = 0;
		for (Map<String, Object> s : server.table("querySales")) {
			if (str(s, "channelid").equals(nodeid) && saleDate(s).startsWith(month)) {
				sum += num(s, "money");
			}
		}
		return sum;
	}

	private static Map<String, Object> group(String name, List<Object> rows) {
		Map<String, Object> group = new LinkedHashMap<String, Object>();
		group.put("groupname", name);
		group.put("row", rows);
		return group;
	}

	/** a result row: item 0 holds the label, item 1 the value */
	private static Map<String, Object> row(String name, String value) {
		List<Object> items = new ArrayList<Object>();
		items.add(cell("name", "1", name));
		items.add(cell("value", "2", value));
		return StandInServer.map("item", items);
	}

	private static Map<String, Object> cell(String name, String id, String value) {
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("@name", name);
		item.put("@id", id);
		item.put("value", value);
		return item;
	}

	private static Map<String, Object> item(String name, String value) {
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("name", name);
		item.put("value", value);
		return item;
	}

	/** "55.0%": actual against target, "0.0%" without a target */
	static String rate(double actual, double target) {
		return String.format(Locale.US, "%.1f%%", target > 0 ? actual * 100 / target : 0);
	}

	private static String saleDate(Map<String, Object> row) {
		return row.get("date") != null ? str(row, "date") : daysAgo(num(row, "daysago"));
	}

	/** a visit's sign of the type ("1" in, "2" out), null when it has none */
	private static Map<String, Object> sign(Map<String, Object> v, String type) {
		for (Map<String, Object> s : ScheduleActions.signs(v)) {
			if (type.equals(str(s, "attendtype"))) {
				return s;
			}
		}
		return null;
	}

	/** "yyyy-MM-dd HH:mm" of a visit's sign, empty when it has none */
	private static String signTime(Map<String, Object> v, String type) {
		Map<String, Object> s = sign(v, type);
		return s == null ? "" : str(s, "attendtime").substring(0, 16);
	}

	/** a sign's place as the attendance reads it; "N" leaves the address to the device's geocoder */
	private static Map<String, Object> signAddress(Map<String, Object> s) {
		Map<String, Object> addr = new LinkedHashMap<String, Object>();
		if (s != null) {
			addr.put("jlongitude", str(s, "jlongitude"));
			addr.put("wlatitude", str(s, "wlatitude"));
			addr.put("helevation", str(s, "helevation"));
			addr.put("address", str(s, "attendposition"));
			addr.put("isparaseraddr", "1".equals(str(s, "addrflag")) ? "Y" : "N");
		}
		return addr;
	}

	private static String month(Map<String, Object> row) {
		if (row.get("month") != null) {
			return str(row, "month");
		}
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -(int) num(row, "monthsago"));
		return new SimpleDateFormat("yyyy-MM", Locale.US).format(c.getTime());
	}

	private static String daysAgo(double days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -(int) days);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}

	/** the day part of "yyyy-MM-dd HH:mm:ss" */
	private static String day(String dateTime) throws StandInServer.Failure {
		if (!dateTime.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
			throw new StandInServer.Failure(1, "日期格式错误：" + dateTime);
		}
		return dateTime.substring(0, 10);
	}

	private static boolean inRange(String day, String from, String to) {
		return day.compareTo(from) >= 0 && day.compareTo(to) <= 0;
	}

	private static double num(Map<String, Object> m, String key) {
		return StandInServer.number(str(m, key));
	}

	private static String number(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
	}

	private static String money(double d) {
		return String.format(Locale.US, "%.2f", d);
	}
}
