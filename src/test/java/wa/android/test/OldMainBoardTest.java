/*
 * Logs in, opens OldMainBoardActivity from an explicit intent, and clicks its buttons in view
 * order. Each click is expected to start the screen at the same index of the array below. Each
 * started intent is also resolved through the package manager, so a screen missing from the
 * manifest fails the test.
 */
package wa.android.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import java.util.List;

import org.junit.Test;

import wa.android.common.activity.SettingActivity2;
import wa.android.nc631.activity.OldMainBoardActivity;
import wa.android.nc631.channel.activity.SearchChannelNodeActivity;
import wa.android.nc631.message.activity.MessageIndexActivity;
import wa.android.nc631.query.activity.QueryIndexActivity;
import wa.android.nc631.schedule.activity.DayEventListActivity;

/** The old main board is declared and its five buttons start their (declared) screens. */
public class OldMainBoardTest extends BoardTestBase {

	@Test
	public void fiveButtonsStartTheirScreens() {
		loginThroughScreen("zhangsan", "123456");
		Intent intent = new Intent(app, OldMainBoardActivity.class);
		// resolveActivity returns null for an activity the manifest does not declare.
		assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
		Activity board = open(intent);
		List<Button> buttons = views(board.getWindow().getDecorView(), Button.class);
		Class<?>[] screens = { DayEventListActivity.class, SearchChannelNodeActivity.class, QueryIndexActivity.class,
				MessageIndexActivity.class, SettingActivity2.class };
		// The button count must equal the five screens, so an added or removed button fails here
		// before any click.
		assertEquals(screens.length, buttons.size());
		for (int i = 0; i < screens.length; i++) {
			buttons.get(i).performClick();
			// getNextStartedActivity consumes the intent, so each pass sees only its own button's
			// screen.
			Intent started = shadowOf(board).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			assertNotNull(screens[i].getName(), app.getPackageManager().resolveActivity(started, 0));
		}
	}
}
