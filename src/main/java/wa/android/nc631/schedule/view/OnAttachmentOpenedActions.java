package wa.android.nc631.schedule.view;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Intents that open a downloaded or local attachment in an app for its type.
 */
public class OnAttachmentOpenedActions {

	/**
	 * Keys are lower-case extensions without dots, plus the word "image"; lookups must go through
	 * key to match.
	 */
	private static final Map<String, String> TYPES = new HashMap<String, String>();
	static {
		TYPES.put("image", "image/*");
		TYPES.put("jpg", "image/*");
		TYPES.put("jpeg", "image/*");
		TYPES.put("png", "image/*");
		TYPES.put("gif", "image/*");
		TYPES.put("bmp", "image/*");
		TYPES.put("txt", "text/plain");
		TYPES.put("htm", "text/html");
		TYPES.put("html", "text/html");
		TYPES.put("pdf", "application/pdf");
		TYPES.put("doc", "application/msword");
		TYPES.put("docx", "application/msword");
		TYPES.put("xls", "application/vnd.ms-excel");
		TYPES.put("xlsx", "application/vnd.ms-excel");
		TYPES.put("ppt", "application/vnd.ms-powerpoint");
		TYPES.put("pptx", "application/vnd.ms-powerpoint");
		TYPES.put("mp3", "audio/*");
		TYPES.put("wav", "audio/*");
		TYPES.put("amr", "audio/*");
		TYPES.put("mp4", "video/*");
		TYPES.put("3gp", "video/*");
	}

	private static String key(String filetype) {
		// Removes every dot and lower-cases with a fixed locale: ".JPG" becomes "jpg", and
		// "tar.gz" becomes "targz". null is treated as a type with no entry.
		return filetype == null ? "" : filetype.replace(".", "").toLowerCase(Locale.ENGLISH);
	}

	/** whether an attachment of this type (with or without the dot) can be opened */
	public static boolean ishavethisfile(String filetype) {
		return TYPES.containsKey(key(filetype));
	}

	public static Intent getAttachmentIntent(File file, String filetype) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Needed when the intent is started from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String mime = TYPES.get(key(filetype));
		intent.setDataAndType(Uri.fromFile(file), mime == null ? "*/*" : mime);
		return intent;
	}
}
