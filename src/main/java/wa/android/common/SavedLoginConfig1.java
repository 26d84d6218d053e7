/*
 * Keeps a user id and group id in a private preferences file, with one shared instance per
 * application object.
 */
package wa.android.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录成功后服务器给出的用户主键与集团主键
 */
public class SavedLoginConfig1 {

	private static final String PREFERENCES_NAME = "wa_saved_login1";

	private static SavedLoginConfig1 instance;

	private Context appContext;
	private SharedPreferences preferences;

	private SavedLoginConfig1(Context context) {
		appContext = context.getApplicationContext();
		preferences = appContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized SavedLoginConfig1 getInstance(Context context) {
		// 一个应用对象一份（新的应用对象重新读取）
		if (instance == null || instance.appContext != context.getApplicationContext()) {
			instance = new SavedLoginConfig1(context);
		}
		return instance;
	}

	public String getUserId() {
		// Missing keys read as empty strings.
		return preferences.getString("userid", "");
	}

	public String getGroupid() {
		return preferences.getString("groupid", "");
	}

	public void save(String userId, String groupid) {
		// commit writes both values together on the calling thread.
		preferences.edit().putString("userid", userId).putString("groupid", groupid).commit();
	}
}
