/*
 * Holds the component id and action name for one server request.
 */
package wa.android.push.badgenumer;

/**
 * 应用角标数的请求
 */
public class PushNumberConstants {

	public static final String PUSHNUMBERCOMPONENTID = "WA00038";

	public static final String GETPUSHNUMBER = "getPushNumber";
}
