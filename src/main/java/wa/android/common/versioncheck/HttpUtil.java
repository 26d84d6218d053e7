/*
 * Posts a user's login details as a URL-encoded form to the address held in CLOUD_SERVER and
 * returns the reply body as UTF-8 text. Nothing is sent while that address is null or empty, and
 * any exception or non-200 status gives null.
 */
package wa.android.common.versioncheck;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 向云端登记登录信息。云端地址不在代码中，是一项设置：CLOUD_SERVER为空时不登记
 */
public class HttpUtil {

	/** 云端登记地址（设置项） */
	public static String CLOUD_SERVER = "";

	/** 以表单POST登记，返回应答文本；未配置地址或失败时为null */
	public static String uploadLoginInfo2Cloud(String usercode, String appkey, String username, String compcode, String compurl) {
		// CLOUD_SERVER must be set before this method does anything.
		if (CLOUD_SERVER == null || CLOUD_SERVER.length() == 0) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			// Each value is URL-encoded as UTF-8, so a value like "a&b" becomes "a%26b" and cannot
			// split the form.
			String form = "usercode=" + encode(usercode) + "&appkey=" + encode(appkey) + "&username=" + encode(username)
					+ "&compcode=" + encode(compcode) + "&compurl=" + encode(compurl);
			conn = (HttpURLConnection) new URL(CLOUD_SERVER).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			// Any status other than 200 gives null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				bos.write(buf, 0, n);
			}
			in.close();
			return new String(bos.toByteArray(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The connection is released on every path, including the early returns.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String encode(String value) throws java.io.UnsupportedEncodingException {
		// A null value is sent as an empty field.
		return URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}
}
