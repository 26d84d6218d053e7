/*
 * Stand-in for the device's media provider (authority "media"), which Robolectric does not have. Android
 * asks it to scan a file:// photo target when an app of an old target SDK starts the camera with
 * EXTRA_OUTPUT; it answers with a content Uri naming the file. A run registers it with
 * Robolectric.setupContentProvider(StandInMediaProvider.class, MediaStore.AUTHORITY).
 */
package devicestub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

public class StandInMediaProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		if ("scan_file".equals(method) && arg != null) {
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + Uri.encode(arg)));
		}
		return out;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
