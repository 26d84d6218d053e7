/*
 * Stores string settings in one private SharedPreferences file named by PREFERENCES_NAME; a read
 * of a key that was never written gives "".
 */
package wa.android.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的键值设置，缺少的键读出""
 */
public class PreferencesUtil {

	private static final String PREFERENCES_NAME = "wa_preferences";

	public static String readPreference(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	public static void writePreference(Context context, String key, String value) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putString(key, value);
		// commit writes synchronously before returning, so a read right after sees the value.
		editor.commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
}
