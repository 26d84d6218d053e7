/*
 * Saves one Serializable object per key as the file "<key>.cache" in the app's files directory,
 * using Java serialization, and reads it back. Saving under an existing key overwrites the file.
 * readObject returns null when the file is missing or reading fails in any way.
 */
package wa.android.nc631.schedule.constants;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 按名称保存序列化对象到应用私有目录
 */
public class SaveCacheInfoUtil {

	private Context context;

	public SaveCacheInfoUtil(Context context) {
		this.context = context;
	}

	private File getFile(String key) {
		return new File(context.getFilesDir(), key + ".cache");
	}

	public void saveObject(Serializable obj, String key) {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(getFile(key)));
			out.writeObject(obj);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
		}
	}

	public Object readObject(String key) {
		File file = getFile(key);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			in = new ObjectInputStream(fis);
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				// Closing the ObjectInputStream also closes fis. fis is closed on its own only
				// when the ObjectInputStream constructor threw.
				if (in != null)
					in.close();
				else if (fis != null)
					fis.close();
			} catch (Exception e) {
			}
		}
	}
}
