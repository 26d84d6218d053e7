package wa.android.libs.commonform.constant;

import java.util.TimeZone;

/**
 * Values sent with every template request.
 */
public class StaticString {
	/** the device's time zone id, e.g. "Asia/Shanghai" */
	public static String timezone = TimeZone.getDefault().getID();
}
