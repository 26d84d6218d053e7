/*
 * Stand-in server actions of the common forms (WA00038: work item forms, CV forms, channel
 * objects and channel application forms; WA00043: agent orders and stock).
 *
 * The server's template and save formats are not in the app's code; the engine
 * (wa.android.libs.commonform) and this stand-in agree on the plainest form carrying what the
 * callers read and write:
 *
 * template (returned with flag 3 when the client's templatepk/ts differ from the template's,
 * else flag 0 and no struct: the client uses its cached copy):
 *   {templatepk, ts, headerbound?:{itemattribute:[E]}, header:[{groupname, itemattribute:[E]}],
 *    body:[{childdocid, groupname, summary:[itemkey], itemattribute:[E]}]}
 *   E = {itemkey, itemname, itemtype (string|number|textarea|date|combo|refertype|address|boolean),
 *        defaultvalue, defaultreferpk, referto, allowempty Y/N, editable Y/N, visible Y/N,
 *        multiselected Y/N, related Y/N, relateditemlist:[itemkey], enumitemlist:[{name, value}],
 *        editformula "a=b*c" (a field whose change is recomputed)}
 * init data: {forminitdata:{hinitvaluelist:[{itemkey, realvalue, showvalue}], binfoinitvaluelist,
 *   bminfoinitvaluelist:[{childdocid, binitvaluelist:[...]}], fomulastruct:[{itemkey, fomula}],
 *   relatedfilterlist:[{itemkey, relateitemlist:[itemkey]}]}}
 * save: the group "cfsavedata", one row per field {childdocid ("" = header), rowno, itemkey,
 *   realvalue, showvalue}; answered {saveformdata:{id, visitid}}.
 * refer values: {archivelist:{type, archive:[{id, code, name}]}}; related values after a choice:
 *   {batchrelatedvalue:{relatevaluelist:[{itemkey, realvalue, showvalue}]}}; the places below a
 *   place: {addressreferto:{address:[{id, name, haslower}]}}; recomputed values:
 *   {computelist:{compute:[{key, value, position, realvalue}]}}.
 * A saved object is kept as {id, kind, values:[save rows], ...} and shown back through the
 * detail shape the app parses: {header:[{group:[{groupid, groupname, row:[{item:[{value name},
 * {value, mode}]}]}]}], body:[{row:[{style, item:[...], child:[{row:[{item:[...]}]}]}]}]}.
 *
 * An object's location: {location:{gps:[{jlongitude, wlatitude, helevation, address}]}}; its
 * related objects (the visits of a channel node): {actionrelatedList:{relateobject:[{id, name,
 * type}]}}. A new application form named like an existing outlet is answered with flag 2 and a
 * notice.
 *
 * Records (standin-data.json): cfTemplates (by kind: workform, cvform, channelform, channelobj,
 * order), cfRefers (by referto), cfAddresses, cfBills (work item forms), cfForms (CV forms),
 * cfAttachments, channelForms (application forms), agentOrders, orderTypes, orderQuerySchemes,
 * inventory, and the settings orderActions (an order's actions) and invConditionDesc (the stock
 * search's hint); channel node edits change "channelnodes".
 */
package standin;

import static standin.StandInServer.map;
import static standin.StandInServer.number;
import static standin.StandInServer.page;
import static standin.StandInServer.str;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds action names to handlers on the given server, with several names often sharing one handler
 * object, and answers each call from the lists that server.table and server.data hold, so a save,
 * edit or delete changes what later list, detail and init calls return. Templates are answered by
 * throwing a Failure: flag 0 when the caller's templatepk and ts match the stored template,
 * otherwise flag 3 carrying the template. Saves go through newRecord, which appends a map of ids,
 * a creation time and the call's "cfsavedata" rows to a table; visitOf can write a visit id into
 * the matching event, and markEntered adds the work item to that event's "entered" list. Detail
 * calls rebuild the display shape from the template's header fields and from the saved body rows
 * grouped by rowno, while elements picks the template by the action name left after stripping a
 * leading get or submit. compute evaluates only those template formulas, built with one of *, + or
 * -, that have the edited field as an operand.
 */
class CommonFormActions {

