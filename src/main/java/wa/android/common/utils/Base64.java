/*
 * Thin wrappers over android.util.Base64: decoding uses the default alphabet and accepts line
 * breaks, while encoding produces one unbroken line.
 */
package wa.android.common.utils;

/**
 * Base64编解码（基于android.util.Base64），编码结果为字符串
 */
public class Base64 {

	public static byte[] decodeBase64(String data) {
		return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
	}

	public static byte[] decodeBase64(byte[] data) {
		return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
	}

	/**
	 * NO_WRAP keeps the text free of newline characters.
	 */
	public static String encodeBase64(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
