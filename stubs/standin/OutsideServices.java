/*
 * Stand-ins for the two outside services the app calls besides its mobile server, served by the same
 * StandInServer on their own HTTP contexts (runs point the app's addresses of them here, see AppTestBase):
 * - the cloud that login info is registered with (HttpUtil.uploadLoginInfo2Cloud): a form POST answered
 *   {flag, desc}, flag "000000" when the app key is one of the data file's settings.cloudAppKeys; the
 *   uploads are kept under "cloudlogins";
 * - the weather service (YahooWeatherUtils): the place query answers the JSON that carries a woeid, and the
 *   forecast feed the XML with yweather:condition and yweather:forecast, both computed from the request
 *   (the woeid encodes the coordinates; temperatures follow the latitude, the condition the longitude).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class OutsideServices {

	/** condition codes of the feed: sunny, partly cloudy, mostly cloudy, cloudy, showers */
	private static final int[] CONDITIONS = { 32, 30, 28, 26, 11 };

	private static final Pattern PLACE = Pattern.compile("text=\"(-?[0-9.]+),(-?[0-9.]+)\"");

	static void attach(final StandInServer server, HttpServer http) {
		http.createContext("/cloud", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				Map<String, Object> reply = new LinkedHashMap<String, Object>();
				Object keys = server.setting("cloudAppKeys");
				if (keys instanceof List && ((List<?>) keys).contains(form.get("appkey"))) {
					synchronized (server) {
						server.table("cloudlogins").add(new LinkedHashMap<String, Object>(form));
					}
					reply.put("flag", "000000");
					reply.put("desc", "");
				} else {
					reply.put("flag", "100002");
					reply.put("desc", "应用未登记：" + form.get("appkey"));
				}
				send(ex, "application/json; charset=utf-8", StandInServer.GSON.toJson(reply));
			}
		});
		// the place query: ...?q=select woeid from geo.placefinder where text="lat,lon" ...&format=json
		http.createContext("/v1/public/yql", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				Matcher m = PLACE.matcher(query(ex).getOrDefault("q", ""));
				Map<String, Object> results = new LinkedHashMap<String, Object>();
				boolean found = m.find();
				if (found) {
					long lat = Math.round((Double.parseDouble(m.group(1)) + 90) * 100);
					long lon = Math.round((Double.parseDouble(m.group(2)) + 180) * 100);
					results.put("Result", StandInServer.map("woeid", String.valueOf(lat * 100000 + lon)));
				}
				Map<String, Object> q = new LinkedHashMap<String, Object>();
				q.put("count", found ? 1 : 0);
				q.put("results", results);
				send(ex, "application/json; charset=utf-8", StandInServer.GSON.toJson(StandInServer.map("query", q)));
			}
		});
		// the forecast feed: ...?w=woeid&u=c
		http.createContext("/forecastrss", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				StringBuilder item = new StringBuilder();
				try {
					long woeid = Long.parseLong(query(ex).get("w"));
					double lat = (woeid / 100000) / 100.0 - 90;
					double lon = (woeid % 100000) / 100.0 - 180;
					long temp = Math.round(28 - Math.abs(lat) / 2);
					int code = CONDITIONS[(int) Math.abs(lon) % CONDITIONS.length];
					item.append("<yweather:condition text=\"\" code=\"").append(code).append("\" temp=\"").append(temp).append("\"/>");
					item.append("<yweather:forecast day=\"\" low=\"").append(temp - 6).append("\" high=\"").append(temp + 2)
							.append("\" text=\"\" code=\"").append(code).append("\"/>");
				} catch (RuntimeException e) {
					item.append("<title>City not found</title>");
				}
				send(ex, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
						+ "<rss version=\"2.0\" xmlns:yweather=\"http://xml.weather.yahoo.com/ns/rss/1.0\"><channel><item>"
						+ item + "</item></channel></rss>");
			}
		});
	}

	private static Map<String, String> query(HttpExchange ex) {
		String q = ex.getRequestURI().getRawQuery();
		return form(q == null ? "" : q);
	}

	private static Map<String, String> form(String text) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (String pair : text.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv[0].length() > 0) {
				values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return values;
	}

	private static void send(HttpExchange ex, String type, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
