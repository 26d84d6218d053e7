/*
 * Stand-in for the mobile server the app talks to (an ERP front end that can't be had here).
 * A small HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver) speaking the app's JSON protocol
 * with encryption and compression off. Records live in memory, seeded from standin-data.json; each
 * module registers the actions its screens send (see the *Actions classes beside this file).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StandInServer {

	/** An action of the protocol: gets the call, returns what goes into the reply's struct array. */
	public interface Action {
		/** @return a Map (one struct), a List of structs, or null (no struct) */
		Object run(Call call) throws Failure;
	}

	/** A reply with a flag other than 0. */
	public static class Failure extends Exception {
		public final int flag;

		/** a struct sent with the flag (e.g. a template sent with flag 3), or null */
		public final Object result;

		public Failure(int flag, String desc) {
			this(flag, desc, null);
		}

		public Failure(int flag, String desc, Object result) {
			super(desc);
			this.flag = flag;
			this.result = result;
		}
	}

	/** One action of a request. */
	public static class Call {
		public final String componentId;
		public final String actionType;
		/** parameter id to its value: a String, or a List (of Strings or of Maps) */
		public final Map<String, Object> params;
		/** the logged-in user's record, null before login */
		public Map<String, Object> user;
		public final StandInServer server;

		Call(StandInServer server, String componentId, String actionType, Map<String, Object> params, Map<String, Object> user) {
			this.server = server;
			this.componentId = componentId;
			this.actionType = actionType;
			this.params = params;
			this.user = user;
		}

		/** a String parameter, "" when absent */
		public String str(String key) {
			Object v = params.get(key);
			return v == null ? "" : String.valueOf(v);
		}

		/** a group parameter's rows */
		@SuppressWarnings("unchecked")
		public List<Map<String, Object>> rows(String key) {
			Object v = params.get(key);
			return v instanceof List ? (List<Map<String, Object>>) v : new ArrayList<Map<String, Object>>();
		}

		public String userId() {
			return user == null ? "" : String.valueOf(user.get("userid"));
		}
	}

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final Map<String, Action> actions = new HashMap<String, Action>();
	private final Map<String, Map<String, Object>> sessions = new HashMap<String, Map<String, Object>>();
	/** every record, as read from standin-data.json and changed by the app's saves */
	public final Map<String, Object> data;
	private HttpServer http;
	private int requestCount;

	public StandInServer() {
		data = load();
		CoreActions.register(this);
		ScheduleActions.register(this);
		ChannelActions.register(this);
		MessageActions.register(this);
		SettingsActions.register(this);
		QueryActions.register(this);
		RegisActions.register(this);
		OrderActions.register(this);
		CommonFormActions.register(this);
		// keep last: answers visit attachments and passes other file ids to the getAttachment registered before
		QueryActions.registerAttachment(this);
	}

	private static Map<String, Object> load() {
		InputStream in = StandInServer.class.getResourceAsStream("/standin-data.json");
		if (in == null) {
			throw new IllegalStateException("standin-data.json is not on the class path");
		}
		return GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<LinkedHashMap<String, Object>>() {
		}.getType());
	}

	public void register(String actionType, Action action) {
		actions.put(actionType, action);
	}

	/** the action registered under a type, null when none is */
	public Action action(String actionType) {
		return actions.get(actionType);
	}

	/** the records under a top-level key of the data file */
	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> table(String key) {
		Object v = data.get(key);
		if (v == null) {
			v = new ArrayList<Map<String, Object>>();
			data.put(key, v);
		}
		return (List<Map<String, Object>>) v;
	}

	/** the first record of a table whose value under key is the given one, null when none is */
	public Map<String, Object> find(String table, String key, String value) {
		for (Map<String, Object> record : table(table)) {
			Object v = record.get(key);
			if (v != null && String.valueOf(v).equals(value)) {
				return record;
			}
		}
		return null;
	}

	/** a setting of the data file's "settings" object */
	@SuppressWarnings("unchecked")
	public Object setting(String key) {
		Map<String, Object> settings = (Map<String, Object>) data.get("settings");
		return settings == null ? null : settings.get(key);
	}

	public synchronized void start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		OutsideServices.attach(this, http);
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
		}
	}

	/** forgets every session, as a server restart would */
	public synchronized void expireSessions() {
		sessions.clear();
	}

	public synchronized int getRequestCount() {
		return requestCount;
	}

	/** logs a user in: the session the login reply's cookie names */
	synchronized String openSession(Map<String, Object> user) {
		String id = UUID.randomUUID().toString();
		sessions.put(id, user);
		return id;
	}

	private void handle(HttpExchange ex) throws IOException {
		byte[] body;
		try {
			body = process(ex);
		} catch (RuntimeException e) {
			e.printStackTrace();
			body = ("not json: " + e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	@SuppressWarnings("unchecked")
	private synchronized byte[] process(HttpExchange ex) throws IOException {
		requestCount++;
		String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, Object> request = GSON.fromJson(text, new TypeToken<LinkedHashMap<String, Object>>() {
		}.getType());
		Map<String, Object> user = sessions.get(sessionOf(ex));
		List<Object> components = list(((Map<String, Object>) request.get("wacomponents")).get("wacomponent"));
		boolean login = false;
		for (Object c : components) {
			login |= "WA00001".equals(((Map<String, Object>) c).get("@id"));
		}
		if (user == null && !login) {
			ex.getResponseHeaders().add("Sessiontimout", "1");
			return "{}".getBytes(StandardCharsets.UTF_8);
		}
		List<Object> replyComponents = new ArrayList<Object>();
		Call loginCall = null;
		for (Object c : components) {
			Map<String, Object> component = (Map<String, Object>) c;
			String componentId = (String) component.get("@id");
			List<Object> replyActions = new ArrayList<Object>();
			for (Object a : list(((Map<String, Object>) component.get("actions")).get("action"))) {
				Map<String, Object> action = (Map<String, Object>) a;
				Call call = new Call(this, componentId, (String) action.get("@actiontype"), params(action), user);
				replyActions.add(answer(call));
				if (call.user != user) {
					// the login action set the session's user: later actions of this request run as that user
					user = call.user;
					loginCall = call;
				}
			}
			Map<String, Object> replyComponent = new LinkedHashMap<String, Object>();
			replyComponent.put("@id", componentId);
			replyComponent.put("actions", map("action", replyActions));
			replyComponents.add(replyComponent);
		}
		if (loginCall != null) {
			ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + openSession(loginCall.user) + "; Path=/");
		}
		return GSON.toJson(map("wacomponents", map("wacomponent", replyComponents))).getBytes(StandardCharsets.UTF_8);
	}

	private Map<String, Object> answer(Call call) {
		Map<String, Object> resresult = new LinkedHashMap<String, Object>();
		Action action = actions.get(call.actionType);
		Object result = null;
		if (action == null) {
			resresult.put("flag", "-1");
			resresult.put("desc", "不支持的操作：" + call.actionType);
		} else {
			try {
				result = action.run(call);
				resresult.put("flag", "0");
				resresult.put("desc", "");
			} catch (Failure f) {
				resresult.put("flag", String.valueOf(f.flag));
				resresult.put("desc", f.getMessage() == null ? "" : f.getMessage());
				result = f.result;
			}
		}
		List<Object> structs = new ArrayList<Object>();
		if (result instanceof List) {
			structs.addAll((List<Object>) result);
		} else if (result != null) {
			structs.add(result);
		}
		List<Object> servicecoderes = new ArrayList<Object>();
		servicecoderes.add(map("resdata", map("struct", structs)));
		resresult.put("servicecodesres", map("servicecoderes", servicecoderes));
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("@actiontype", call.actionType);
		reply.put("resresult", resresult);
		return reply;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> params(Map<String, Object> action) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		Object paramlist = action.get("paramlist");
		if (paramlist instanceof Map) {
			for (Object p : list(((Map<String, Object>) paramlist).get("param"))) {
				Map<String, Object> param = (Map<String, Object>) p;
				params.put(String.valueOf(param.get("@id")), param.get("value"));
			}
		}
		return params;
	}

	private static String sessionOf(HttpExchange ex) {
		List<String> cookies = ex.getRequestHeaders().get("Cookie");
		if (cookies != null) {
			for (String header : cookies) {
				for (String part : header.split(";")) {
					String[] kv = part.trim().split("=", 2);
					if (kv.length == 2 && kv[0].equals("JSESSIONID")) {
						return kv[1];
					}
				}
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	static List<Object> list(Object o) {
		if (o instanceof List) {
			return (List<Object>) o;
		}
		List<Object> one = new ArrayList<Object>();
		if (o != null) {
			one.add(o);
		}
		return one;
	}

	/** a one-entry map, for building replies */
	public static Map<String, Object> map(String key, Object value) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put(key, value);
		return m;
	}

	// ---- helpers of the *Actions classes

	/** a list reply: the rows under resultList.resultList */
	static Map<String, Object> resultList(List<?> rows) {
		return map("resultList", map("resultList", rows));
	}

	/** a record's value as text, "" when absent */
	static String str(Map<?, ?> m, String key) {
		Object v = m == null ? null : m.get(key);
		return v == null ? "" : String.valueOf(v);
	}

	/** a number sent as text, 0 when it is none */
	static double number(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return 0;
		}
	}

	/** a whole number sent as text, otherwise when it is none */
	static int toInt(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** an object of the records as a map, an empty one when it is none */
	@SuppressWarnings("unchecked")
	static Map<String, Object> asMap(Object o) {
		return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>();
	}

	/** true when the condition is empty or one of the values contains it */
	static boolean matches(String condition, Object... values) {
		if (condition.equals("")) {
			return true;
		}
		for (Object v : values) {
			if (v != null && String.valueOf(v).contains(condition)) {
				return true;
			}
		}
		return false;
	}

	/** true when the part is blank or the text contains it (trimmed) */
	static boolean contains(String text, String part) {
		return part == null || part.trim().length() == 0 || text.contains(part.trim());
	}

	/** the rows of one page: startline is 1-based; without a count, every row from startline on */
	static <T> List<T> page(List<T> rows, Call call) {
		return page(rows, call, rows.size());
	}

	/** the rows of one page: startline is 1-based, count defaults to defaultCount */
	static <T> List<T> page(List<T> rows, Call call, int defaultCount) {
		int start = (int) number(call.str("startline"));
		int count = (int) number(call.str("count"));
		if (start < 1) {
			start = 1;
		}
		if (count < 1) {
			count = defaultCount;
		}
		List<T> page = new ArrayList<T>();
		for (int i = start - 1; i < rows.size() && page.size() < count; i++) {
			page.add(rows.get(i));
		}
		return page;
	}
}
