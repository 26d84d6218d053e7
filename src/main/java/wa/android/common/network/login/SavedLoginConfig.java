/*
 * Stores the server address and login credentials as strings in the private preferences file
 * "wa_saved_login". One shared instance serves each application context. Setters write at once,
 * unless a batch edit opened with prepair2Modify is pending; in that case nothing is stored until
 * commitModify.
 */
package wa.android.common.network.login;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存的登录设置：服务器地址、用户名、用户主键、密码。
 * 修改可用 prepair2Modify/commitModify 成批保存，否则每次设置即刻保存。
 */
public class SavedLoginConfig {

	private static final String PREFERENCES_NAME = "wa_saved_login";

	private static SavedLoginConfig instance;

	private Context appContext;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	private SavedLoginConfig(Context context) {
		appContext = context.getApplicationContext();
		preferences = appContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized SavedLoginConfig getInstance(Context context) {
		// 一个应用对象一份（新的应用对象重新读取）
		if (instance == null || instance.appContext != context.getApplicationContext()) {
			instance = new SavedLoginConfig(context);
		}
		return instance;
	}

	/** 开始一次成批修改 */
	public synchronized void prepair2Modify(Context context) {
		// Calling it again drops the uncommitted changes of the previous batch; the context
		// argument is not used.
		editor = preferences.edit();
	}

	/** 保存成批修改 */
	public synchronized void commitModify() {
		if (editor != null) {
			editor.commit();
			// Clearing the editor sends later setters back to immediate writes.
			editor = null;
		}
	}

	private synchronized void put(String key, String value) {
		if (editor != null) {
			editor.putString(key, value);
		} else {
			preferences.edit().putString(key, value).commit();
		}
	}

	private synchronized String get(String key) {
		// Unset keys read as "".
		return preferences.getString(key, "");
	}

	/** "http://ip:port"，未设置服务器时为"" */
	public String getUrl() {
		if (getIp().length() == 0) {
			return "";
		}
		String scheme = get("scheme");
		return (scheme.length() == 0 ? "http" : scheme) + "://" + getIp() + ":" + getPort();
	}

	public void setScheme(String scheme) {
		put("scheme", scheme);
	}

	public String getIp() {
		return get("ip");
	}

	public void setIp(String ip) {
		put("ip", ip);
	}

	public String getPort() {
		return get("port");
	}

	public void setPort(String port) {
		put("port", port);
	}

	public String getUserName() {
		return get("username");
	}

	public void setUserName(String userName) {
		put("username", userName);
	}

	public String getPassword() {
		return get("password");
	}

	public void setPassword(String password) {
		put("password", password);
	}

	public String getUserId() {
		return get("userid");
	}

	public void setUserId(String userId) {
		put("userid", userId);
	}
}
