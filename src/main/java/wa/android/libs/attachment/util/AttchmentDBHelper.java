package wa.android.libs.attachment.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of downloaded attachments: one table "attchment".
 */
public class AttchmentDBHelper extends SQLiteOpenHelper {

	/**
	 * The table's name and columns.
	 */
	public interface AttSqlNames {
		String TABLE = "attchment";
		String PATH = "path";
		String USER = "user";
		String SERVER = "server";
		String ORGID = "orgId";
		String ATTCHMENTID = "attchmentId";
		String OBJID = "objId";
		String OBJTYPE = "objType";
		String OBJNAME = "objName";
		String FILESIZE = "fileSize";
		String TOPINYINTEXT = "toPinyinText";
		String SEARCHPINYIN = "searchPinyin";
		String DOWNTIME = "downTime";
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
