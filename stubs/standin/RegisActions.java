/*
 * Stand-in server actions of the marketing-activity registrations and inspections (component
 * WA00038), and of the activity applications. Records: "regisBills" (a registration bill with
 * its head fields and its "lines", one per customer/shop), "regisPersons" (the persons a bill can
 * be assigned to), "regisImages" (every photo, seeded or uploaded, keyed by imageindex) and
 * "applies" (activity applications with their approval history). The app's saves change these
 * records: person assignments (bill "persons"), ends ("dcsj" of a line), inspection reports (bill
 * "inspection"), uploaded photos and sign-ins ("qzsj", "notes", "price", "dcnotes" of a line).
 *
 * Lists answer every matching row ("rows" = "" or absent) or the first N rows ("rows" = N).
 */
package standin;

import static standin.StandInServer.asMap;
import static standin.StandInServer.contains;
import static standin.StandInServer.str;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Registers the registration, inspection and application actions by name on the given
 * StandInServer; each action reads its call's parameters and answers from the server's shared
 * tables. A bill is found by its billno or by the pk of one of its lines, and rows take a line's
 * own value for a field before the bill's. The submit actions change those records in place
 * (photos, sign-ins, persons, ends, inspection results), so later list and detail calls answer
 * with the changes.
 */
class RegisActions {

	/** head fields of getActivityRegisDetail_factory: all of them must be present */
	private static final String[] HEAD = {"szdw", "edate1", "notes_check", "hbje", "billdate", "billmaker", "fincode_desc",
			"cost_type", "tel", "ad_link_man", "act_post", "bzirkt", "actual_amount", "pk_yactb", "act_brand", "atm", "dealer",
			"zjqk", "company_sub", "title_r", "billno", "ze_zsprdid", "edate", "ze_zsprdida", "act_type", "maktx", "sdate1",
			"opinion", "note", "zassume_free", "iscu", "status_r", "cdmc", "region_mkt", "regis_person", "relation", "pkh",
			"regist_no", "act_menge", "content", "add_assume_amt", "register_tel", "company", "act_province", "atm_type", "sdate",
			"act_form", "notes", "dealer_type", "creator"};

	/** fields of getCustomRegisDetailList: all of them must be present */
	private static final String[] LINE = {"szdw", "phone", "location", "cost_type", "tel", "user_code", "ad_link_man", "act_post",
			"actual_amount", "pk_yactb", "act_brand", "dealer", "zjqk", "ze_zsprdid", "edate", "ze_zsprdida", "maktx",
			"zassume_free", "pos_name", "title_r", "cdmc", "regis_person", "relation", "qzsj", "regist_no", "act_menge",
			"ze_medium_name", "add_assume_amt", "user_name", "address", "act_province", "sdate", "act_form", "billno", "notes",
			"act_address", "mobile", "ze_zsqty", "ze_zsqtya", "price", "dcnotes"};

	/** fields of a list row */
	private static final String[] ROW = {"title_r", "billno", "dealer", "add_assume_amt", "pos_name", "ad_link_man", "cost_type",
			"maktx", "act_menge", "actual_amount", "act_brand", "ze_medium_name", "act_province", "act_form", "sdate", "edate",
			"qzsj", "dcsj", "name", "pk_actregist_b", "modifiedtime", "notes", "lat", "lon", "num"};

