package wa.android.libs.attachment.util;

import android.content.Context;

import java.io.ObjectOutputStream;

/**
 * Keeps an object in a private file named by its key.
 */
public class SaveObjectUtil {
	private Context context;

	public SaveObjectUtil(Context context) {
		this.context = context;
	}

	public void saveObject(Object object, String key) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput("obj_" + key, Context.MODE_PRIVATE));
			try {
				out.writeObject(object);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
