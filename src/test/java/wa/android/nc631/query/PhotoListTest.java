/*
 * A salesman (zhangsan) reaches a customer's registration page through the chooser's third button,
 * the list and the detail, and its image count is noted. The take-photo button must start
 * PhotoListActivity for row RB001. Once a position is set and the location client reports it, the
 * take-photo row becomes clickable. The server's photo is fetched with one request and shown, and
 * the camera is given a JPEG written to the activity's own file, which adds one row. Going back
 * with the unsent photo is declined, the upload sends the remark, and the customer page, given
 * result code 3, reloads with one more image.
 */
package wa.android.nc631.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import amapstub.ShadowAMapLocationClient;
import mediastub.StandInMediaProvider;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.data.RegisDetai_CustomVO;
import wa.android.nc631.query.activity.PhotoListActivity;
import wa.android.nc631.schedule.view.AttachmentView;

/**
 * A salesman's customer page opens the photo list; its server photo is fetched and shown;
 * with the shop's position checked against the fix the camera opens, its photo joins the list, and the
 * upload sends it with the remark; the customer
 * page then shows it.
 */
public class PhotoListTest extends QueryTestBase {

	@Test
	public void takeAPhotoBesideTheShopAndUploadIt() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(StandInMediaProvider.class, MediaStore.AUTHORITY);
		Activity chooser = open(boardTile("zhangsan", app.getString(R.string.regis)));
		views(chooser.getWindow().getDecorView(), android.widget.Button.class).get(2).performClick();
		Activity list = open(started(chooser));
		ListView rows = (ListView) list.findViewById(R.id.searchChannelNode_resultlist);
		waitForRows(rows, 2);
		tapRow(rows, 1);
		Activity detail = open(started(list));
		ListView customers = (ListView) detail.findViewById(R.id.custom_listview);
		waitUntil("the customers", () -> customers.getAdapter() != null && customers.getAdapter().getCount() == 2);
		tapRow(customers, 0);
		final Activity customer = open(started(detail));
		// The page's registration detail is read by reflection; it stays null until the
		// registration has arrived.
		waitUntil("the customer's registration", () -> field(customer, "regisitemcustom") != null);
		int before = imageCount(customer);

		customer.findViewById(R.id.takephoto).performClick();
		ShadowActivity.IntentForResult photos = shadowOf(customer).getNextStartedActivityForResult();
		assertEquals(PhotoListActivity.class.getName(), photos.intent.getComponent().getClassName());
		assertEquals("RB001", photos.intent.getStringExtra("Rowno"));
		// This fix is what the location client reports when reportNow is called below, after the
		// photo list has opened.
		setPosition(app, 32.0411, 118.7831);
		final Activity photoList = open(photos.intent);
		ShadowAMapLocationClient.reportNow();
		final ViewGroup rowsLayout = (ViewGroup) photoList.findViewById(R.id.attendAttach_listPanel);
		// Child 0 is the take-photo row; the wait polls until it becomes clickable.
		waitUntil("the take-photo row unlocked",
				() -> ((AttachmentView) rowsLayout.getChildAt(0)).getattachmentListView().isClickable());

		// the shop's photo kept on the server: fetched by its index and shown
		int asked = server.getRequestCount();
		((AttachmentView) rowsLayout.getChildAt(1)).getattachmentListView().performClick();
		waitUntil("the server's photo", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		// Exactly one more request: the photo is fetched once, by its index.
		assertEquals(asked + 1, server.getRequestCount());
		ImageView image = views(shown.getWindow().getDecorView(), ImageView.class).get(0);
		assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap() != null);
		shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		((AttachmentView) rowsLayout.getChildAt(0)).getattachmentListView().performClick();
		ShadowActivity.IntentForResult camera = shadowOf(photoList).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertTrue(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT) != null);
		// The camera writes to the file named in EXTRA_OUTPUT. So the test writes a 40x30 JPEG to
		// the activity's filePath plus fileName itself, then returns RESULT_OK with no data.
		File shot = new File((String) field(photoList, "filePath") + field(photoList, "fileName"));
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(shot);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		int rowsBefore = rowsLayout.getChildCount();
		shadowOf(photoList).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// The returned shot adds exactly one row to the layout.
		assertEquals(rowsBefore + 1, rowsLayout.getChildCount());
		// back with an unsent photo asks first; staying keeps the photo
		photoList.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A full press, key down then key up, is sent. The activity must stay open and show the
		// confirm dialog, whose negative button keeps the photo.
		photoList.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(photoList.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		((EditText) photoList.findViewById(R.id.remark_remark)).setText("堆头已搭好");
		photoList.findViewById(wa.android.salesorder.R.id.titlePanel__rightBtn).performClick();
		waitUntil("the upload", () -> photoList.isFinishing());
		assertEquals(3, shadowOf(photoList).getResultCode());
		// The last row of regisImages is the one the upload added.
		Map<String, Object> uploaded = server.table("regisImages").get(server.table("regisImages").size() - 1);
		assertEquals("RB001", uploaded.get("line"));
		assertTrue(((String) uploaded.get("data")).length() > 0);
		// Waits for the photo list's threads to end before the customer page is handed the result.
		waitForThreadsToEnd(PhotoListActivity.class);

		// The customer page gets the same result code 3 that the photo list finished with.
		shadowOf(customer).receiveResult(photos.intent, 3, null);
		waitUntil("the customer page with the new photo", () -> imageCount(customer) == before + 1);
	}

	/**
	 * Returns -1 while the detail is not loaded, 0 when its image list is null, and otherwise the
	 * list's size. Because -1 can never equal before + 1 (at least 1), a page that has not loaded
	 * yet cannot end the final wait.
	 */
	private static int imageCount(Activity customer) {
		Object detail = field(customer, "regisitemcustom");
		if (detail == null) {
			return -1;
		}
		List<?> images = ((RegisDetai_CustomVO) detail).getImage();
		return images == null ? 0 : images.size();
	}
}
