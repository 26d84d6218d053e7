/*
 * Writes to logcat with the class's simple name as the tag, and the level chooses the priority.
 */
package wa.android.http;

import android.util.Log;

/**
 * 网络层日志
 */
public class VOHttpHandler {

	/** level：0 调试，1 信息，2 警告，其余 错误 */
	public static void Log(int level, Class<?> clazz, String msg) {
		String tag = clazz.getSimpleName();
		switch (level) {
		case 0:
			Log.d(tag, msg);
			break;
		case 1:
			Log.i(tag, msg);
			break;
		case 2:
			Log.w(tag, msg);
			break;
		// Any other level, such as 3 or -1, is logged as an error.
		default:
			Log.e(tag, msg);
			break;
		}
	}
}
