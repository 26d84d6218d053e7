/*
 * Drives the visit detail screen the way the app reaches it: openVisit starts at the day list
 * opened from the board tile, taps a row and starts the screen that tap launched, then waits until
 * the detail has drawn. Robolectric records started screens without running them, so each hop
 * reads the started Intent with next() and builds it with start(). A child screen's answer is
 * handed back by calling receiveResult on the caller's shadow with the child's result code and
 * intent. Checks read the shown texts, view visibility, intent extras and the records in the
 * server's tables, and alerts are found by their exact message.
 */
package wa.android.nc631.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import amapstub.ShadowGeocodeSearch;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.schedule.activity.AttendMapActivity;
import wa.android.nc631.schedule.activity.DayEventListActivity;
import wa.android.nc631.schedule.activity.DialogAttendMapActivity;
import wa.android.nc631.schedule.activity.EventDetailActivity;
import wa.android.nc631.schedule.data.AttendVO;
import wa.android.nc631.schedule.view.AttachmentListView_new;

/** The visit detail, sign in (counted in the reached rate) and out, delete, the dialog sign map. */
public class EventDetailTest extends ScheduleTestBase {

	/** the visit of the day list's row, opened as a tap on it opens it */
	private EventDetailActivity openVisit(int row) {
		// The day list is reached through login, the board and its schedule tile, so every test
		// here starts from the same loaded month.
		DayEventListActivity day = openDayList();
		// The row number is passed as both position and id; row 1 leads to the unsigned visit E001
		// and row 2 to the signed one.
		day.dayEventListView.performItemClick(null, row, row);
		// The explicit type argument is needed because a chained .get() gives Java no target type
		// to infer T from.
		EventDetailActivity detail = this.<EventDetailActivity> start(next(day)).get();
		waitForDetail(detail);
		return detail;
	}

	private static List<String> shown(Activity a) {
		// Collects the texts of every view under the window's decor view, so dialogs and other
		// windows are not included.
		return texts(a.getWindow().getDecorView());
	}

