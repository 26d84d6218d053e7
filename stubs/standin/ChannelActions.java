/*
 * Stand-in server actions of the channel module (component WA00038): node and route search,
 * node detail with its dynamic field names, node position upload, and the nodes around a
 * position. Nodes are the "channelnodes" records of standin-data.json, routes "channelroutes".
 */
package standin;

import static standin.StandInServer.matches;
import static standin.StandInServer.number;
import static standin.StandInServer.page;
import static standin.StandInServer.str;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ChannelActions {

	static final double EARTH_RADIUS = 6378137;

	/** the detail rows of a node: label and field key; the field keys are the node record's keys */
	private static final String[][] DETAIL_ROWS = { { "网点编码", "vcode" }, { "网点名称", "vname" },
			{ "联系人", "linkman" }, { "手机", "phone" }, { "电话", "tel" }, { "邮箱", "email" },
			{ "地址", "address" }, { "经度", "jlongitude" }, { "纬度", "wlatitude" }, { "海拔", "helevation" },
			{ "时间戳", "ts" } };

	static void register(final StandInServer server) {
		server.register("searchChannelRoute", new StandInServer.Action() {
			public Object run(StandInServer.Call call) {
				String condition = call.str("condition");
				List<Object> rows = new ArrayList<Object>();
				if ("1".equals(call.str("type"))) {
					for (Map<String, Object> route : server.table("channelroutes")) {
						if (matches(condition, route.get("routename"), route.get("routeid"))) {
							Map<String, Object> row = new LinkedHashMap<String, Object>();
							row.put("routeid", route.get("routeid"));
							row.put("routename", route.get("routename"));
							row.put("nodeid", "");
							row.put("nodename", "");
							row.put("itemlist", items("线路名称", str(route, "routename"), "网点数",
									String.valueOf(nodesOf(server, route).size())));
							rows.add(row);
						}
					}
				} else {
					for (Map<String, Object> node : server.table("channelnodes")) {
						if (matches(condition, node.get("name"), node.get("code"))) {
							Map<String, Object> row = new LinkedHashMap<String, Object>();
							row.put("routeid", "");
							row.put("routename", "");
							row.put("nodeid", node.get("id"));
							row.put("nodename", node.get("name"));
							row.put("itemlist", items("网点名称", str(node, "name"), "地址", str(node, "address")));
							rows.add(row);
						}
					}
				}
				return StandInServer.map("searchchannelroute",
						StandInServer.map("channelroute", page(rows, call)));
			}
		});

		server.register("searchChannelRouteDetail", new StandInServer.Action() {
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				Map<String, Object> route = findRoute(server, call.str("id"));
				if (route == null) {
					throw new StandInServer.Failure(1, "线路不存在");
				}
				List<Object> rows = new ArrayList<Object>();
				for (Map<String, Object> node : nodesOf(server, route)) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("nodeid", node.get("id"));
					row.put("nodename", node.get("name"));
					row.put("itemlist", items("网点名称", str(node, "name"), "地址", str(node, "address")));
					rows.add(row);
				}
				return StandInServer.map("searchchannelroute", StandInServer.map("channelroute", rows));
			}
		});

		server.register("searchRouteChannel", new StandInServer.Action() {
			public Object run(StandInServer.Call call) {
				List<Object> rows = new ArrayList<Object>();
				for (Map<String, Object> route : server.table("channelroutes")) {
					if (((List<?>) route.get("nodes")).contains(call.str("id"))) {
						Map<String, Object> row = new LinkedHashMap<String, Object>();
						row.put("nodeid", route.get("routeid"));
						row.put("nodename", route.get("routename"));
						row.put("itemlist", items("线路名称", str(route, "routename"), "网点数",
								String.valueOf(nodesOf(server, route).size())));
						rows.add(row);
					}
				}
				return StandInServer.map("searchchannelroute", StandInServer.map("channelroute", rows));
			}
		});

		server.register("searchChannelNode", new StandInServer.Action() {
			public Object run(StandInServer.Call call) {
				List<Object> rows = new ArrayList<Object>();
				for (Map<String, Object> node : server.table("channelnodes")) {
					if (matches(call.str("condition"), node.get("name"), node.get("code"))) {
						Map<String, Object> row = new LinkedHashMap<String, Object>();
						row.put("channelid", node.get("id"));
						row.put("channelnode", node.get("name"));
						row.put("ts", str(node, "ts"));
						rows.add(row);
					}
				}
				return StandInServer.map("searchchannelnode", StandInServer.map("channelnode", page(rows, call)));
			}
		});

		server.register("getDynamicItem", new StandInServer.Action() {
			public Object run(StandInServer.Call call) {
				// for each value the app locates (position, address, phones, ts), the detail row key holding it
				return StandInServer.map("dynamicitem", server.setting("channelDynamicItem"));
			}
		});

		server.register("getChannelNodeDetail", new StandInServer.Action() {
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				Map<String, Object> node = findNode(server, call.str("id"));
				if (node == null) {
					throw new StandInServer.Failure(1, "网点不存在");
				}
				List<Object> rows = new ArrayList<Object>();
				for (String[] r : DETAIL_ROWS) {
					String key = r[1].equals("vcode") ? "code" : r[1].equals("vname") ? "name" : r[1];
					rows.add(detailRow(r[0], r[1], str(node, key)));
				}
				rows.add(detailRow("ismodifygis", "ismodifygis", str(node, "ismodifygis")));
				return StandInServer.map("channelnodedetail", StandInServer.map("nodedetail", rows));
			}
		});

		server.register("uploadGPS", new StandInServer.Action() {
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				Map<String, Object> node = findNode(server, call.str("id"));
				if (node == null) {
					throw new StandInServer.Failure(1, "网点不存在");
				}
				if (!"Y".equals(node.get("ismodifygis")) && !str(node, "wlatitude").equals("")) {
					throw new StandInServer.Failure(1, "该网点不允许修改位置");
				}
				if (!call.str("ts").equals("") && !call.str("ts").equals(node.get("ts"))) {
					throw new StandInServer.Failure(1, "网点已被他人修改，请刷新后重试");
				}
				node.put("jlongitude", call.str("jlongitude"));
				node.put("wlatitude", call.str("wlatitude"));
				node.put("helevation", call.str("helevation"));
				if (!call.str("address").equals("")) {
					node.put("address", call.str("address"));
				}
				node.put("ts", ScheduleActions.now());
				return null;
			}
		});

		server.register("getAroundchannelNodes", new StandInServer.Action() {
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				List<Map<String, Object>> gps = call.rows("gpslocation");
				if (gps.isEmpty()) {
					throw new StandInServer.Failure(1, "缺少位置");
				}
				String lat = str(gps.get(0), "wlatitude");
				String lng = str(gps.get(0), "jlongitude");
				double range = number(call.str("distance")) * 1000;
				String today = ScheduleActions.absolute("TODAY");
				List<Object> rows = new ArrayList<Object>();
				for (Map<String, Object> node : server.table("channelnodes")) {
					if (str(node, "wlatitude").equals("") || distance(node, lat, lng) > range) {
						continue;
					}
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("id", node.get("id"));
					row.put("name", node.get("name"));
					row.put("address", str(node, "address"));
					row.put("phone", str(node, "phone"));
					row.put("tel", str(node, "tel"));
					String eventid = "";
					for (Map<String, Object> event : ScheduleActions.userEvents(server, call)) {
						if (node.get("id").equals(event.get("channelid"))
								&& str(event, "begintime").startsWith(today)) {
							eventid = str(event, "eventid");
						}
					}
					row.put("eventid", eventid);
					Map<String, Object> position = new LinkedHashMap<String, Object>();
					position.put("jlongitude", node.get("jlongitude"));
					position.put("wlatitude", node.get("wlatitude"));
					position.put("helevation", str(node, "helevation"));
					row.put("gpslocation", position);
					rows.add(row);
				}
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("totlecount", String.valueOf(rows.size()));
				data.put("aroundchannelnodelist", rows);
				return StandInServer.map("aroundchannelnodesdata", data);
			}
		});
	}

	private static Map<String, Object> detailRow(String label, String key, String value) {
		List<Object> item = new ArrayList<Object>();
		Map<String, Object> name = new LinkedHashMap<String, Object>();
		name.put("mode", "0");
		name.put("readonly", "Y");
		name.put("value", label);
		name.put("@name", "");
		item.add(name);
		Map<String, Object> v = new LinkedHashMap<String, Object>();
		v.put("mode", "0");
		v.put("readonly", "Y");
		v.put("value", value);
		v.put("@name", key);
		item.add(v);
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("style", "0");
		row.put("item", item);
		return row;
	}

	/** a row's itemlist from label and value pairs, shown in this order */
	private static List<Object> items(String... namesAndValues) {
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("name", namesAndValues[i]);
			item.put("value", namesAndValues[i + 1]);
			items.add(item);
		}
		return items;
	}

	static List<Map<String, Object>> nodesOf(StandInServer server, Map<String, Object> route) {
		List<Map<String, Object>> nodes = new ArrayList<Map<String, Object>>();
		for (Object id : (List<?>) route.get("nodes")) {
			Map<String, Object> node = findNode(server, String.valueOf(id));
			if (node != null) {
				nodes.add(node);
			}
		}
		return nodes;
	}

	static Map<String, Object> findNode(StandInServer server, String id) {
		return server.find("channelnodes", "id", id);
	}

	static Map<String, Object> findRoute(StandInServer server, String id) {
		return server.find("channelroutes", "routeid", id);
	}

	/** metres between a node and a point */
	static double distance(Map<String, Object> node, String lat, String lng) {
		return distance(number(str(node, "wlatitude")), number(str(node, "jlongitude")), number(lat), number(lng));
	}

	/** metres between two points (haversine) */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
	}
}
