/*
 * Follows the salesman's chooser to the list of shop lines. From there it opens a line's detail
 * and waits until its name and F_NAME fields are filled. Then it checks the map intent sent before
 * any fix, and the photo request that carries the line's pk.
 */
package wa.android.nc631.query;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import wa.android.module.nc631.yh.R;
import wa.android.nc631.query.activity.Factory_Person_RegisDetailActivity;
import wa.android.nc631.query.activity.PhotoListActivity;

/**
 * The list of the salesman's shop lines, a line's detail with its
 * registration and customer fields, the map before any fix, and the photo row opening the line's photos.
 */
public class SalesmanByShopTest extends QueryTestBase {

	@Test
	public void shopLineDetailOpensMapAndPhotos() {
		Activity chooser = open(boardTile("zhangsan", app.getString(R.string.regis)));
		// The second button opens the list by shop, Factory_Person_RegisQueryActivity.
		views(chooser.getWindow().getDecorView(), Button.class).get(1).performClick();
		final Activity list = open(started(chooser));
		final ListView rows = (ListView) list.findViewById(R.id.searchChannelNode_resultlist);
		waitForRows(rows, 3);
		// Three shop lines.
		assertEquals(3, rows(rows));

		tapRow(rows, 1);
		Intent intent = started(list);
		assertEquals(Factory_Person_RegisDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", intent.getStringExtra("status1"));
		final Activity detail = open(intent);
		final TextView name = (TextView) detail.findViewById(R.id.adname);
		waitUntil("the line's detail", () -> name.getText().length() > 0
				&& ((TextView) detail.findViewById(R.id.F_NAME)).getText().length() > 0);

		detail.findViewById(R.id.titlePanel__rightBtn2).performClick(); // 地图, with no fix yet
		Intent map = started(detail);
		// Without a fix, the first latitude passed to the map is exactly 0.0, checked with a delta
		// of 0.
		assertEquals(0.0, map.getDoubleArrayExtra("latitudes")[0], 0);

		detail.findViewById(R.id.takephoto).performClick();
		ShadowActivity.IntentForResult photos = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(PhotoListActivity.class.getName(), photos.intent.getComponent().getClassName());
		// The photo screen gets the line's pk_id as "Rowno", the key that photosOf in
		// RegisRulesTest also uses.
		assertEquals(intent.getStringExtra("pk_id"), photos.intent.getStringExtra("Rowno"));
		assertEquals("1", photos.intent.getStringExtra("status"));
		// Photos are started for a result with request code 3.
		assertEquals(3, photos.requestCode);
	}
}
