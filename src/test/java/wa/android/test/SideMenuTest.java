/*
 * Opens the attendance screen from the board's M17 tile, opens its side menu with the menu key and
 * tries two entries. The settings entry must start NC631SettingActivity carrying the ServerVersion
 * extra "ehp2"; the main board entry must start MainBoardEHPActivity and finish the screen. The
 * same attendance intent is opened twice so each entry is tried on a fresh screen.
 */
package wa.android.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;

import wa.android.nc631.activity.NC631SettingActivity;
import wa.android.nc631.attendance.AttendanceActivity;
import wa.android.nc631.mainboard.MainBoardEHPActivity;
import wa.android.salesorder.R;

/** The side menu of a V631BaseActivity screen, and ServerVersion carried into what it starts. */
public class SideMenuTest extends BoardTestBase {

	@Test
	public void menuKeyOpensTheSideMenuWhoseEntriesStartTheirScreens() {
		Activity board = openBoard("zhangsan");
		Intent attendance = tapTile(board, waitForTiles(board), "M17", null);
		assertEquals(AttendanceActivity.class.getName(), attendance.getComponent().getClassName());
		Activity screen = open(attendance);

		// The key goes straight to onKeyDown rather than through dispatch.
		screen.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(texts(screen.getWindow().getDecorView()).contains(screen.getString(R.string.settingmodule)));
		entry(screen, screen.getString(R.string.settingmodule)).performClick();
		Intent settings = shadowOf(screen).getNextStartedActivity();
		assertEquals(NC631SettingActivity.class.getName(), settings.getComponent().getClassName());
		assertEquals("ehp2", settings.getStringExtra("ServerVersion"));

		screen = open(attendance);
		screen.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		entry(screen, screen.getString(R.string.mainboardmodule)).performClick();
		Intent main = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainBoardEHPActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	/**
	 * Only a shown TextView with exactly the label counts, so a hidden view with the same text is
	 * passed over; with no match the test fails with an AssertionError naming the label.
	 */
	private static TextView entry(Activity screen, String label) {
		for (TextView view : views(screen.getWindow().getDecorView(), TextView.class)) {
			if (label.equals(view.getText().toString()) && view.isShown()) {
				return view;
			}
		}
		throw new AssertionError("no menu entry " + label);
	}
}