	/**
	 * Matches substrings because some rows join several values into one text, such as a time
	 * followed by an address.
	 */
	private static boolean anyContains(List<String> texts, String part) {
		for (String t : texts) {
			if (t.contains(part)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void detailShowsNodeContactSignPhotosWorkItemsAndSummary() {
		EventDetailActivity detail = openVisit(2);
		List<String> texts = shown(detail);
		// The whole list is the failure message, so a failing run prints everything the screen
		// showed.
		assertTrue(texts.toString(), texts.contains("华联超市"));
		assertTrue(texts.contains("钱店长"));
		assertTrue(texts.contains("13800000002"));
		assertTrue(anyContains(texts, "14:05:00 测试市西城路8号"));
		assertTrue(anyContains(texts, "陈列检查"));
		assertTrue(anyContains(texts, "客户拜访表"));
		assertTrue(texts.contains("货架补齐"));
		// signed: no delete; the sign-in row opens the map at the sign's place
		assertEquals(View.GONE, detail.findViewById(R.id.eventDetail_deleteBtn).getVisibility());
		((AttachmentListView_new) get(detail, "signInRow")).getValueTextView().performClick();
		// The sign-in row's tap starts the map screen with parallel arrays, and index 0 holds the
		// sign's own latitude and description.
		Intent map = next(detail);
		assertEquals(39.915, map.getDoubleArrayExtra("latitudes")[0], 1e-6);
		assertEquals("测试市西城路8号", map.getStringArrayExtra("dess")[0]);
	}

	/** the month's actual visits, as the reached rate under the board's query tile shows them */
	private int actualVisits() {
		// Opens the query menu through its board tile and returns the reached-rate screen's
		// actual-visit count for the month.
		final Activity menu = this.<Activity> start(tileIntent("M13")).get();
		waitUntil("the query menu", new Condition() {
			public boolean holds() {
				// The menu sets its listener only once it has loaded, so the test waits for that
				// before clicking.
				return menu.findViewById(R.id.dachenglv).hasOnClickListeners();
			}
		});
		menu.findViewById(R.id.dachenglv).performClick();
		final Activity rate = this.<Activity> start(next(menu)).get();
		waitUntil("the month's rate", new Condition() {
			public boolean holds() {
				// Any text in the total rate means the month's reply has arrived and the counts
				// are filled in.
				return ((TextView) rate.findViewById(R.id.zongdachenglv)).getText().length() > 0;
			}
		});
		// a short bar leaves its number to the label beside it
		TextView label = (TextView) rate.findViewById(R.id.actualvisitq);
		TextView bar = (TextView) rate.findViewById(R.id.actualvisit);
		// Whichever of the label and the bar is visible holds the number; it is parsed as a plain
		// integer.
		return Integer.parseInt((label.getVisibility() == View.VISIBLE ? label : bar).getText().toString());
	}

	@Test
	public void signInAtTheNodeAndSignOutAwayAfterConfirming() {
		// The count is read before signing so the end of the test can check that exactly one visit
		// was added.
		int before = actualVisits();
		// The position is set close to the node so that the sign-in falls within the node's range.
		setPosition(app, 39.9102, 116.4012);
		EventDetailActivity detail = openVisit(1);
		// An unsigned visit can still be deleted; after signing, the same button must be hidden.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.eventDetail_deleteBtn).getVisibility());
		((AttachmentListView_new) get(detail, "signInRow")).getRightIconImageView().performClick();
		Intent mapIntent = next(detail);
		assertEquals(AttendMapActivity.class.getName(), mapIntent.getComponent().getClassName());
		// The node's range travels to the map as a string inside the channel extra.
		assertEquals("300", ((AttendVO) mapIntent.getSerializableExtra("channel")).getComputemaxsize());
		Activity map = this.<Activity> start(mapIntent).get();
		// Runs the map's pending work, such as the location and address lookups, before the submit
		// reads them.
		ShadowLooper.idleMainLooper();
		map.findViewById(R.id.submit).performClick();
		// Hands the map's result to the detail screen, which then sends the sign-in.
		shadowOf(detail).receiveResult(mapIntent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		waitUntil("the sign-in answer", new Condition() {
			public boolean holds() {
				// Waiting for an idle looper as well as the dialog makes sure the follow-up work
				// after the answer has run.
				return dialogSays("签到成功") && shadowOf(Looper.getMainLooper()).isIdle();
			}
		});
		waitForLoad(detail, "progressDlg");
		Map<String, Object> event = record("events", "eventid", "E001");
		// The first entry of the visit's attend list is the sign-in just made.
		Map<?, ?> signIn = (Map<?, ?>) ((List<?>) event.get("attend")).get(0);
		// The address shown and stored must be the one the map screen put into its returned
		// AttendVO.
		String place = ((AttendVO) shadowOf(map).getResultIntent().getSerializableExtra("attendVO")).getAttendposition();
		assertEquals(place, signIn.get("attendposition"));
		// Coordinates are stored as strings, so the expected value is the text "39.9102".
		assertEquals("39.9102", signIn.get("wlatitude"));
		assertEquals(View.GONE, detail.findViewById(R.id.eventDetail_deleteBtn).getVisibility());
		assertTrue(anyContains(shown(detail), place));

		// sign out 6 km away: the server asks, the user confirms
		setPosition(app, 39.95, 116.45);
		((AttachmentListView_new) get(detail, "signOutRow")).getRightIconImageView().performClick();
		mapIntent = next(detail);
		map = this.<Activity> start(mapIntent).get();
		// Runs any work posted up to four seconds ahead, so the map has its fix and address before
		// submit.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		map.findViewById(R.id.submit).performClick();
		shadowOf(detail).receiveResult(mapIntent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		waitUntil("the server's question", new Condition() {
			public boolean holds() {
				return dialogSays("当前位置不在网点范围内，是否继续？");
			}
		});
		// Confirming the out-of-range question lets the sign-out go ahead.
		dialog("当前位置不在网点范围内，是否继续？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("the sign-out", new Condition() {
			public boolean holds() {
				// A second attend entry shows the sign-out was saved before the answer dialog is
				// checked.
				return ((List<?>) record("events", "eventid", "E001").get("attend")).size() == 2;
			}
		});
		waitUntil("the sign-out answer", new Condition() {
			public boolean holds() {
				return dialogSays("签退成功") && shadowOf(Looper.getMainLooper()).isIdle();
			}
		});
		waitForLoad(detail, "progressDlg");
		// The detail shows the address that the geocode shadow produces for the sign-out
		// coordinates.
		assertTrue(anyContains(shown(detail), ShadowGeocodeSearch.addressOf(39.95, 116.45)));
		// the signed-in visit counts in the month's reached rate
		assertEquals(before + 1, actualVisits());
	}

	@Test
	public void anUnsignedVisitIsDeletedWithItsTsAndLeavesTheDayList() {
		EventDetailActivity detail = openVisit(1);
		// Deleting asks first; the positive button of the latest alert confirms it.
		detail.findViewById(R.id.eventDetail_deleteBtn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final Activity shown = detail;
		waitUntil("the delete", new Condition() {
			public boolean holds() {
				// The screen finishes only after the delete reply has come back.
				return shown.isFinishing();
			}
		});
		assertNull(record("events", "eventid", "E001"));
		// After finishing, the detail starts the day list again rather than just closing.
		Intent list = next(detail);
		assertEquals(DayEventListActivity.class.getName(), list.getComponent().getClassName());
		DayEventListActivity day = this.<DayEventListActivity> start(list).get();
		waitForLoad(day, "progressDlg");
		// The reloaded day list holds a single row once the visit is gone.
		assertEquals(1, ((android.widget.ListAdapter) get(day, "dayEventListAdapter")).getCount());
	}

	@Test
	public void theDialogSignMapSubmitsTheFirstGoodFix() {
		// The sent AttendVO carries only its type; the channel carries the node's place,
		// coordinates and range.
		AttendVO send = new AttendVO();
		send.setAttendtype("1");
		AttendVO channel = new AttendVO();
		channel.setAttendposition("测试市东城路1号");
		channel.setWlatitude("39.91000");
		channel.setJlongitude("116.40100");
		channel.setComputemaxsize("0");
		Intent intent = new Intent(app, DialogAttendMapActivity.class).putExtra("attendVO", send).putExtra("channel", channel);
		Activity dialog = this.<Activity> start(intent).get();
		ShadowLooper.idleMainLooper();
		// While no new position has been set the dialog map keeps waiting and does not finish.
		assertFalse(dialog.isFinishing());
		setPosition(app, 39.92, 116.41);
		// Six seconds of looper time let the map take the new fix, look up its address and finish
		// by itself.
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		assertTrue(dialog.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		AttendVO result = (AttendVO) shadowOf(dialog).getResultIntent().getSerializableExtra("attendVO");
		// The result carries the fix's latitude as text, and its address comes from the geocode
		// shadow for those coordinates.
		assertEquals("39.92", result.getWlatitude());
		assertEquals(ShadowGeocodeSearch.addressOf(39.92, 116.41), result.getAttendposition());
	}

	/** the shown alert with the message */
	private static AlertDialog dialog(String message) {
		// The shown-dialogs list can still hold dialogs that were later dismissed, so each one
		// must also be showing now.
		for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			// ProgressDialog is a subclass of AlertDialog and is excluded. String.valueOf turns a
			// missing message into "null" rather than throwing.
			if (d instanceof AlertDialog && d.isShowing() && !(d instanceof android.app.ProgressDialog)
					&& message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
				return (AlertDialog) d;
			}
		}
		// Null means no alert with this exact message is on screen, which dialogSays reports as
		// false.
		return null;
	}

	private static boolean dialogSays(String message) {
		return dialog(message) != null;
	}
}
