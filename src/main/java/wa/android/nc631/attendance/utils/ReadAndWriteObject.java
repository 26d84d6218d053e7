/*
 * Persists a list of objects with Java serialization, by default in "gps.txt" under the app's
 * private files directory. getObject and setObject both fall back to getFilePath when given a null
 * file, so a caller can pair them without passing a path. setObject replaces the file with one
 * serialized list, and getObject reads that single object back. Errors are printed rather than
 * thrown, so a failed read reaches the caller only as an empty list.
 */
package wa.android.nc631.attendance.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 读写序列化对象
 */
public class ReadAndWriteObject {

	/**
	 * Builds the default path again on each call from the context's files directory, so it needs a
	 * live Context.
	 */
	public static String getFilePath(Context context){
		return new StringBuilder(context.getFilesDir().getAbsolutePath())
		.append(File.separator)
		.append("gps.txt").toString();
	}

	@SuppressWarnings("unchecked")
	public static List<Object> getObject(Context context,File file) {
		if (file == null) {
			file = new File(getFilePath(context));
		}
		List<Object> mapList = new ArrayList<Object>();
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
			}
		}
		// Checking the length first avoids opening an ObjectInputStream on an empty file, which
		// would fail while reading the stream header.
		if (file.length() == 0) {
			return mapList;
		} else {
			if (file.isDirectory()) {
				Log.d("TestFile", "The File doesn't not exist.");
			} else {
				ObjectInputStream inputStream = null;
				FileInputStream fIn = null;
				try {
					fIn = new FileInputStream(file);
					inputStream = new ObjectInputStream(fIn);
					mapList = (List<Object>) inputStream.readObject();
				} catch (Exception e) {
					e.printStackTrace();
				}  finally {
					if (inputStream != null)
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					if (fIn != null)
						try {
							fIn.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
				}
			}
		}
		return mapList;
	}

	/**
	 * FileOutputStream truncates the file, so each call replaces the previous list rather than
	 * appending; to add an entry, read it with getObject, change the list, and write it back.
	 */
	public static void setObject(Context context,List<Object> mapList, File file) {
		if (file == null) {
			file = new File(getFilePath(context));
		}
		FileOutputStream fos = null;
		ObjectOutputStream objectOutputStream = null;
		try {
			fos = new FileOutputStream(file);
			objectOutputStream = new ObjectOutputStream(fos);
			objectOutputStream.writeObject(mapList);
			objectOutputStream.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (objectOutputStream != null) {
				try {
					objectOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
