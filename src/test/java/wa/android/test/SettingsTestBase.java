package wa.android.test;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.shadows.ShadowAlertDialog;

import wa.android.common.utils.PreferencesUtil;
import wa.android.libs.groupview.WARow4ValueIcon;

/** Helpers for the settings screens: the settings screen as the board's settings tile opens it, and its rows. */
public abstract class SettingsTestBase extends BoardTestBase {

	/** logs in, taps the board's settings tile and waits for the screen's password probe */
	protected Activity openSettings(String usercode) {
		Activity board = openBoard(usercode);
		final Activity settings = open(tapTile(board, waitForTiles(board), "M03", null));
		waitUntil("the password probe", new Condition() {
			public boolean holds() {
				return PreferencesUtil.readPreference(settings, "isPWD").length() > 0;
			}
		});
		return settings;
	}

	/** taps the settings row showing the text and returns the screen it starts (null if none) */
	protected Intent tapRow(Activity settings, String text) {
		for (WARow4ValueIcon row : views(settings.getWindow().getDecorView(), WARow4ValueIcon.class)) {
			if (texts(row).contains(text)) {
				row.performClick();
				return shadowOf(settings).getNextStartedActivity();
			}
		}
		fail("no row " + text);
		return null;
	}

	/** taps a button of the dialog shown last (its click is handled through the main looper) */
	protected static void clickDialog(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}
}
