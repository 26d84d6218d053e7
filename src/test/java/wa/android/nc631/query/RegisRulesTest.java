/*
 * Checks the rules around registrations: where a salesman's photo may be taken, who may assign
 * persons, and where the inspector's check tile leads. photosOf prepares the photo screen for one
 * registration line at a given position, waits until its take-photo row becomes clickable, and
 * taps it. The two photo tests then check what that tap did: a refusal toast, or a confirmation
 * dialog before the camera starts. The last two tests read chooser extras and the visibility or
 * title of the lists they open.
 */
package wa.android.nc631.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import amapstub.ShadowAMapLocationClient;
import mediastub.StandInMediaProvider;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.query.activity.PhotoListActivity;
import wa.android.nc631.schedule.view.AttachmentView;

/**
 * Rules of the registrations: a salesman's photo must be taken within the shop's distance, a shop without a
 * position asks before the camera opens; a dealer's salesman gets no "分配"; the inspector's check tile opens
 * the check (核报) list.
 */
public class RegisRulesTest extends QueryTestBase {

	/**
	 * Storage, the media provider and the login must all be set up before the screen opens. The
	 * position is set before opening and reported after, so the row unlocks with that fix.
	 */
	private Activity photosOf(String line, double lat, double lng) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(StandInMediaProvider.class, MediaStore.AUTHORITY);
		loginWithManager("zhangsan", "123456");
		Intent intent = new Intent(app, PhotoListActivity.class);
		intent.putExtra("id", "RG001");
		intent.putExtra("Rowno", line);
		intent.putExtra("persontype", "业务员APP");
		intent.putExtra("status", "1");
		setPosition(app, lat, lng);
		final Activity photos = open(intent);
		ShadowAMapLocationClient.reportNow();
		final ViewGroup rows = (ViewGroup) photos.findViewById(R.id.attendAttach_listPanel);
		// Waiting for the row to become clickable makes sure the tap below is handled rather than
		// ignored.
		waitUntil("the take-photo row unlocked", () -> ((AttachmentView) rows.getChildAt(0)).getattachmentListView().isClickable());
		// Clears earlier toasts, so the latest toast comes from this tap.
		ShadowToast.reset();
		((AttachmentView) rows.getChildAt(0)).getattachmentListView().performClick();
		return photos;
	}

	@Test
	public void photoFarFromTheShopIsRefused() {
		// The fix is far from line RB001's shop.
		Activity photos = photosOf("RB001", 32.10, 118.90); // some km away
		assertEquals("当前拍照位置超出系统设定距离，请规范操作！", ShadowToast.getTextOfLatestToast());
		// A refused photo starts no camera.
		assertNull(shadowOf(photos).getNextStartedActivityForResult());
	}

	@Test
	public void shopWithoutPositionAsksBeforeTheCamera() {
		// Line RB003's shop has no stored position.
		Activity photos = photosOf("RB003", 32.0, 118.7);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(ask);
		assertNull(shadowOf(photos).getNextStartedActivityForResult());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Peeks without removing the intent; the camera starts only after the confirmation.
		waitUntil("the camera", () -> shadowOf(photos).peekNextStartedActivityForResult() != null);
	}

	@Test
	public void dealerSalesmanCannotAssignPersons() {
		Activity chooser = open(boardTile("lisi", app.getString(R.string.regis)));
		// The dealer's salesman gets "status1" = "2", while the factory salesman in the other
		// tests gets "1".
		assertEquals("2", chooser.getIntent().getStringExtra("status1"));
		views(chooser.getWindow().getDecorView(), Button.class).get(2).performClick();
		Activity list = open(started(chooser));
		assertEquals(View.GONE, list.findViewById(R.id.titlePanel__rightBtn2).getVisibility());
	}

	@Test
	public void inspectorsCheckTileOpensTheCheckList() {
		Intent check = boardTile("wangwu", app.getString(R.string.check));
		// The check tile carries "status" = "2", where the registration tile carries "1".
		assertEquals("2", check.getStringExtra("status"));
		Activity chooser = open(check);
		views(chooser.getWindow().getDecorView(), Button.class).get(2).performClick();
		Activity list = open(started(chooser));
		assertEquals("活动核报", ((TextView) list.findViewById(R.id.channeltitlepanel_titleTextView)).getText().toString());
		waitForRows((ListView) list.findViewById(R.id.searchChannelNode_resultlist), 1);
	}
}