	static void register(final StandInServer server) {
		// ---- templates and init data
		registerTemplate(server, "getCFTemplateAttribute", "workform");
		registerTemplate(server, "getCVFormTemplate", "cvform");
		registerTemplate(server, "getOrderTemplate", "order");
		server.register("getChannelTemplate", new StandInServer.Action() {
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				return template(server, call, "ChannelObj".equals(call.str("objecttype")) ? "channelobj" : "channelform");
			}
		});
		StandInServer.Action init = new StandInServer.Action() {
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				return initData(server, call);
			}
		};
		for (String a : new String[] { "getCFInitData", "getCVFormObjectInitData", "getChannelObjectInitData", "getOrderInitData" }) {
			server.register(a, init);
		}

		// ---- refers, related values, addresses, formulas
		StandInServer.Action refer = new StandInServer.Action() {
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				return referValues(server, call, true);
			}
		};
		for (String a : new String[] { "getReferValues", "getCVFormReferValues", "getCVFormReferValuesWithFilters",
				"getChannelReferValues" }) {
			server.register(a, refer);
		}
		server.register("getAddBodyReferValues", new StandInServer.Action() {
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				return referValues(server, call, false);
			}
		});
		StandInServer.Action related = new StandInServer.Action() {
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				return relatedValues(server, call);
			}
		};
		for (String a : new String[] { "getBatchReferRelatedValues", "getCVFormBatchReferRelatedValues",
				"getChannelBatchReferRelatedValues", "getOrderBatchReferRelatedValues" }) {
			server.register(a, related);
		}
		StandInServer.Action address = new StandInServer.Action() {
			public Object run(StandInServer.Call call) {
				List<Object> places = new ArrayList<Object>();
				for (Map<String, Object> p : server.table("cfAddresses")) {
					if (call.str("parentid").equals(str(p, "parentid"))) {
						places.add(p);
					}
				}
				return map("addressreferto", map("address", places));
			}
		};
		for (String a : new String[] { "getLowerLevelAddressReferTo", "getCVFormLowerLevelAddressReferTo",
				"getChannelLowerLevelAddressReferTo", "getOrderLowerLevelAddressReferTo" }) {
			server.register(a, address);
		}
		StandInServer.Action formula = new StandInServer.Action() {
			public Object run(StandInServer.Call call) {
				return compute(server, call);
			}
		};
		for (String a : new String[] { "submitFomula", "submitCVFormFomula", "submitChannelFomula", "submitOrderFomula" }) {
			server.register(a, formula);
		}

		// ---- work item forms (the older forms)
		server.register("saveCFData", new StandInServer.Action() {
			public Object run(StandInServer.Call call) {
				Map<String, Object> bill = newRecord(server, "cfBills", "CFB", call);
				bill.put("functioncode", call.str("functioncode"));
				bill.put("pkdoc", call.str("pkdoc"));
				bill.put("winid", call.str("winid"));
				bill.put("visitid", visitOf(server, call.str("eventid"), call.str("visitid")));
				bill.put("workitemid", call.str("workitemid"));
				bill.put("templatekind", "workform");
				markEntered(server, call.str("eventid"), call.str("workitemid"));
				return saved(bill);
			}
		});
		server.register("getCFList", new StandInServer.Action() {
			public Object run(StandInServer.Call call) {
				return billList(server, "cfBills", call);
			}
		});
		server.register("getWorkItemOrderList", new StandInServer.Action() {
			public Object run(StandInServer.Call call) {
				return billList(server, "agentOrders", call);
			}
		});
		server.register("getCFDetail", new StandInServer.Action() {
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				return map("showformdata", detail(server, find(server, "cfBills", call.str("billid")), "workform"));
			}
		});
		server.register("delCFData", new StandInServer.Action() {
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				server.table("cfBills").remove(find(server, "cfBills", call.str("billid")));
				return map("delok", "Y");
			}
		});
		server.register("getCFAttachList", new StandInServer.Action() {
			public Object run(StandInServer.Call call) {
				return map("attendattachlist", attachList(server, call.str("billid"), call.str("attachitemkey")));
			}
		});
		StandInServer.Action attachment = new StandInServer.Action() {
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				for (Map<String, Object> a : server.table("cfAttachments")) {
					if (call.str("fileid").equals(str(a, "fileid"))) {
						Map<String, Object> d = new LinkedHashMap<String, Object>();
						d.put("fileid", a.get("fileid"));
						d.put("filename", a.get("filename"));
						d.put("attachmentcontent", a.get("content"));
						return map("attachmentdetail", d);
					}
				}
				throw new StandInServer.Failure(1, "附件不存在");
			}
		};
		server.register("getCFAttachment", attachment);
		server.register("getCVFormAttachment", attachment);

		// ---- CV forms
		server.register("saveCVFormData", new StandInServer.Action() {
			public Object run(StandInServer.Call call) {
				Map<String, Object> form = newRecord(server, "cfForms", "CVF", call);
				form.put("funcode", first(call.rows("mainfuninfo"), "funcode"));
				form.put("workitemid", call.str("mainid"));
				for (Map<String, Object> p : call.rows("paramitemlist")) {
					form.put(str(p, "itemkey"), str(p, "itemvalue"));
				}
				form.put("visitid", visitOf(server, str(form, "eventid"), str(form, "visitid")));
				markEntered(server, str(form, "eventid"), str(form, "workitemid"));
				// the CV form screen hands the answered id back to the visit as its visit id
				Map<String, Object> answer = new LinkedHashMap<String, Object>();
				answer.put("id", form.get("visitid"));
				answer.put("formid", form.get("id"));
				return map("saveformdata", answer);
			}
		});
		server.register("getCVFormObjectList", new StandInServer.Action() {
			public Object run(StandInServer.Call call) {
				String visitid = "", workitemid = "";
				for (Map<String, Object> p : call.rows("paramitemlist")) {
					if ("visitid".equals(p.get("itemkey"))) {
						visitid = str(p, "itemvalue");
					} else if ("workitemid".equals(p.get("itemkey"))) {
						workitemid = str(p, "itemvalue");
					}
				}
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> f : server.table("cfForms")) {
					if ((visitid.length() == 0 || visitid.equals(str(f, "visitid")))
							&& (workitemid.length() == 0 || workitemid.equals(str(f, "workitemid")))
							&& firstValue(f).contains(call.str("condition"))) {
						rows.add(majorObject(f, str(f, "createtime")));
					}
				}
				return map("majorlist", map("majorobject", page(rows, call, 25)));
			}
		});
		server.register("getCVFormObjectDetail", new StandInServer.Action() {
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				return map("objectdetail", detail(server, find(server, "cfForms", call.str("id")), "cvform"));
			}
		});
		server.register("getCVFormAttachList", new StandInServer.Action() {
			public Object run(StandInServer.Call call) {
				return map("attachmentlist", attachList(server, call.str("objectid"), call.str("attachlistid")));
			}
		});

		// ---- channel objects and application forms
		server.register("getChannelGroupButtonList", new StandInServer.Action() {
			public Object run(StandInServer.Call call) {
				List<Object> buttons = new ArrayList<Object>();
				if ("ChannelForm".equals(call.str("type"))) {
					String[][] states = { { "全部", "" }, { "待审批", "1" }, { "已审批", "2" } };
					for (String[] st : states) {
						Map<String, Object> b = new LinkedHashMap<String, Object>();
						b.put("name", st[0]);
						b.put("code", st[1]);
						b.put("count", String.valueOf(countForms(server, st[1])));
						buttons.add(b);
					}
				}
				return map("messagelistinfo", map("buttonlist", buttons));
			}
		});
		server.register("getChannelObjectList", new StandInServer.Action() {
			public Object run(StandInServer.Call call) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				String condition = call.str("condition");
				if ("ChannelObj".equals(call.str("objecttype"))) {
					for (Map<String, Object> n : server.table("channelnodes")) {
						if (str(n, "name").contains(condition) || str(n, "code").contains(condition)) {
							Map<String, Object> row = new LinkedHashMap<String, Object>();
							row.put("id", n.get("id"));
							row.put("name", n.get("name"));
							row.put("item", items(str(n, "name"), str(n, "address")));
							rows.add(row);
						}
					}
				} else {
					String status = call.str("statuscode");
					for (Map<String, Object> f : server.table("channelForms")) {
						String name = value(f, "vname");
						if ((status.length() == 0 || status.equals(str(f, "status"))) && name.contains(condition)) {
							Map<String, Object> row = new LinkedHashMap<String, Object>();
							row.put("id", f.get("id"));
							row.put("name", name);
							row.put("item", items(name, "1".equals(str(f, "status")) ? "待审批" : "已审批", str(f, "createtime")));
							rows.add(row);
						}
					}
				}
				return map("majorlist", map("majorobject", page(rows, call, 20)));
			}
		});
		server.register("getChannelObjectDetail", new StandInServer.Action() {
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				Map<String, Object> form = find(server, "channelForms", call.str("id"));
				Map<String, Object> detail = detail(server, form, "channelform");
				List<Object> gps = new ArrayList<Object>();
				if (form.get("location") instanceof Map && str((Map<?, ?>) form.get("location"), "jlongitude").length() > 0) {
					gps.add(form.get("location"));
				}
				detail.put("gpslist", gps);
				return map("objectdetail", detail);
			}
		});
		server.register("getChannelActionList", new StandInServer.Action() {
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				List<Object> actions = new ArrayList<Object>();
				if ("ChannelObj".equals(call.str("objecttype"))) {
					actions.add(action("编辑", "edit"));
				} else if ("1".equals(str(find(server, "channelForms", call.str("id")), "status"))) {
					actions.add(action("修改", "edit"));
					actions.add(action("收回", "return"));
				}
				return map("actionlist", map("action", actions));
			}
		});
		server.register("submitChannelAction", new StandInServer.Action() {
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				Map<String, Object> form = find(server, "channelForms", call.str("id"));
				if ("return".equals(call.str("actiontype"))) {
					server.table("channelForms").remove(form);
				}
				return map("actionlist", map("result", "OK"));
			}
		});
		server.register("saveChannelData", new StandInServer.Action() {
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				if ("ChannelObj".equals(call.str("objecttype"))) {
					Map<String, Object> node = find(server, "channelnodes", call.str("mainid"));
					for (Map<String, Object> r : call.rows("cfsavedata")) {
						if ("".equals(str(r, "childdocid")) && node.containsKey(str(r, "itemkey"))) {
							node.put(str(r, "itemkey"), str(r, "realvalue"));
						}
					}
					return saved(node);
				}
				if (value(call.rows("cfsavedata"), "vname").length() == 0) {
					throw new StandInServer.Failure(1, "网点名称不能为空");
				}
				// a new outlet named like an existing one needs the user's attention (flag 2)
				for (Map<String, Object> n : server.table("channelnodes")) {
					if (call.str("mainid").length() == 0 && str(n, "name").equals(value(call.rows("cfsavedata"), "vname"))) {
						throw new StandInServer.Failure(2, "已有同名网点：" + str(n, "name"));
					}
				}
				Map<String, Object> form;
				if (call.str("mainid").length() > 0) {
					form = find(server, "channelForms", call.str("mainid"));
					form.put("values", call.rows("cfsavedata"));
				} else {
					form = newRecord(server, "channelForms", "CHF", call);
					form.put("status", "1");
				}
				List<Map<String, Object>> loc = call.rows("channellocation");
				if (!loc.isEmpty()) {
					form.put("location", loc.get(0));
				}
				return saved(form);
			}
		});

		// ---- an object's location and its related objects (providers with no screen)
		server.register("getActionLocation", new StandInServer.Action() {
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				List<Object> gps = new ArrayList<Object>();
				Map<String, Object> node = ChannelActions.findNode(server, call.str("id"));
				if (node != null) {
					Map<String, Object> g = new LinkedHashMap<String, Object>();
					for (String k : new String[] { "jlongitude", "wlatitude", "helevation", "address" }) {
						g.put(k, str(node, k));
					}
					gps.add(g);
				} else {
					Object loc = find(server, "channelForms", call.str("id")).get("location");
					if (loc != null) {
						gps.add(loc);
					}
				}
				return map("location", map("gps", gps));
			}
		});
		server.register("getActionRelatedList", new StandInServer.Action() {
			public Object run(StandInServer.Call call) {
				List<Object> related = new ArrayList<Object>();
				for (Map<String, Object> e : server.table("events")) {
					if (call.str("contextid").equals(str(e, "channelid"))) {
						Map<String, Object> r = new LinkedHashMap<String, Object>();
						r.put("id", e.get("eventid"));
						r.put("name", e.get("theme"));
						r.put("type", call.str("relatetype"));
						related.add(r);
					}
				}
				return map("actionrelatedList", map("relateobject", related));
			}
		});

		// ---- agent orders, order types, stock (WA00043)
		server.register("saveOrder", new StandInServer.Action() {
			public Object run(StandInServer.Call call) {
				Map<String, Object> order = newRecord(server, "agentOrders", "AO", call);
				for (Map<String, Object> p : call.rows("prerequisite")) {
					order.put(str(p, "itemkey"), str(p, "itemvalue"));
				}
				order.put("ordertype", call.str("ordertype"));
				order.put("visitid", visitOf(server, str(order, "eventid"), str(order, "visitid")));
				order.put("templatekind", "order");
				markEntered(server, str(order, "eventid"), str(order, "workitemid"));
				return saved(order);
			}
		});
		server.register("getOrderDetail", new StandInServer.Action() {
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				return map("objectdetail", detail(server, find(server, "agentOrders", call.str("id")), "order"));
			}
		});
		server.register("getOrderDetailDetail", new StandInServer.Action() {
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				String id = "";
				for (Map<String, Object> p : call.rows("paramlist")) {
					if ("id".equals(p.get("itemkey"))) {
						id = str(p, "itemvalue");
					}
				}
				return map("objectdetail", detail(server, find(server, "agentOrders", id), "order"));
			}
		});
		server.register("getOrderActionList", new StandInServer.Action() {
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				find(server, "agentOrders", call.str("id"));
				return map("actionlist", map("action", server.setting("orderActions")));
			}
		});
		server.register("delOrder", new StandInServer.Action() {
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				server.table("agentOrders").remove(find(server, "agentOrders", call.str("id")));
				return map("delok", "Y");
			}
		});
		server.register("getOrderList", new StandInServer.Action() {
			public Object run(StandInServer.Call call) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> o : server.table("agentOrders")) {
					String customer = value(o, "customer");
					if (customer.contains(call.str("condition"))) {
						Map<String, Object> row = new LinkedHashMap<String, Object>();
						row.put("id", o.get("id"));
						row.put("customer", customer);
						row.put("date", o.get("createtime"));
						rows.add(row);
					}
				}
				return map("orderlist", map("order", page(rows, call, 25)));
			}
		});
		server.register("getOrderQueryScheme", new StandInServer.Action() {
			public Object run(StandInServer.Call call) {
				List<Object> schemes = new ArrayList<Object>();
				for (Map<String, Object> q : server.table("orderQuerySchemes")) {
					if (call.str("objecttype").equals(q.get("objecttype"))) {
						Map<String, Object> s = new LinkedHashMap<String, Object>();
						s.put("id", q.get("id"));
						s.put("name", q.get("name"));
						schemes.add(s);
					}
				}
				return map("schemelist", map("scheme", schemes));
			}
		});
		server.register("getOrderType", new StandInServer.Action() {
			public Object run(StandInServer.Call call) {
				return map("orderbnstypelist", map("orderbnstype", server.table("orderTypes")));
			}
		});
		server.register("getInvCount", new StandInServer.Action() {
			public Object run(StandInServer.Call call) {
				List<Object> items = new ArrayList<Object>();
				Object ids = call.params.get("invidlist");
				for (Object id : ids instanceof List ? (List<?>) ids : new ArrayList<Object>()) {
					for (Map<String, Object> inv : server.table("inventory")) {
						if (String.valueOf(id).equals(inv.get("invid"))) {
							items.add(inv);
						}
					}
				}
				return map("invcntlist", map("invcntitem", items));
			}
		});
		server.register("getInvList", new StandInServer.Action() {
			public Object run(StandInServer.Call call) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> inv : server.table("inventory")) {
					if (str(inv, "invname").contains(call.str("condition"))) {
						rows.add(inv);
					}
				}
				return map("availabledlist", map("inventory", page(rows, call, 25)));
			}
		});
		server.register("getConditionDescription", new StandInServer.Action() {
			public Object run(StandInServer.Call call) {
				return map("searchcondition", map("conditiondesc", server.setting("invConditionDesc")));
			}
		});
		server.register("getInvCnt", new StandInServer.Action() {
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				for (Map<String, Object> inv : server.table("inventory")) {
					if (call.str("invid").equals(inv.get("invid"))) {
						Map<String, Object> info = new LinkedHashMap<String, Object>();
						info.put("invid", inv.get("invid"));
						info.put("invname", inv.get("invname"));
						List<Object> stores = new ArrayList<Object>();
						Map<String, Object> store = new LinkedHashMap<String, Object>();
						store.put("storename", inv.get("storename"));
						store.put("cnt", inv.get("cnt"));
						stores.add(store);
						info.put("store", stores);
						return map("availableinfo", info);
					}
				}
				throw new StandInServer.Failure(1, "没有该物料");
			}
		});
	}

	// ------------------------------------------------------------------ templates

	private static void registerTemplate(final StandInServer server, String action, final String kind) {
		server.register(action, new StandInServer.Action() {
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				return template(server, call, kind);
			}
		});
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> templateOf(StandInServer server, String kind) {
		Map<String, Object> all = (Map<String, Object>) server.data.get("cfTemplates");
		return (Map<String, Object>) all.get(kind);
	}

	/** flag 3 with the template, or flag 0 (no struct) when the client has it cached */
	static Object template(StandInServer server, StandInServer.Call call, String kind) throws StandInServer.Failure {
		Map<String, Object> t = templateOf(server, kind);
		if (str(t, "templatepk").equals(call.str("templatepk")) && str(t, "ts").equals(call.str("ts"))) {
			throw new StandInServer.Failure(0, "");
		}
		throw new StandInServer.Failure(3, "", t);
	}

	/** the header values of the object to edit (by id), or those a new one starts with */
	static Object initData(StandInServer server, StandInServer.Call call) {
		List<Object> values = new ArrayList<Object>();
		String id = call.str("id");
		if ("ChannelObj".equals(call.str("objecttype")) && id.length() > 0) {
			for (Map<String, Object> n : server.table("channelnodes")) {
				if (id.equals(n.get("id"))) {
					for (Map.Entry<String, Object> e : n.entrySet()) {
						values.add(initValue(e.getKey(), String.valueOf(e.getValue()), String.valueOf(e.getValue())));
					}
				}
			}
		} else if ("ChannelForm".equals(call.str("objecttype")) && id.length() > 0) {
			for (Map<String, Object> f : server.table("channelForms")) {
				if (id.equals(f.get("id"))) {
					for (Map<String, Object> r : rows(f)) {
						values.add(initValue(str(r, "itemkey"), str(r, "realvalue"), str(r, "showvalue")));
					}
				}
			}
		} else {
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			values.add(initValue("billdate", today, today));
			if (call.user != null) {
				values.add(initValue("salesman", call.userId(), String.valueOf(call.user.get("username"))));
			}
		}
		Map<String, Object> init = new LinkedHashMap<String, Object>();
		init.put("hinitvaluelist", values);
		List<Object> fomulas = new ArrayList<Object>();
		List<Object> filters = new ArrayList<Object>();
		for (Map<String, Object> e : elements(server, call)) {
			if (str(e, "editformula").length() > 0) {
				Map<String, Object> f = new LinkedHashMap<String, Object>();
				f.put("itemkey", e.get("itemkey"));
				f.put("fomula", e.get("editformula"));
				fomulas.add(f);
			}
			if (e.get("filterby") instanceof List) {
				Map<String, Object> f = new LinkedHashMap<String, Object>();
				f.put("itemkey", e.get("itemkey"));
				f.put("relateitemlist", e.get("filterby"));
				filters.add(f);
			}
		}
		init.put("fomulastruct", fomulas);
		init.put("relatedfilterlist", filters);
		return map("forminitdata", init);
	}

	/** the fields of the template a call's form uses */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> elements(StandInServer server, StandInServer.Call call) {
		String kind;
		String action = call.actionType.replaceFirst("^(get|submit)", "");
		if (action.startsWith("CVForm")) {
			kind = "cvform";
		} else if (action.startsWith("Order")) {
			kind = "order";
		} else if (action.startsWith("Channel")) {
			kind = "ChannelObj".equals(call.str("objecttype")) || "ChannelObj".equals(call.str("type")) ? "channelobj" : "channelform";
		} else {
			kind = "workform";
		}
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		Map<String, Object> t = templateOf(server, kind);
		for (String part : new String[] { "header", "body" }) {
			if (t.get(part) instanceof List) {
				for (Object g : (List<Object>) t.get(part)) {
					all.addAll((List<Map<String, Object>>) ((Map<String, Object>) g).get("itemattribute"));
				}
			}
		}
		return all;
	}

	// ------------------------------------------------------------------ refers, formulas

	@SuppressWarnings("unchecked")
	static Object referValues(StandInServer server, StandInServer.Call call, boolean paging) {
		Map<String, Object> refers = (Map<String, Object>) server.data.get("cfRefers");
		List<Map<String, Object>> all = (List<Map<String, Object>>) refers.get(call.str("referto"));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		if (all != null) {
			for (Map<String, Object> r : all) {
				boolean keep = str(r, "name").contains(call.str("condition")) || str(r, "code").contains(call.str("condition"));
				for (Map<String, Object> f : call.rows("submitfilter")) {
					String want = str(f, "rfvalue");
					if (want.length() > 0 && r.containsKey(str(f, "rfkey")) && !want.equals(str(r, str(f, "rfkey")))) {
						keep = false;
					}
				}
				if (keep) {
					rows.add(r);
				}
			}
		}
		Map<String, Object> list = new LinkedHashMap<String, Object>();
		list.put("type", call.str("referto"));
		list.put("archive", paging ? page(rows, call, 25) : rows);
		return map("archivelist", list);
	}

	/** after a refer choice: the chosen record's other values for the related fields */
	@SuppressWarnings("unchecked")
	static Object relatedValues(StandInServer server, StandInServer.Call call) {
		List<Object> values = new ArrayList<Object>();
		Map<String, Object> refers = (Map<String, Object>) server.data.get("cfRefers");
		for (Map<String, Object> item : call.rows("refertoitemlist")) {
			for (Object list : refers.values()) {
				for (Map<String, Object> r : (List<Map<String, Object>>) list) {
					if (str(item, "pkvalue").equals(str(r, "id")) && r.get("related") instanceof Map) {
						for (Map.Entry<String, Object> e : ((Map<String, Object>) r.get("related")).entrySet()) {
							values.add(initValue(e.getKey(), String.valueOf(e.getValue()), String.valueOf(e.getValue())));
						}
					}
				}
			}
		}
		return map("batchrelatedvalue", map("relatevaluelist", values));
	}

	/** evaluates the template's formulas ("a=b*c", "a=b+c", "a=b-c") that use the changed field */
	static Object compute(StandInServer server, StandInServer.Call call) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		String changed = null;
		String position = "h";
		for (Map<String, Object> r : call.rows("submitfomula")) {
			values.put(str(r, "itemkey"), str(r, "realvalue"));
			if ("edit".equals(str(r, "action"))) {
				changed = str(r, "itemkey");
				position = str(r, "position");
			}
		}
		List<Object> result = new ArrayList<Object>();
		List<String> formulas = new ArrayList<String>();
		for (Map<String, Object> e : elements(server, call)) {
			if (str(e, "editformula").length() > 0 && !formulas.contains(str(e, "editformula"))) {
				formulas.add(str(e, "editformula"));
			}
		}
		for (String formula : formulas) {
			String[] parts = formula.split("=");
			String expr = parts[1];
			char op = expr.contains("*") ? '*' : expr.contains("+") ? '+' : '-';
			String[] args = expr.split("[*+\\-]");
			if (changed == null || !(args[0].equals(changed) || args[1].equals(changed)) || !values.containsKey(parts[0])) {
				continue;
			}
			double a = number(values.get(args[0])), b = number(values.get(args[1]));
			double v = op == '*' ? a * b : op == '+' ? a + b : a - b;
			String text = String.format("%.2f", v);
			Map<String, Object> c = new LinkedHashMap<String, Object>();
			c.put("key", parts[0]);
			c.put("value", text);
			c.put("position", position);
			c.put("realvalue", text);
			result.add(c);
		}
		return map("computelist", map("compute", result));
	}

	// ------------------------------------------------------------------ saved objects

	static Map<String, Object> newRecord(StandInServer server, String table, String prefix, StandInServer.Call call) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("id", prefix + (100 + server.table(table).size() + 1) + "_" + System.nanoTime() % 1000);
		r.put("userid", call.userId());
		r.put("eventid", call.str("eventid"));
		r.put("visitid", call.str("visitid"));
		r.put("workitemid", call.str("workitemid"));
		r.put("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		r.put("values", call.rows("cfsavedata"));
		server.table(table).add(r);
		return r;
	}

	static Object saved(Map<String, Object> record) {
		Map<String, Object> s = new LinkedHashMap<String, Object>();
		s.put("id", record.get("id"));
		s.put("visitid", str(record, "visitid"));
		return map("saveformdata", s);
	}

	/** the event's visit; a save in an event without one starts it */
	static String visitOf(StandInServer server, String eventid, String visitid) {
		if (visitid.length() > 0) {
			return visitid;
		}
		for (Map<String, Object> e : server.table("events")) {
			if (eventid.equals(e.get("eventid"))) {
				if (str(e, "visitid").length() == 0) {
					e.put("visitid", "V" + eventid);
				}
				return str(e, "visitid");
			}
		}
		return "";
	}

	/** records that a work item of an event was entered (the event's "entered" list) */
	@SuppressWarnings("unchecked")
	static void markEntered(StandInServer server, String eventid, String workitemid) {
		for (Map<String, Object> e : server.table("events")) {
			if (eventid.equals(e.get("eventid"))) {
				List<Object> entered = (List<Object>) e.get("entered");
				if (entered == null) {
					entered = new ArrayList<Object>();
					e.put("entered", entered);
				}
				if (!entered.contains(workitemid)) {
					entered.add(workitemid);
				}
			}
		}
	}

	static Object billList(StandInServer server, String table, StandInServer.Call call) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> b : server.table(table)) {
			if (call.str("workitemid").equals(str(b, "workitemid")) && call.str("visitid").equals(str(b, "visitid"))) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("billid", b.get("id"));
				row.put("billname", firstValue(b));
				row.put("submittime", b.get("createtime"));
				rows.add(row);
			}
		}
		return map("formlistdata", map("worksubmit", page(rows, call, 25)));
	}

	static Map<String, Object> find(StandInServer server, String table, String id) throws StandInServer.Failure {
		Map<String, Object> r = server.find(table, "id", id);
		if (r == null) {
			throw new StandInServer.Failure(1, "数据不存在");
		}
		return r;
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> rows(Map<String, Object> record) {
		Object v = record.get("values");
		return v instanceof List ? (List<Map<String, Object>>) v : new ArrayList<Map<String, Object>>();
	}

	static String value(Map<String, Object> record, String itemkey) {
		return value(rows(record), itemkey);
	}

	static String value(List<Map<String, Object>> rows, String itemkey) {
		for (Map<String, Object> r : rows) {
			if ("".equals(str(r, "childdocid")) && itemkey.equals(r.get("itemkey"))) {
				return str(r, "showvalue");
			}
		}
		return "";
	}

	static String firstValue(Map<String, Object> record) {
		for (Map<String, Object> r : rows(record)) {
			if ("".equals(str(r, "childdocid")) && str(r, "showvalue").length() > 0) {
				return str(r, "showvalue");
			}
		}
		return str(record, "id");
	}

	/**
	 * A saved object in the detail shape: one header group per template header group (each field
	 * a row "name: value", file and picture fields with their mode), one body row per body line.
	 */
	@SuppressWarnings("unchecked")
	static Map<String, Object> detail(StandInServer server, Map<String, Object> record, String kind) {
		Map<String, Object> t = templateOf(server, kind);
		List<Object> groups = new ArrayList<Object>();
		int g = 0;
		for (Object o : (List<Object>) t.get("header")) {
			Map<String, Object> group = (Map<String, Object>) o;
			List<Object> rowList = new ArrayList<Object>();
			for (Map<String, Object> e : (List<Map<String, Object>>) group.get("itemattribute")) {
				String v = value(record, str(e, "itemkey"));
				if ("N".equals(e.get("visible")) && v.length() == 0) {
					continue;
				}
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("item", itemPair(str(e, "itemname"), v, str(e, "mode")));
				rowList.add(row);
			}
			Map<String, Object> gm = new LinkedHashMap<String, Object>();
			gm.put("groupid", "G" + (++g));
			gm.put("groupname", group.get("groupname"));
			gm.put("row", rowList);
			groups.add(gm);
		}
		List<Object> header = new ArrayList<Object>();
		header.add(map("group", groups));
		List<Object> bodyRows = new ArrayList<Object>();
		Map<String, List<Object>> lines = new LinkedHashMap<String, List<Object>>();
		for (Map<String, Object> r : rows(record)) {
			if (str(r, "childdocid").length() > 0) {
				String key = str(r, "rowno");
				if (!lines.containsKey(key)) {
					lines.put(key, new ArrayList<Object>());
				}
				lines.get(key).add(map("item", itemPair(nameOf(t, str(r, "itemkey")), str(r, "showvalue"), "")));
			}
		}
		for (List<Object> childRows : lines.values()) {
			Map<String, Object> first = (Map<String, Object>) childRows.get(0);
			List<Object> firstItems = (List<Object>) first.get("item");
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("style", "2");
			row.put("item", firstItems);
			List<Object> child = new ArrayList<Object>();
			child.add(map("row", childRows));
			row.put("child", child);
			bodyRows.add(row);
		}
		Map<String, Object> detail = new LinkedHashMap<String, Object>();
		// work item forms show each body line as one row opening its fields (style 3)
		detail.put("style", "workform".equals(kind) ? "3" : "2");
		detail.put("header", header);
		List<Object> body = new ArrayList<Object>();
		if (!bodyRows.isEmpty()) {
			body.add(map("row", bodyRows));
		}
		detail.put("body", body);
		return detail;
	}

	@SuppressWarnings("unchecked")
	static String nameOf(Map<String, Object> template, String itemkey) {
		for (Object o : (List<Object>) template.get("body")) {
			for (Map<String, Object> e : (List<Map<String, Object>>) ((Map<String, Object>) o).get("itemattribute")) {
				if (itemkey.equals(e.get("itemkey"))) {
					return str(e, "itemname");
				}
			}
		}
		return itemkey;
	}

	static List<Object> itemPair(String name, String value, String mode) {
		List<Object> items = new ArrayList<Object>();
		Map<String, Object> n = new LinkedHashMap<String, Object>();
		n.put("@name", name);
		n.put("value", name);
		n.put("mode", "");
		items.add(n);
		Map<String, Object> v = new LinkedHashMap<String, Object>();
		v.put("@name", name);
		v.put("value", value);
		v.put("mode", mode);
		items.add(v);
		return items;
	}

	static Object attachList(StandInServer server, String objectid, String attachitemkey) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> a : server.table("cfAttachments")) {
			if (objectid.equals(str(a, "objectid")) && (attachitemkey.length() == 0 || attachitemkey.equals(str(a, "attachitemkey")))) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				for (String k : new String[] { "fileid", "filename", "filesize", "filetype", "downflag" }) {
					row.put(k, a.get(k));
				}
				list.add(row);
			}
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("count", String.valueOf(list.size()));
		m.put("attachment", list);
		return m;
	}

	static int countForms(StandInServer server, String status) {
		int n = 0;
		for (Map<String, Object> f : server.table("channelForms")) {
			if (status.length() == 0 || status.equals(str(f, "status"))) {
				n++;
			}
		}
		return n;
	}

	static Map<String, Object> majorObject(Map<String, Object> record, String line) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("id", record.get("id"));
		row.put("name", firstValue(record));
		row.put("item", items(line));
		return row;
	}

	static List<Object> items(String... values) {
		List<Object> items = new ArrayList<Object>();
		for (String v : values) {
			items.add(map("value", v));
		}
		return items;
	}

	static Map<String, Object> action(String name, String type) {
		Map<String, Object> a = new LinkedHashMap<String, Object>();
		a.put("actionname", name);
		a.put("type", type);
		return a;
	}

	static Map<String, Object> initValue(String key, String real, String show) {
		Map<String, Object> v = new LinkedHashMap<String, Object>();
		v.put("itemkey", key);
		v.put("realvalue", real);
		v.put("showvalue", show);
		return v;
	}

	static String first(List<Map<String, Object>> rows, String key) {
		return rows.isEmpty() ? "" : str(rows.get(0), key);
	}
}
