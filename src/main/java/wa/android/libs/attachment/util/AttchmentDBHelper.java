package wa.android.libs.attachment.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of downloaded attachments: one table "attchment".
 */
public class AttchmentDBHelper extends SQLiteOpenHelper {

	/**
	 * Implemented by AttchmentUtils, which names the table and its columns (see onCreate) itself.
	 */
	public interface AttSqlNames {
	}

	public AttchmentDBHelper(Context context) {
		super(context, "attchment.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE attchment (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT, user TEXT, server TEXT, "
				+ "orgId TEXT, attchmentId TEXT, objId TEXT, objType TEXT, objName TEXT, fileSize INTEGER, "
				+ "toPinyinText TEXT, searchPinyin TEXT, downTime INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
