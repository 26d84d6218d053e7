/*
 * Sends error logs to Android's log only after setDebug(true); debug starts false.
 */
package wa.android.nc631;

import android.util.Log;

/**
 * 日志开关：debug为false时不输出
 */
public class LogUtil {
	private static boolean debug = false;

	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (debug) {
			Log.e(tag, msg, tr);
		}
	}
}
