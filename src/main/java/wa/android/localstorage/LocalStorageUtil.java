/*
 * Saves request text as files under the app's files directory and records each one in an index
 * that is read, changed and written back as a whole. All index changes are synchronized, so saves
 * and deletes in one process do not overwrite each other. sendData reopens the recorded screen
 * with the file path and the entry, and that screen does the resubmitting.
 */
package wa.android.localstorage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import wa.android.common.utils.FileUtil;

/**
 * 暂存（草稿）存储：保存失败的请求文本存在应用私有目录下的data目录里，索引（index.xml）由XmlUtils读写。
 * 每条暂存记下重新提交它的界面，sendData启动该界面，并带上请求文件路径和索引项。
 */
public class LocalStorageUtil {

	/** 请求文本文件的路径（String） */
	public static final String INTENT_PARMAS = "localstorage_filepath";
	/** 暂存的索引项（DataItem） */
	public static final String INTENT_PARMAS_CALLBACKDATA = "localstorage_dataitem";

	private static final String ROOT_DIR = "localstorage";
	private static final String DATA_DIR = "data";
	private static final String INDEX_FILE = "index.xml";

	private static File getRootFile(Context context) {
		return new File(context.getFilesDir(), ROOT_DIR);
	}

	private static File getDataFile(Context context, String itemKey) {
		return new File(new File(getRootFile(context), DATA_DIR), itemKey);
	}

	/**
	 * A missing or unreadable index yields an empty model, and null sets or maps are filled in, so
	 * callers never need null checks.
	 */
	private static LocalIndexModel readIndex(Context context) {
		File index = new File(getRootFile(context), INDEX_FILE);
		LocalIndexModel model = null;
		if (index.exists()) {
			try {
				model = XmlUtils.getXML(new FileInputStream(index));
			} catch (Exception e) {
				Log.e(LocalStorageUtil.class.getSimpleName(), "index unreadable: " + index);
			}
		}
		if (model == null) {
			model = new LocalIndexModel();
			model.setAppSersion("");
			model.setLastDataTime("");
		}
		if (model.getClasses() == null) {
			model.setClasses(new HashSet<String>());
		}
		if (model.getDataList() == null) {
			model.setDataList(new HashMap<String, List<DataItem>>());
		}
		return model;
	}

