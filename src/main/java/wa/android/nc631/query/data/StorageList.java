/*
 * Builds a list of mount paths. On API 24 and up it takes them from StorageManager's volumes,
 * using getDirectory on API 30 and up and a reflective getPath call below that. Null paths and
 * repeated paths are skipped. If no path is found, the external storage directory is used, so the
 * array always has at least one entry.
 */
package wa.android.nc631.query.data;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The mount paths of the device's storage volumes: the primary one first, then removable cards.
 */
public class StorageList {

	private Activity mActivity;
	private StorageManager mStorageManager;

	public StorageList(Activity activity) {
		mActivity = activity;
		mStorageManager = (StorageManager) mActivity.getSystemService(Context.STORAGE_SERVICE);
	}

	public String[] getVolumePaths() {
		List<String> paths = new ArrayList<String>();
		if (mStorageManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			for (StorageVolume volume : mStorageManager.getStorageVolumes()) {
				String path = pathOf(volume);
				if (path != null && !paths.contains(path)) {
					paths.add(path);
				}
			}
		}
		// This fallback also covers devices below API 24 and a null StorageManager.
		if (paths.isEmpty()) {
			paths.add(Environment.getExternalStorageDirectory().getPath());
		}
		return paths.toArray(new String[paths.size()]);
	}

	private String pathOf(StorageVolume volume) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			File dir = volume.getDirectory();
			return dir == null ? null : dir.getPath();
		}
		try {
			// If the reflective call fails, the error is printed and the volume is skipped.
			Method getPath = StorageVolume.class.getMethod("getPath");
			return (String) getPath.invoke(volume);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