	static void register(final StandInServer server) {
		// by shop: one row per line
		server.register("getActivityRegis_Custom_Inspector", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) {
				List<Object> rows = new ArrayList<Object>();
				for (Map<String, Object> bill : server.table("regisBills")) {
					for (Map<String, Object> line : lines(bill)) {
						if (contains(str(line, "customname"), call.str("customname")) && contains(str(bill, "title_r"), call.str("activityname"))) {
							rows.add(listRow(bill, line, str(line, "pk_actregist_b")));
						}
					}
				}
				return StandInServer.resultList(first(rows, call.str("rows")));
			}
		});
		// by title: one row per bill, for the bills with a line matching the customer name
		server.register("getActivityRegis_Title_Inspector", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) {
				List<Object> rows = new ArrayList<Object>();
				for (Map<String, Object> bill : server.table("regisBills")) {
					if (!contains(str(bill, "title_r"), call.str("activityname"))) {
						continue;
					}
					for (Map<String, Object> line : lines(bill)) {
						if (contains(str(line, "customname"), call.str("customname"))) {
							rows.add(listRow(bill, line, str(bill, "billno")));
							break;
						}
					}
				}
				return StandInServer.resultList(first(rows, call.str("rows")));
			}
		});
		// the lines near a position (within the "nearby" setting, metres)
		server.register("getNearActivityRegis", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				if (call.str("radius").length() > 0) {
					return nearCustomers(server, call);
				}
				double lat = parse(call.str("lat"));
				double lon = parse(call.str("lon"));
				double radius = parse(str(asMap(server.data.get("regisSettings")), "nearby"));
				List<Object> rows = new ArrayList<Object>();
				for (Map<String, Object> bill : server.table("regisBills")) {
					for (Map<String, Object> line : lines(bill)) {
						if (str(line, "lat").length() > 0 && ChannelActions.distance(lat, lon, parse(str(line, "lat")), parse(str(line, "lon"))) <= radius) {
							rows.add(listRow(bill, line, str(line, "pk_actregist_b")));
						}
					}
				}
				return StandInServer.resultList(rows);
			}
		});
		server.register("getActivityRegisDetail_factory", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				Map<String, Object> bill = bill(server, call.str("itemno"));
				if (bill == null) {
					bill = bill(server, call.str("billno"));
				}
				if (bill == null) {
					throw new StandInServer.Failure(1, "没有该登记：" + call.str("itemno"));
				}
				Map<String, Object> head = new LinkedHashMap<String, Object>();
				for (String key : HEAD) {
					head.put(key, str(bill, key));
				}
				head.put("regis_person", personNames(server, bill));
				List<Object> body = new ArrayList<Object>();
				for (Map<String, Object> line : lines(bill)) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("rowno", str(line, "pk_actregist_b"));
					row.put("type", String.valueOf(images(server, str(line, "pk_actregist_b"), false).size()));
					row.put("customname", str(line, "customname"));
					row.put("customcode", str(line, "customcode"));
					body.add(row);
				}
				head.put("bodyVOs", body);
				return StandInServer.resultList(new ArrayList<Object>(Arrays.asList((Object) head)));
			}
		});
		server.register("getCustomRegisDetailList", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				Map<String, Object> bill = bill(server, call.str("rowno"));
				Map<String, Object> line = line(bill, call.str("rowno"));
				if (line == null) {
					throw new StandInServer.Failure(1, "没有该登记明细：" + call.str("rowno"));
				}
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				for (String key : LINE) {
					row.put(key, line.containsKey(key) ? str(line, key) : str(bill, key));
				}
				row.put("pos_name", str(line, "customname"));
				row.put("regis_person", personNames(server, bill));
				// imageinfo: the caller's own kind of photos (a salesman's, or an inspector's); imageinfoywy: the salesman's
				boolean inspector = "督查APP".equals(call.str("usertype"));
				row.put("imageinfo", imageRows(images(server, str(line, "pk_actregist_b"), !inspector)));
				row.put("imageinfoywy", imageRows(images(server, str(line, "pk_actregist_b"), true)));
				return StandInServer.resultList(new ArrayList<Object>(Arrays.asList((Object) row)));
			}
		});
		server.register("validateMobileUploadImage", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				Map<String, Object> line = line(bill(server, call.str("pk_b")), call.str("pk_b"));
				if (line == null) {
					throw new StandInServer.Failure(1, "没有该登记明细：" + call.str("pk_b"));
				}
				boolean located = str(line, "lat").length() > 0 && str(line, "lon").length() > 0;
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("isStructure", "Y");
				row.put("islonlat", located ? "Y" : "N");
				row.put("latitude", str(line, "lat"));
				row.put("longitude", str(line, "lon"));
				row.put("distance", str(asMap(server.data.get("regisSettings")), "photodistance"));
				row.put("message", located ? "" : "门店未维护经纬度");
				return StandInServer.resultList(new ArrayList<Object>(Arrays.asList((Object) row)));
			}
		});
		server.register("getImageByIndex", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				Map<String, Object> image = server.find("regisImages", "imageindex", call.str("imageindex"));
				if (image == null) {
					throw new StandInServer.Failure(1, "没有该照片：" + call.str("imageindex"));
				}
				Map<String, Object> row = StandInServer.map("imageinfo", str(image, "data"));
				return StandInServer.resultList(new ArrayList<Object>(Arrays.asList((Object) row)));
			}
		});
		// photos and sign-in of a line; an inspector's remark "spyj=..&sp=.." is the inspection note
		server.register("getSubmit_Regis_Person", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				Map<String, Object> line = line(bill(server, call.str("rowno")), call.str("rowno"));
				if (line == null) {
					throw new StandInServer.Failure(1, "没有该登记明细：" + call.str("rowno"));
				}
				boolean inspector = "督查APP".equals(call.str("usertype"));
				List<Map<String, Object>> photos = new ArrayList<Map<String, Object>>();
				if (call.str("imageInfoList").trim().startsWith("[")) {
					photos = StandInServer.GSON.fromJson(call.str("imageInfoList"), new TypeToken<List<Map<String, Object>>>() {
					}.getType());
				}
				String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
				for (Map<String, Object> photo : photos) {
					if (str(photo, "imageindex").length() > 0) {
						continue; // a photo the server already keeps, sent back with the new ones
					}
					Map<String, Object> image = new LinkedHashMap<String, Object>();
					image.put("imageindex", "IMG" + (server.table("regisImages").size() + 1));
					image.put("line", str(line, "pk_actregist_b"));
					image.put("ywy", inspector ? "N" : "Y");
					image.put("imageaddress", str(photo, "imageaddress"));
					image.put("imagedate", str(photo, "imagedate").length() > 0 ? str(photo, "imagedate") : now);
					// the creator is what the app sends (it blanks it: a blank creator marks a photo to fetch by index)
					image.put("imagecreator", str(photo, "imageperson"));
					// the app's ImageAddressVO goes through Gson: the Base64 photo is its field ImageStrear
					image.put("data", str(photo, "ImageStrear").length() > 0 ? str(photo, "ImageStrear") : str(photo, "data"));
					server.table("regisImages").add(image);
				}
				String remark = call.str("remark");
				if (remark.startsWith("spyj=")) {
					line.put("dcnotes", remark);
				} else {
					line.put("notes", remark);
					if (!inspector) {
						line.put("qzsj", now);
					}
				}
				if (call.str("price").length() > 0) {
					line.put("price", call.str("price"));
				}
				line.put("signlon", call.str("lon"));
				line.put("signlat", call.str("lat"));
				return StandInServer.map("result", String.valueOf(photos.size()));
			}
		});
		server.register("getPossibleDistByRegNo", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				Map<String, Object> bill = bill(server, call.str("reg_no"));
				if (bill == null) {
					throw new StandInServer.Failure(1, "没有该登记：" + call.str("reg_no"));
				}
				List<Object> assigned = StandInServer.list(bill.get("persons"));
				List<Object> rows = new ArrayList<Object>();
				for (Map<String, Object> person : server.table("regisPersons")) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("psnid", str(person, "psnid"));
					row.put("psnname", str(person, "psnname"));
					row.put("isselected", assigned.contains(str(person, "psnid")) ? "Y" : "N");
					rows.add(row);
				}
				return StandInServer.resultList(rows);
			}
		});
		server.register("getActivity_Select_Person_Submit", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				Map<String, Object> bill = bill(server, call.str("id"));
				if (bill == null) {
					throw new StandInServer.Failure(1, "没有该登记：" + call.str("id"));
				}
				List<Object> persons = new ArrayList<Object>();
				String list = call.str("personlist").trim();
				if (list.startsWith("[")) {
					List<Map<String, Object>> infos = StandInServer.GSON.fromJson(list, new TypeToken<List<Map<String, Object>>>() {
					}.getType());
					for (Map<String, Object> info : infos) {
						persons.add(str(info, "personcode"));
					}
				} else {
					for (String code : list.split(",")) {
						if (code.trim().length() > 0) {
							persons.add(code.trim());
						}
					}
				}
				if (persons.isEmpty()) {
					throw new StandInServer.Failure(1, "请选择人员");
				}
				bill.put("persons", persons);
				return StandInServer.map("result", String.valueOf(persons.size()));
			}
		});
		// type 1: end the lines named; 2/3: the inspection result of a bill, with (2) or without a report
		server.register("getInspector_Submit_regis", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				String type = call.str("type");
				String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
				List<String> ids = new ArrayList<String>();
				String named = call.str("noReadRegis").trim();
				if (named.startsWith("[")) {
					ids = StandInServer.GSON.fromJson(named, new TypeToken<List<String>>() {
					}.getType());
				} else {
					ids.add(named);
				}
				int changed = 0;
				for (String id : ids) {
					Map<String, Object> bill = bill(server, id);
					if (bill == null) {
						continue;
					}
					if ("1".equals(type)) {
						Map<String, Object> line = line(bill, id);
						for (Map<String, Object> l : lines(bill)) {
							if (line == null || l == line) {
								l.put("dcsj", now);
							}
						}
					} else {
						Map<String, Object> inspection = new LinkedHashMap<String, Object>();
						inspection.put("condition", call.str("condition"));
						inspection.put("problem", call.str("problem"));
						inspection.put("report", "2".equals(type) ? "Y" : "N");
						inspection.put("userid", call.str("userid"));
						inspection.put("time", now);
						bill.put("inspection", inspection);
						bill.put("notes_check", call.str("condition"));
					}
					changed++;
				}
				if (changed == 0) {
					throw new StandInServer.Failure(1, "没有该登记：" + named);
				}
				return StandInServer.map("result", String.valueOf(changed));
			}
		});
		server.register("getApplyActivityQuery", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				Map<String, Object> apply = server.find("applies", "id", call.str("id"));
				if (apply == null) {
					throw new StandInServer.Failure(1, "没有该申请：" + call.str("id"));
				}
				return StandInServer.resultList(new ArrayList<Object>(Arrays.asList((Object) apply)));
			}
		});
	}

	private static Map<String, Object> listRow(Map<String, Object> bill, Map<String, Object> line, String pk) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (String key : ROW) {
			row.put(key, line.containsKey(key) ? str(line, key) : str(bill, key));
		}
		row.put("pos_name", str(line, "customname"));
		row.put("pk_actregist_b", pk);
		return row;
	}

	/** a bill by its billno, or the bill holding the line with that pk */
	static Map<String, Object> bill(StandInServer server, String id) {
		for (Map<String, Object> bill : server.table("regisBills")) {
			if (str(bill, "billno").equals(id) || line(bill, id) != null) {
				return bill;
			}
		}
		return null;
	}

	private static Map<String, Object> line(Map<String, Object> bill, String pk) {
		if (bill != null) {
			for (Map<String, Object> line : lines(bill)) {
				if (str(line, "pk_actregist_b").equals(pk)) {
					return line;
				}
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> lines(Map<String, Object> bill) {
		Object lines = bill.get("lines");
		return lines instanceof List ? (List<Map<String, Object>>) lines : new ArrayList<Map<String, Object>>();
	}

	private static List<Map<String, Object>> images(StandInServer server, String line, boolean ywy) {
		List<Map<String, Object>> images = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> image : server.table("regisImages")) {
			if (str(image, "line").equals(line) && "Y".equals(str(image, "ywy")) == ywy) {
				images.add(image);
			}
		}
		return images;
	}

	private static List<Object> imageRows(List<Map<String, Object>> images) {
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> image : images) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("imageaddress", str(image, "imageaddress"));
			row.put("imageindex", str(image, "imageindex"));
			row.put("imagedate", str(image, "imagedate"));
			row.put("imagecreator", str(image, "imagecreator"));
			rows.add(row);
		}
		return rows;
	}

	private static String personNames(StandInServer server, Map<String, Object> bill) {
		StringBuilder names = new StringBuilder();
		for (Object code : StandInServer.list(bill.get("persons"))) {
			for (Map<String, Object> person : server.table("regisPersons")) {
				if (str(person, "psnid").equals(code)) {
					names.append(names.length() > 0 ? "," : "").append(str(person, "psnname"));
				}
			}
		}
		return names.length() > 0 ? names.toString() : str(bill, "regis_person");
	}

	/**
	 * getNearActivityRegis asked with a "radius" (in degrees, like lat and lon): the customers of the
	 * registration lines within that many degrees of the point, once each, under nearcustomactivity.Attachment
	 */
	private static Map<String, Object> nearCustomers(StandInServer server, StandInServer.Call call) throws StandInServer.Failure {
		double lat = parse(call.str("lat"));
		double lon = parse(call.str("lon"));
		double radius = parse(call.str("radius"));
		Map<String, Object> customers = new LinkedHashMap<String, Object>();
		for (Map<String, Object> bill : server.table("regisBills")) {
			for (Map<String, Object> line : lines(bill)) {
				if (str(line, "lat").length() > 0 && Math.abs(parse(str(line, "lat")) - lat) <= radius
						&& Math.abs(parse(str(line, "lon")) - lon) <= radius && !customers.containsKey(str(line, "customcode"))) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					for (String key : new String[] { "customcode", "customname", "lat", "lon", "num" }) {
						row.put(key, str(line, key));
					}
					customers.put(str(line, "customcode"), row);
				}
			}
		}
		return StandInServer.map("nearcustomactivity", StandInServer.map("Attachment", new ArrayList<Object>(customers.values())));
	}

	private static List<Object> first(List<Object> rows, String count) {
		try {
			int n = Integer.parseInt(count.trim());
			return new ArrayList<Object>(rows.subList(0, Math.min(n, rows.size())));
		} catch (NumberFormatException e) {
			return rows;
		}
	}

	private static double parse(String s) throws StandInServer.Failure {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			throw new StandInServer.Failure(1, "坐标错误：" + s);
		}
	}
}