	/**
	 * Creates the root directory first, since the first save happens before it exists.
	 */
	private static boolean writeIndex(Context context, LocalIndexModel model) {
		File root = getRootFile(context);
		root.mkdirs();
		try {
			return XmlUtils.writeXML(model, new FileOutputStream(new File(root, INDEX_FILE)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 暂存一个请求。
	 * 
	 * @param appVer
	 *            应用版本，记入索引
	 * @param json
	 *            请求文本
	 * @param labels
	 *            列表上显示的描述（时间、名称……）
	 * @param resendActivity
	 *            重新提交时启动的界面
	 * @return 是否保存成功
	 */
	public static synchronized boolean saveDataWithActivity(Context context, int[] appVer,
			String json, List<String> labels, Class<?> resendActivity) {
		if (json == null || resendActivity == null) {
			return false;
		}
		LocalIndexModel model = readIndex(context);
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
		long time = System.currentTimeMillis();
		String itemKey = String.valueOf(time);
		// The key is the current time in milliseconds, moved forward until no file uses it; if
		// "1000" is taken, "1001" is tried next.
		while (getDataFile(context, itemKey).exists()) {
			itemKey = String.valueOf(++time);
		}
		File dataFile = getDataFile(context, itemKey);
		dataFile.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(dataFile);
			try {
				out.write(json.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A failed write removes the partial file, so no file exists without an index entry.
			dataFile.delete();
			return false;
		}

		MateData mateData = new MateData();
		mateData.setClassname(resendActivity.getName());
		mateData.setClassTime(now);
		List<String> descData = new ArrayList<String>();
		if (labels != null) {
			for (String label : labels) {
				descData.add(label == null ? "" : label);
			}
		}
		DataItem item = new DataItem();
		item.setItemKey(itemKey);
		item.setIsfinish(false);
		item.setMateData(mateData);
		item.setDescData(descData);

		StringBuilder ver = new StringBuilder();
		if (appVer != null) {
			// The version numbers are joined with dots, so {1, 2} becomes "1.2"; a null array
			// gives "".
			for (int i = 0; i < appVer.length; i++) {
				if (i > 0)
					ver.append('.');
				ver.append(appVer[i]);
			}
		}
		model.setAppSersion(ver.toString());
		model.setLastDataTime(now);
		model.getClasses().add(resendActivity.getName());
		List<DataItem> list = model.getDataList().get(resendActivity.getName());
		if (list == null) {
			list = new ArrayList<DataItem>();
			model.getDataList().put(resendActivity.getName(), list);
		}
		list.add(item);
		// The index is written last. If that fails, the data file is removed, so files and index
		// stay consistent.
		if (!writeIndex(context, model)) {
			dataFile.delete();
			return false;
		}
		return true;
	}

	/**
	 * 所有暂存项，按保存时间先后排列。
	 */
	public static synchronized List<DataItem> getDataFromCache(Context context) {
		List<DataItem> result = new ArrayList<DataItem>();
		for (List<DataItem> list : readIndex(context).getDataList().values()) {
			result.addAll(list);
		}
		Collections.sort(result, new Comparator<DataItem>() {
			@Override
			public int compare(DataItem lhs, DataItem rhs) {
				// Keys are numeric timestamps, so comparing them as longs orders entries by save
				// time.
				return Long.valueOf(lhs.getItemKey()).compareTo(Long.valueOf(rhs.getItemKey()));
			}
		});
		return result;
	}

	/**
	 * 启动暂存项记下的界面，由它重新提交请求。
	 */
	public static void sendData(Context context, DataItem item) {
		Class<?> clazz;
		try {
			clazz = Class.forName(item.getMateData().getClassname());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return;
		}
		Intent intent = new Intent(context, clazz);
		intent.putExtra(INTENT_PARMAS, getDataFile(context, item.getItemKey()).getAbsolutePath());
		intent.putExtra(INTENT_PARMAS_CALLBACKDATA, item);
		// Android requires a new task when an activity is started from a context that is not an
		// activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 删除全部暂存。
	 */
	public static synchronized boolean deleteVO(Context context) {
		File dataDir = new File(getRootFile(context), DATA_DIR);
		File[] files = dataDir.listFiles();
		boolean result = true;
		if (files != null) {
			for (File file : files) {
				// Deletion continues past failures; the result is false if any file or the index
				// could not be removed.
				result &= file.delete();
			}
		}
		File index = new File(getRootFile(context), INDEX_FILE);
		if (index.exists()) {
			result &= index.delete();
		}
		return result;
	}

	/**
	 * 删除一条暂存；索引里没有这一条时返回false。
	 */
	public static synchronized boolean deleteVO(Context context, DataItem item) {
		if (item == null) {
			return false;
		}
		LocalIndexModel model = readIndex(context);
		boolean found = false;
		for (List<DataItem> list : model.getDataList().values()) {
			// Walks backwards so removing an entry does not skip the next one. Every entry with
			// the key is removed, in every list.
			for (int i = list.size() - 1; i >= 0; i--) {
				if (list.get(i).getItemKey().equals(item.getItemKey())) {
					list.remove(i);
					found = true;
				}
			}
		}
		if (!found) {
			return false;
		}
		// The index is written even if the file delete fails; the result reflects only the index
		// write.
		getDataFile(context, item.getItemKey()).delete();
		return writeIndex(context, model);
	}

	/**
	 * 读出文本文件（UTF-8）；读不到时返回null。
	 */
	public static Object ReadTxtFile(File file) {
		// Returns the decoded String as an Object, or null when the read fails or yields no data.
		try {
			byte[] data = FileUtil.readFromFile(file);
			return data == null ? null : new String(data, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
