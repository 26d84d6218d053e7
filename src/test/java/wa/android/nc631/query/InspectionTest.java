/*
 * Walks an inspector (wangwu) from the registration tile's chooser, through its second button, to
 * a registration list, and then into a line's detail. Before the detail opens, an earlier photo
 * row for that line's pk_id is added to regisImages, so the detail shows exactly one photo;
 * tapping it fetches the photo by its index. The check button starts the camera, and the bitmap it
 * returns is kept through the preview's neutral button. A round trip to the photo list reloads the
 * line without losing that photo. The submit then writes the remark, the price and one new image
 * row, found through line.
 */
package wa.android.nc631.query;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import wa.android.module.nc631.yh.R;
import wa.android.nc631.query.activity.Inspector_Custom_RegisDetailActivity;

/**
 * The inspector's detail of one registration line, its earlier photo
 * fetched by index and shown, a check photo from the
 * camera kept with "完成", and the submit sending the approval remark "spyj=..&sp=..", the price and the
 * photo; the line then holds the inspection note and an inspector's photo.
 */
public class InspectionTest extends QueryTestBase {

	@Test
	public void checkPhotoAndApprovalAreSubmittedForTheLine() {
		// Storage must read as mounted before any of the screens open.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity chooser = open(boardTile("wangwu", app.getString(R.string.regis)));
		// Index 1 is the chooser's second button, the one that leads to this registration list.
		views(chooser.getWindow().getDecorView(), Button.class).get(1).performClick();
		Activity list = open(started(chooser));
		ListView rows = (ListView) list.findViewById(R.id.searchChannelNode_resultlist);
		waitForRows(rows, 3);
		tapRow(rows, 1);
		Intent intent = started(list);
		assertEquals(Inspector_Custom_RegisDetailActivity.class.getName(), intent.getComponent().getClassName());
		// The row is added before the detail opens, so the detail's first load already finds it;
		// its line key is the pk_id that the list passed on.
		Map<String, Object> earlier = new LinkedHashMap<String, Object>(server.table("regisImages").get(0));
		earlier.put("imageindex", "IMG9");
		earlier.put("line", intent.getStringExtra("pk_id"));
		earlier.put("ywy", "N");
		server.table("regisImages").add(earlier); // an earlier inspection photo of the line
		final Activity detail = open(intent);
		final TextView name = (TextView) detail.findViewById(R.id.adname);
		final ListView photos = (ListView) detail.findViewById(R.id.custom_listview);
		waitUntil("the line's detail and photo", () -> name.getText().length() > 0
				&& photos.getAdapter() != null && photos.getAdapter().getCount() == 1);
		// The count taken before the tap shows that a fresh request went out. The progress dialog
		// shown during the fetch is excluded, so only the photo's own dialog ends the wait.
		final int asked = server.getRequestCount();
		tapRow(photos, 0);
		waitUntil("the photo fetched by its index", () -> server.getRequestCount() > asked
				&& ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		detail.findViewById(R.id.check).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
		Intent shot = new Intent();
		// The camera result carries a 64x48 bitmap in the "data" extra, the way a thumbnail
		// capture returns it.
		shot.putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		shadowOf(detail).receiveResult(camera.intent, Activity.RESULT_OK, shot);
		AlertDialog preview = ShadowAlertDialog.getLatestAlertDialog();
		preview.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// The list object itself is kept so a reload can be told apart: after the photo list round
		// trip the field holds a different list, and the wait below compares by identity.
		final java.util.List<?> kept = field(detail, "imageinfo");
		waitUntil("the kept photo", () -> kept.size() == 2); // the earlier one and the new one
		// the photo list opened and closed reloads the line; the new photo stays
		detail.findViewById(R.id.takephoto).performClick();
		// The photo list returns result code 3 with no data.
		shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, 3, null);
		waitUntil("the reloaded line", () -> field(detail, "imageinfo") != kept);
		assertEquals(2, ((java.util.List<?>) field(detail, "imageinfo")).size());

		((EditText) detail.findViewById(R.id.shenpi_remark)).setText("合格");
		((EditText) detail.findViewById(R.id.shenpi)).setText("Y");
		((EditText) detail.findViewById(R.id.sell_price)).setText("12.5");
		// The image count before the submit; the inspector's new photo must land at exactly this
		// index.
		int images = server.table("regisImages").size();
		detail.findViewById(R.id.submit_check).performClick();
		waitUntil("the submitted check", () -> detail.isFinishing());

		Map<String, Object> line = line(intent.getStringExtra("pk_id"));
		assertEquals("spyj=合格&sp=Y", line.get("dcnotes"));
		assertEquals("12.5", line.get("price"));
		assertEquals(images + 1, server.table("regisImages").size());
		assertEquals("N", server.table("regisImages").get(images).get("ywy")); // an inspector's photo
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> line(String pk) {
		for (Map<String, Object> bill : server.table("regisBills")) {
			for (Map<String, Object> line : (java.util.List<Map<String, Object>>) bill.get("lines")) {
				if (pk.equals(line.get("pk_actregist_b"))) {
					return line;
				}
			}
		}
		throw new AssertionError("no line " + pk);
	}
}
