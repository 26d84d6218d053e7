/*
 * Drives a visit's photo attachments through the app's screens against the test server data. Each
 * test first adds a file map to the attachments of visit E002. It then opens that visit from the
 * day list, opens the detail's sign-in photo row, and works on the photo list that row starts. The
 * main test captures a picture, uploads it, and then hands the list's result back to the detail,
 * which reloads with a higher count. photoRowsWithServerFile repeats the same navigation for the
 * two download-limit tests, so those tests only supply the file map.
 */
package wa.android.nc631.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import wa.android.module.nc631.yh.R;
import wa.android.nc631.schedule.activity.AttendAttachListActivity;
import wa.android.nc631.schedule.activity.DayEventListActivity;
import wa.android.nc631.schedule.activity.EventDetailActivity;
import wa.android.nc631.schedule.view.AttachmentListView;
import wa.android.nc631.schedule.view.AttachmentListView_new;

/** The visit's photos: listed with sizes, a new photo taken, compressed and uploaded. */
public class AttendAttachTest extends ScheduleTestBase {

	@SuppressWarnings("unchecked")
	@Test
	public void photosAreListedTakenAndUploadedAndTheDetailCountsThem() throws Exception {
		// An already uploaded file of size 35, which the list shows as 35KB; its content stays
		// empty because only its listing is checked.
		Map<String, Object> old = new LinkedHashMap<String, Object>();
		old.put("fileid", "F1");
		old.put("filename", "陈列照片.jpg");
		old.put("filetype", ".jpg");
		old.put("filesize", "35");
		old.put("downflag", "1");
		old.put("content", "");
		((List<Object>) record("events", "eventid", "E002").get("attachments")).add(old);

		// The photo list can only hand the camera an output file if external storage reports
		// mounted and a provider answers the "media" authority, so both are set up before any
		// screen opens.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		org.robolectric.Robolectric.setupContentProvider(mediastub.StandInMediaProvider.class, "media");
		DayEventListActivity day = openDayList();
		// Position 0 of the day list is its header, so position 2 is the second visit of today,
		// E002, whose attachments were just extended.
		day.dayEventListView.performItemClick(null, 2, 2);
		org.robolectric.android.controller.ActivityController<EventDetailActivity> shown = start(next(day));
		final EventDetailActivity detail = shown.get();
		waitForDetail(detail);
		// The third AttachmentListView_new in the attend panel is the sign-in photo row; its value
		// is the number of attachments, 1 for the added file.
		AttachmentListView_new photoRow = views(detail.findViewById(R.id.eventDetail_attendInfo), AttachmentListView_new.class).get(2);
		assertEquals("1", photoRow.getValueTextView().getText().toString());
		photoRow.performClick();
		Intent listIntent = next(detail);
		assertEquals(AttendAttachListActivity.class.getName(), listIntent.getComponent().getClassName());
		// The photo list is keyed by the visit id V002 of event E002, not by the event id.
		assertEquals("V002", listIntent.getStringExtra("visitid"));

		Activity photos = this.<Activity> start(listIntent).get();
		List<AttachmentListView> rows = views(photos.getWindow().getDecorView(), AttachmentListView.class);
		assertEquals("陈列照片.jpg", rows.get(0).getTitleTextView().getText().toString());
		// The size is shown as the number with a KB suffix, so "35" becomes "35KB".
		assertTrue(texts(rows.get(0)).contains("35KB"));

		// the camera answers with a picture in the file it was given
		rows.get(rows.size() - 1).performClick();
		// The last row is the add entry; its click yields an image capture intent, which is read
		// back here and not launched.
		Intent camera = next(photos);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = (Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The output Uri is either a file Uri, whose path is used, or one carrying the file path
		// in its "path" query parameter; the test itself writes the picture there.
		File picture = new File(output.getScheme().equals("file") ? output.getPath() : output.getQueryParameter("path"));
		// A 320 by 240 solid blue JPEG at quality 90 gives the list a real image to decode and
		// compress.
		Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		java.io.OutputStream out = new java.io.FileOutputStream(picture);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// RESULT_OK for the capture request makes the list add the picture. The rows go from two
		// to three, so the new photo sits at index 1, between the server file and the add entry.
		shadowOf(photos).receiveResult(camera, Activity.RESULT_OK, new Intent());
		rows = views(photos.getWindow().getDecorView(), AttachmentListView.class);
		assertEquals(3, rows.size());
		// the node asks for a watermark with its name
		assertEquals("Y", wa.android.common.utils.PreferencesUtil.readPreference(photos, "watermarker"));
		// The channel name comes from the visit's node, the same 华联超市 as in the search data.
		assertEquals("华联超市", wa.android.common.utils.PreferencesUtil.readPreference(photos, "watermarker_channelname"));
		assertEquals(picture.getName(), rows.get(1).getTitleTextView().getText().toString());

		// The title's right button starts the upload; the list finishes itself once it is done, so
		// the wait watches isFinishing.
		photos.findViewById(wa.android.salesorder.R.id.titlePanel__rightBtn).performClick();
		final Activity list = photos;
		waitUntil("the upload", new Condition() {
			public boolean holds() {
				return list.isFinishing();
			}
		});
		// The picture arrives as E002's second attachment. A content string longer than 100
		// characters shows that the image data itself was sent, not an empty body.
		Map<String, Object> sent = ((List<Map<String, Object>>) record("events", "eventid", "E002").get("attachments")).get(1);
		assertEquals(picture.getName(), sent.get("filename"));
		assertTrue(((String) sent.get("content")).length() > 100);
		// Result code 102, with the visit id, is what the detail handles when the list closes.
		assertEquals(102, shadowOf(photos).getResultCode());
		assertEquals("V002", shadowOf(photos).getResultIntent().getStringExtra("visitid"));

		// the photo screen covered the detail; it comes back with the result
		shown.pause().stop();
		// The detail is paused and stopped first, so the result arrives as it would when returning
		// to a covered screen; restart and resume then let it reload.
		shadowOf(detail).receiveResult(listIntent, 102, shadowOf(photos).getResultIntent());
		shown.restart().resume();
		waitUntil("the detail's reload", new Condition() {
			public boolean holds() {
				List<AttachmentListView_new> rows = views(detail.findViewById(R.id.eventDetail_attendInfo), AttachmentListView_new.class);
				// The reload has finished once the panel again has three rows and the photo row
				// counts 2, the old file plus the new one.
				return rows.size() == 3 && "2".equals(rows.get(2).getValueTextView().getText().toString());
			}
		});
	}

	/** Adds a server file to visit E002's sign-in photos and opens that visit's photo list; returns its rows. */
	@SuppressWarnings("unchecked")
	private List<AttachmentListView> photoRowsWithServerFile(Map<String, Object> file) {
		((List<Object>) record("events", "eventid", "E002").get("attachments")).add(file);
		DayEventListActivity day = openDayList();
		day.dayEventListView.performItemClick(null, 2, 2);
		EventDetailActivity detail = this.<EventDetailActivity> start(next(day)).get();
		waitForDetail(detail);
		views(detail.findViewById(R.id.eventDetail_attendInfo), AttachmentListView_new.class).get(2).performClick();
		// The list is read only after the photo screen is set up, so its rows already hold the
		// server file at index 0.
		Activity photos = this.<Activity> start(next(detail)).get();
		return views(photos.getWindow().getDecorView(), AttachmentListView.class);
	}

	@Test
	public void aServerFileOverTheAttachmentLimitIsNotDownloaded() {
		// 3000 is above the 2048 limit named in the toast, so the click shows the limit message
		// and downloads nothing.
		Map<String, Object> big = new LinkedHashMap<String, Object>();
		big.put("fileid", "F2");
		big.put("filename", "门头照片.jpg");
		big.put("filetype", ".jpg");
		big.put("filesize", "3000");
		big.put("downflag", "1");
		photoRowsWithServerFile(big).get(0).performClick();
		// The expected toast is the limit 2048 placed between the two message parts.
		assertEquals(app.getString(wa.android.salesorder.R.string.atttopc_before) + "2048"
				+ app.getString(wa.android.salesorder.R.string.atttopc_last), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aServerFileWithoutASizeIsListedAndNotDownloaded() {
		// Without a filesize key the row still lists the name, but a click reports the zero-size
		// error.
		Map<String, Object> unsized = new LinkedHashMap<String, Object>();
		unsized.put("fileid", "F3");
		unsized.put("filename", "货架照片.jpg");
		unsized.put("filetype", ".jpg");
		unsized.put("downflag", "1");
		List<AttachmentListView> rows = photoRowsWithServerFile(unsized);
		assertEquals("货架照片.jpg", rows.get(0).getTitleTextView().getText().toString());
		rows.get(0).performClick();
		assertEquals(app.getString(wa.android.salesorder.R.string.att_error_zero), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}
}
