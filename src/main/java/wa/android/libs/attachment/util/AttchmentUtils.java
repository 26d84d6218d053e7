/*
 * Keeps a local store of downloaded attachments. Each file is moved into the app's external
 * Downloads directory and recorded in the attchment table, tagged with the current user, server
 * and org. Lookups and listings filter on that triple, so rows saved under another login are
 * hidden, not removed. When getAttchment or the listing finds that a row's file no longer exists,
 * it deletes the row. Every public method is static and synchronized on the class, and calls
 * initDB before opening the database.
 */
package wa.android.libs.attachment.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import wa.android.common.utils.PreferencesUtil;
import wa.android.libs.attachment.data.LocalAttchmentVO;
import wa.android.libs.commonform.util.Constants;
import wa.android.libs.commonform.util.pinyin4jUtils;
import wa.android.libs.viewcf.data.NoMajorVO;
import wa.android.libs.viewcf.data.RelateShowItem;

public class AttchmentUtils implements AttchmentDBHelper.AttSqlNames {

	private static AttchmentDBHelper dbHelper;

	/**
	 * Returns the file at its new location, or null when any of these happen: the source is
	 * missing, external storage gives no directory, the move fails, or the insert fails. After a
	 * failed insert the file is moved back to path. objName must be non-null.
	 */
	public synchronized static File saveAttchment(Context context,
			String path, String attchmentId, String objId, String funCode,
			String objName) {
		initDB(context);

		File srcFile = new File(path);
		if (!srcFile.exists())
			return null;

		File saveDir = context
				.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (saveDir == null)
			return null;

		String user = PreferencesUtil.readPreference(context, "USER_NAME");
		String server = Constants.getServerAddress(context);
		String orgId = Constants.getOrgId(context);

		String srcFileName = srcFile.getName();
		// Dots are dropped from the main name. report.v2.pdf gives main name reportv2 and
		// extension pdf. A name with no dot, such as notes, gives an empty main name and extension
		// notes, so its first alternative is 1.notes.
		String[] srcFileNameSplit = srcFileName.split("\\.");
		String srcFileMainName = "";
		for (int i = 0; i < srcFileNameSplit.length - 1; i++) {
			srcFileMainName += srcFileNameSplit[i];
		}
		String srcFileExName = srcFileNameSplit[srcFileNameSplit.length - 1];
		File savePath = new File(saveDir, srcFileName);
		// append a counter to the main name until the file name is free
		int i = 1;
		while (savePath.exists()) {
			savePath = new File(saveDir, srcFileMainName + (i++) + "."
					+ srcFileExName);
		}

		// renameTo moves the file rather than copying it, so after success nothing remains at
		// path.
		if (!srcFile.renameTo(savePath)) {
			return null;
		}

		ContentValues cv = new ContentValues();
		cv.put("path", savePath.getAbsolutePath());
		cv.put("user", user);
		cv.put("server", server);
		cv.put("orgId", orgId);
		cv.put("attchmentId", attchmentId);
		cv.put("objId", objId);
		cv.put("objType", funCode);
		cv.put("objName", objName);
		cv.put("fileSize", savePath.length());
		// Keeps only characters from U+4E00 to U+9FA5 and uses that text for both pinyin columns;
		// a name with none of them gives an empty toPinyinText.
		String pinyinSrcName = objName.replaceAll("[^\u4e00-\u9fa5]", "");
		String toPinyinText = pinyinSrcName;
		cv.put("toPinyinText", toPinyinText);
		String searchPinyin = pinyin4jUtils.hanziToPinyin(pinyinSrcName, "&");
		cv.put("searchPinyin", searchPinyin);
		cv.put("downTime", System.currentTimeMillis());

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// insert returns -1 on failure; the move is then undone so the source file is back where
		// the caller left it.
		if (db.insert("attchment", null, cv) == -1) {
			savePath.renameTo(srcFile);
			savePath = null;
		}

		return savePath;
	}

	/**
	 * Same steps as the other overload, and also stores relateShowItem and noMajorItem through
	 * SaveObjectUtil under keys built from attchmentId.
	 */
	public synchronized static File saveAttchment(Context context, String path,
			String attchmentId, String objId, String funCode, String objName,
			RelateShowItem relateShowItem, NoMajorVO noMajorItem) {
		initDB(context);

		File srcFile = new File(path);
		if (!srcFile.exists())
			return null;

		File saveDir = context
				.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (saveDir == null)
			return null;

		// These are written before the move, so they stay stored even when this method later
		// returns null.
		SaveObjectUtil objUtil = new SaveObjectUtil(context);
		objUtil.saveObject(relateShowItem, attchmentId + "relateShowItem");
		objUtil.saveObject(noMajorItem, attchmentId + "noMajorItem");

		String user = PreferencesUtil.readPreference(context, "USER_NAME");
		String server = Constants.getServerAddress(context);
		String orgId = Constants.getOrgId(context);

		String srcFileName = srcFile.getName();
		String[] srcFileNameSplit = srcFileName.split("\\.");
		String srcFileMainName = "";
		for (int i = 0; i < srcFileNameSplit.length - 1; i++) {
			srcFileMainName += srcFileNameSplit[i];
		}
		String srcFileExName = srcFileNameSplit[srcFileNameSplit.length - 1];
		File savePath = new File(saveDir, srcFileName);
		// append a counter to the main name until the file name is free
		int i = 1;
		while (savePath.exists()) {
			savePath = new File(saveDir, srcFileMainName + (i++) + "."
					+ srcFileExName);
		}

		if (!srcFile.renameTo(savePath))
			return null;

		ContentValues cv = new ContentValues();
		cv.put("path", savePath.getAbsolutePath());
		cv.put("user", user);
		cv.put("server", server);
		cv.put("orgId", orgId);
		cv.put("attchmentId", attchmentId);
		cv.put("objId", objId);
		cv.put("objType", funCode);
		cv.put("objName", objName);
		cv.put("fileSize", savePath.length());
		String pinyinSrcName = objName.replaceAll("[^\u4e00-\u9fa5]", "");
		String toPinyinText = pinyinSrcName;
		cv.put("toPinyinText", toPinyinText);
		String searchPinyin = pinyin4jUtils.hanziToPinyin(pinyinSrcName, "&");
		cv.put("searchPinyin", searchPinyin);
		cv.put("downTime", System.currentTimeMillis());

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.insert("attchment", null, cv) == -1) {
			savePath.renameTo(srcFile);
			savePath = null;
		}

