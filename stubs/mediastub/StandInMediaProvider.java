/*
 * Stand-in for the device's media provider (authority "media"), which Robolectric does not have.
 * Android turns a camera intent's file:// EXTRA_OUTPUT into a content:// Uri by asking this
 * provider to scan the file ("scan_file"); the stand-in answers with a Uri naming the file in its
 * "path" parameter, where a camera (the test) writes the picture.
 * A test registers it with Robolectric.setupContentProvider(StandInMediaProvider.class, "media").
 */
package mediastub;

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
			out.putParcelable(Intent.EXTRA_STREAM, new Uri.Builder().scheme("content").authority("media")
					.appendPath("file").appendQueryParameter("path", arg).build());
		}
		return out;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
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
