/*
 * Stand-in server actions of the order screens (component WA00038): outlets, product categories
 * and products to order, orders (save, list, detail, update) and shipments whose receipt the
 * salesperson confirms. Records: orderOutlets, orderCategories, orderProducts, orders and
 * orderShipments of standin-data.json. Every list reply sits under resultList.resultList.
 */
package standin;

import static standin.StandInServer.matches;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class OrderActions {

	static void register(final StandInServer server) {
		// outlets to order for, by name or address
		server.register("GetChnls", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> outlet : server.table("orderOutlets")) {
					if (matches(call.str("search_text"), outlet.get("vname"), outlet.get("addrname"))) {
						rows.add(outletRow(server, outlet, call.str("usrid"), null));
					}
				}
				return StandInServer.resultList(page(rows, call));
			}
		});
		// one level of the category tree; parentid "" is the top level
		server.register("GetMaterielCategorys", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> category : server.table("orderCategories")) {
					if (call.str("parentid").equals(category.get("parentid"))) {
						Map<String, Object> row = new LinkedHashMap<String, Object>();
						row.put("pk_marbasclass", category.get("pk_marbasclass"));
						row.put("materialclasscode", category.get("materialclasscode"));
						row.put("materialclassname", category.get("materialclassname"));
						row.put("ishavechild", String.valueOf(children(server, (String) category.get("pk_marbasclass")).size()));
						rows.add(row);
					}
				}
				return StandInServer.resultList(page(rows, call));
			}
		});
		// products by name or spec, within a category and its sub-categories
		server.register("GetMateriels", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) {
				List<String> categories = null;
				if (call.str("pk_marbasclass").length() > 0) {
					categories = subtree(server, call.str("pk_marbasclass"));
				}
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> product : server.table("orderProducts")) {
					if ((categories == null || categories.contains(product.get("pk_marbasclass")))
							&& matches(call.str("search_text"), product.get("name"), product.get("materialspec"))) {
						rows.add(new LinkedHashMap<String, Object>(product));
					}
				}
				return StandInServer.resultList(page(rows, call));
			}
		});
		// a new order: submitted (state 1) at the current time
		server.register("SaveOrders", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				if (findOutlet(server, call.str("channelnodeid")) == null) {
					throw new StandInServer.Failure(1, "网点不存在");
				}
				List<Map<String, Object>> lines = lines(server, call.str("productlist"));
				Date now = new Date();
				List<Map<String, Object>> orders = server.table("orders");
				Map<String, Object> order = new LinkedHashMap<String, Object>();
				int n = orders.size() + 1;
				while (findOrder(server, String.format("O%03d", n)) != null) {
					n++;
				}
				order.put("orderid", String.format("O%03d", n));
				order.put("vbillno", "DD" + new SimpleDateFormat("yyyyMMdd").format(now) + String.format("%03d", n));
				order.put("usrid", call.str("usrid"));
				order.put("channelnodeid", call.str("channelnodeid"));
				order.put("orderstate", "1");
				order.put("ordertime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now));
				order.put("senddate", call.str("sendDate"));
				order.put("contact_name", call.str("contact_name"));
				order.put("contact_phone", call.str("contact_phone"));
				order.put("lines", lines);
				orders.add(order);
				return StandInServer.map("orderid", order.get("orderid"));
			}
		});
		// an order's new contact, send date and lines; only a submitted order (state 1) changes
		server.register("UpdateOrders", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				Map<String, Object> order = findOrder(server, call.str("orderid"));
				if (order == null) {
					throw new StandInServer.Failure(1, "订单不存在");
				}
				if (!"1".equals(order.get("orderstate"))) {
					throw new StandInServer.Failure(1, "订单已审核，不能修改");
				}
				List<Map<String, Object>> lines = lines(server, call.str("productlist"));
				order.put("senddate", call.str("sendDate"));
				order.put("contact_name", call.str("contact_name"));
				order.put("contact_phone", call.str("contact_phone"));
				order.put("lines", lines);
				return StandInServer.map("orderid", order.get("orderid"));
			}
		});
		// the user's orders of one state, newest first, by outlet name, address or bill number
		server.register("GetOrderlist", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> order : server.table("orders")) {
					Map<String, Object> outlet = findOutlet(server, (String) order.get("channelnodeid"));
					if (call.str("usrid").equals(order.get("usrid")) && call.str("orderstate").equals(order.get("orderstate"))
							&& matches(call.str("search_text"), order.get("vbillno"), outlet == null ? null : outlet.get("vname"),
									outlet == null ? null : outlet.get("addrname"))) {
						rows.add(orderRow(server, order));
					}
				}
				sortDescending(rows, "ordertime");
				return StandInServer.resultList(page(rows, call));
			}
		});
		// one order with its lines
		server.register("GetOrderBlist", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				Map<String, Object> order = findOrder(server, call.str("orderid"));
				if (order == null) {
					throw new StandInServer.Failure(1, "订单不存在");
				}
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				rows.add(orderRow(server, order));
				return StandInServer.resultList(rows);
			}
		});
		// outlets with shipment lines of one status (0 to receive, 1 received), latest first
		server.register("GetOrderconfirmlist", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) {
				String istatus = call.str("istatus");
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> outlet : server.table("orderOutlets")) {
					Map<String, Object> row = outletRow(server, outlet, call.str("usrid"), istatus);
					if (!"0".equals(row.get("sendcount"))
							&& matches(call.str("search_text"), outlet.get("vname"), outlet.get("addrname"))) {
						rows.add(row);
					}
				}
				sortDescending(rows, "0".equals(istatus) ? "senddate" : "receivedate");
				return StandInServer.resultList(page(rows, call));
			}
		});
		// one outlet's shipment lines of one status
		server.register("GetOrderBconfirmlist", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> shipment : shipments(server, call.str("usrid"), call.str("istatus"))) {
					if (call.str("channelnodeid").equals(shipment.get("channelnodeid"))) {
						Map<String, Object> product = findProduct(server, (String) shipment.get("productid"));
						Map<String, Object> row = new LinkedHashMap<String, Object>();
						for (String key : new String[] { "id", "num", "totalrevnum", "sendnum", "finishnum", "productid",
								"dsenddate", "sendman" }) {
							row.put(key, shipment.get(key));
						}
						row.put("name", product == null ? "" : product.get("name"));
						row.put("unit", product == null ? "" : product.get("unit"));
						row.put("materialspec", product == null ? "" : product.get("materialspec"));
						rows.add(row);
					}
				}
				return StandInServer.resultList(page(rows, call));
			}
		});
		// receipt of shipment lines: each named line adds what was received and becomes received
		server.register("UpdateGoodsaccounts", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				List<Map<String, Object>> infos = StandInServer.GSON.fromJson(call.str("reveiveinfo"),
						new TypeToken<List<Map<String, Object>>>() {
						}.getType());
				if (infos == null || infos.isEmpty()) {
					throw new StandInServer.Failure(1, "没有到货信息");
				}
				List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> info : infos) {
					Map<String, Object> shipment = findShipment(server, String.valueOf(info.get("id")));
					if (shipment == null || !"0".equals(shipment.get("istatus"))) {
						throw new StandInServer.Failure(1, "发货单不存在或已确认：" + info.get("id"));
					}
					found.add(shipment);
				}
				String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
				for (int i = 0; i < found.size(); i++) {
					Map<String, Object> shipment = found.get(i);
					int received = toInt(infos.get(i).get("reveivenum"));
					shipment.put("totalrevnum", String.valueOf(toInt(shipment.get("totalrevnum")) + received));
					shipment.put("finishnum", String.valueOf(toInt(shipment.get("finishnum")) + received));
					shipment.put("istatus", "1");
					shipment.put("receivedate", now);
				}
				return StandInServer.map("num", String.valueOf(found.size()));
			}
		});
		// how many shipment lines of the user wait for the receipt to be confirmed (istatus "0")
		server.register("GetOrdercounts", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) {
				List<Object> counts = new ArrayList<Object>();
				counts.add(StandInServer.map("num", String.valueOf(shipments(server, call.str("usrid"), "0").size())));
				return StandInServer.resultList(counts);
			}
		});
	}

	/** the rows of page pageNum (from 1) of pagerows rows */
	private static List<Map<String, Object>> page(List<Map<String, Object>> rows, StandInServer.Call call) {
		int num = Math.max(1, toInt(call.params.get("pageNum")));
		int size = toInt(call.params.get("pagerows"));
		if (size <= 0) {
			return rows;
		}
		int from = Math.min(rows.size(), (num - 1) * size);
		return new ArrayList<Map<String, Object>>(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	private static int toInt(Object value) {
		return (int) StandInServer.number(String.valueOf(value));
	}

	private static void sortDescending(List<Map<String, Object>> rows, final String key) {
		Collections.sort(rows, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return String.valueOf(b.get(key)).compareTo(String.valueOf(a.get(key)));
			}
		});
	}

	/** an outlet as a list row, with its shipment lines (of a status, or all) counted and dated */
	private static Map<String, Object> outletRow(StandInServer server, Map<String, Object> outlet, String usrid, String istatus) {
		Map<String, Object> row = new LinkedHashMap<String, Object>(outlet);
		int count = 0;
		String senddate = "";
		String receivedate = "";
		for (Map<String, Object> shipment : shipments(server, usrid, istatus)) {
			if (outlet.get("pk_channelnode").equals(shipment.get("channelnodeid"))) {
				count++;
				senddate = later(senddate, shipment.get("dsenddate"));
				receivedate = later(receivedate, shipment.get("receivedate"));
			}
		}
		row.put("sendcount", String.valueOf(count));
		row.put("senddate", senddate);
		row.put("receivedate", receivedate);
		return row;
	}

	private static String later(String a, Object b) {
		String s = b == null ? "" : String.valueOf(b);
		return s.compareTo(a) > 0 ? s : a;
	}

	/** an order as the app reads it: website and productlist are JSON texts */
	private static Map<String, Object> orderRow(StandInServer server, Map<String, Object> order) {
		Map<String, Object> outlet = findOutlet(server, (String) order.get("channelnodeid"));
		Map<String, Object> website = new LinkedHashMap<String, Object>();
		website.put("channelname", outlet == null ? "" : outlet.get("vname"));
		website.put("channelnodeid", order.get("channelnodeid"));
		website.put("contact_name", outlet == null ? "" : outlet.get("vlinkman"));
		website.put("contact_phone", outlet == null ? "" : outlet.get("vmobilephone"));
		website.put("chnltype", outlet == null ? "" : outlet.get("chnlname"));
		website.put("addrname", outlet == null ? "" : outlet.get("addrname"));
		List<Map<String, Object>> products = new ArrayList<Map<String, Object>>();
		for (Object o : StandInServer.list(order.get("lines"))) {
			@SuppressWarnings("unchecked")
			Map<String, Object> line = (Map<String, Object>) o;
			Map<String, Object> product = findProduct(server, (String) line.get("productid"));
			Map<String, Object> p = new LinkedHashMap<String, Object>();
			p.put("productid", line.get("productid"));
			p.put("name", product == null ? "" : product.get("name"));
			p.put("materialspec", product == null ? "" : product.get("materialspec"));
			p.put("unit", product == null ? "" : product.get("unit"));
			p.put("num", String.valueOf(toInt(line.get("num"))));
			products.add(p);
		}
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("id", order.get("orderid"));
		row.put("orderid", order.get("orderid"));
		row.put("vbillno", order.get("vbillno"));
		row.put("orderstate", order.get("orderstate"));
		row.put("ordertime", order.get("ordertime"));
		row.put("website", StandInServer.GSON.toJson(website));
		row.put("senddate", order.get("senddate"));
		row.put("contact_name", order.get("contact_name"));
		row.put("contact_phone", order.get("contact_phone"));
		row.put("productlist", StandInServer.GSON.toJson(products));
		return row;
	}

	/** the order lines of a productlist text [{productid, num, ...}]; unknown products or none fail */
	private static List<Map<String, Object>> lines(StandInServer server, String productlist) throws StandInServer.Failure {
		List<Map<String, Object>> items;
		try {
			items = StandInServer.GSON.fromJson(productlist, new TypeToken<List<Map<String, Object>>>() {
			}.getType());
		} catch (RuntimeException e) {
			items = null;
		}
		if (items == null || items.isEmpty()) {
			throw new StandInServer.Failure(1, "订单没有产品");
		}
		List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> item : items) {
			String productid = String.valueOf(item.get("productid"));
			if (findProduct(server, productid) == null) {
				throw new StandInServer.Failure(1, "产品不存在：" + productid);
			}
			Map<String, Object> line = new LinkedHashMap<String, Object>();
			line.put("productid", productid);
			line.put("num", String.valueOf(toInt(item.get("num"))));
			lines.add(line);
		}
		return lines;
	}

	/** the user's shipment lines of a status (null: all) */
	private static List<Map<String, Object>> shipments(StandInServer server, String usrid, String istatus) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> shipment : server.table("orderShipments")) {
			if (usrid.equals(shipment.get("usrid")) && (istatus == null || istatus.equals(shipment.get("istatus")))) {
				found.add(shipment);
			}
		}
		return found;
	}

	private static List<Map<String, Object>> children(StandInServer server, String parentid) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> category : server.table("orderCategories")) {
			if (parentid.equals(category.get("parentid"))) {
				found.add(category);
			}
		}
		return found;
	}

	/** a category's id and the ids of all categories under it */
	private static List<String> subtree(StandInServer server, String id) {
		List<String> ids = new ArrayList<String>();
		ids.add(id);
		for (int i = 0; i < ids.size(); i++) {
			for (Map<String, Object> child : children(server, ids.get(i))) {
				ids.add((String) child.get("pk_marbasclass"));
			}
		}
		return ids;
	}

	static Map<String, Object> findOutlet(StandInServer server, String id) {
		return server.find("orderOutlets", "pk_channelnode", id);
	}

	static Map<String, Object> findProduct(StandInServer server, String id) {
		return server.find("orderProducts", "productid", id);
	}

	static Map<String, Object> findOrder(StandInServer server, String id) {
		return server.find("orders", "orderid", id);
	}

	static Map<String, Object> findShipment(StandInServer server, String id) {
		return server.find("orderShipments", "id", id);
	}
}