		return savePath;
	}

	/**
	 * Returns the first matching row's file for the current user, server and org, or null when no
	 * row matches or the file is gone.
	 */
	public synchronized static File getAttchment(Context context,
			String attchmentId) {
		initDB(context);

		String user = PreferencesUtil.readPreference(context, "USER_NAME");
		String server = Constants.getServerAddress(context);
		String orgId = Constants.getOrgId(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.query("attchment", new String[] { "path" },
				"attchmentId=? AND user=? AND server=? AND orgId=?",
				new String[] { attchmentId, user, server, orgId }, null, null,
				null);
		if (c.getCount() == 0) {
			c.close();
			return null;
		}
		c.moveToFirst();
		String path = c.getString(0);
		File file = new File(path);
		c.close();

		if (!file.exists()) {
			// A stale row is deleted only for the current user, server and org.
			db.delete("attchment",
					"attchmentId=? AND user=? AND server=? AND orgId=?",
					new String[] { attchmentId, user, server, orgId });
			return null;
		}

		return file;
	}

	/**
	 * Removes rows whose path equals the file's absolute path, for any user, server or org; the
	 * file on disk is left in place. A null file returns before the database is touched.
	 */
	public synchronized static void deleteAttchment(Context context, File attchment) {
		if (attchment == null) {
			return;
		}
		initDB(context);

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.delete("attchment", "path=?"
				, new String[] { attchment.getAbsolutePath() });
	}

	/**
	 * The query sorts by objType, so each type's rows arrive together and share one list, with the
	 * newest downTime first. Rows whose file is missing are deleted and skipped. If every row of a
	 * type is skipped, that type still maps to an empty list.
	 */
	public synchronized static HashMap<String, ArrayList<LocalAttchmentVO>> getLocalAttchmentList(
			Context context) {

		String user = PreferencesUtil.readPreference(context, "USER_NAME");
		String server = Constants.getServerAddress(context);
		String orgId = Constants.getOrgId(context);
		initDB(context);

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.query("attchment", new String[] { "path", "attchmentId",
				"objId", "objName", "objType", "downTime", "searchPinyin",
				"toPinyinText" }, "user=? AND server=? AND orgId=?", new String[] { user, server,
				orgId }, null, null, "objType ASC,downTime DESC");
		HashMap<String, ArrayList<LocalAttchmentVO>> localAttchmentVOMap = new HashMap<String, ArrayList<LocalAttchmentVO>>();
		String lastObjType = "";
		ArrayList<LocalAttchmentVO> localAttchmentVOList = null;
		while (c.moveToNext()) {
			String objType = c.getString(4);
			if (!lastObjType.equals(objType)) {
				lastObjType = objType;
				localAttchmentVOList = new ArrayList<LocalAttchmentVO>();
				localAttchmentVOMap.put(objType, localAttchmentVOList);
			}

			LocalAttchmentVO locAttVO = createLocalAttVO(context, c);
			if (locAttVO != null) {
				localAttchmentVOList.add(locAttVO);
			}
		}
		c.close();
		return localAttchmentVOMap;
	}

	/**
	 * Column indexes follow the column order of the query in getLocalAttchmentList (0 path, 4
	 * objType, 5 downTime, 7 toPinyinText); reordering that query breaks these reads.
	 */
	private static LocalAttchmentVO createLocalAttVO(Context context, Cursor c) {

		String path = c.getString(0);
		File attachment = new File(path);
		if (!attachment.exists()) {
			deleteAttchment(context, attachment);
			return null;
		}
		String attchmentId = c.getString(1);
		String objId = c.getString(2);
		String objName = c.getString(3);
		String objType = c.getString(4);
		long downTime = c.getLong(5);
		String searchPinyin = c.getString(6);
		String toPinyinText = c.getString(7);

		return new LocalAttchmentVO(attchmentId, attachment, objId, objType,
				objName, searchPinyin, toPinyinText, downTime);
	}

	/**
	 * Builds the helper only on the first call, from that call's context; later contexts are not
	 * used.
	 */
	private synchronized static void initDB(Context context) {
		if (dbHelper == null) {
			dbHelper = new AttchmentDBHelper(context);
		}
	}

}
