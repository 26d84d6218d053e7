/*
 * Drives three settings rows end to end against the test server: editing the connection so later
 * requests go to a second server, the about screen's logo and version, and logout stopping
 * attendance, ending the session and returning to login. Each test opens settings with
 * openSettings, taps a row with tapRow, answers any confirmation with clickDialog, and opens the
 * started Intent with open to check the next screen. One test also opens SettingActivity2 directly
 * and checks that it holds the same rows.
 */
package wa.android.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import wa.android.common.R;
import wa.android.common.activity.AboutActivity;
import wa.android.common.activity.LogoutActivity;
import wa.android.common.activity.SetConnectionActivity;
import wa.android.common.activity.SettingActivity2;
import wa.android.common.activity.WelcomeActivity1;
import wa.android.common.network.Network;
import wa.android.common.network.login.SavedLoginConfig;
import wa.android.nc631.attendance.utils.AttendanceService;

/** Server connection, about, logout, each from its settings row. */
public class SettingsRowsTest extends SettingsTestBase {

	@Test
	public void connectionEditedInSettingsTakesTheNextRequest() throws Exception {
		Activity settings = openSettings("zhangsan");
		// The connection row starts no screen itself, so tapRow returns null; it raises a dialog,
		// and the dialog's negative button is what starts SetConnectionActivity.
		assertEquals(null, tapRow(settings, app.getString(wa.android.libs.poll.R.string.setConnection)));
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(SetConnectionActivity.class.getName(), intent.getComponent().getClassName());
		Activity connection = open(intent);
		EditText port = (EditText) connection.findViewById(R.id.setconnection_port);
		// The port field starts filled with the port of the server the login used.
		assertEquals(String.valueOf(server.getPort()), port.getText().toString());

		// A second server, stopped in the finally block so that a failed assertion doesn't leave
		// it running.
		StandInServer other = new StandInServer();
		other.start(0);
		try {
			port.setText(String.valueOf(other.getPort()));
			connection.findViewById(R.id.setconnection_save).performClick();
			assertTrue(connection.isFinishing());
			assertEquals("http://127.0.0.1:" + other.getPort(), SavedLoginConfig.getInstance(app).getUrl());

			// Change password is the request used to see where traffic now goes: the first
			// server's count must stay at this value while the second one gets at least two
			// requests.
			int before = server.getRequestCount();
			Activity change = open(tapRow(settings, app.getString(wa.android.salesorder.R.string.settings_changePassword)));
			((EditText) change.findViewById(wa.android.module.nc631.yh.R.id.pwdOG)).setText("000000");
			((EditText) change.findViewById(wa.android.module.nc631.yh.R.id.pwdNew)).setText("1");
			((EditText) change.findViewById(wa.android.module.nc631.yh.R.id.pwdAg)).setText("1");
			// Clearing toasts first means the wait below ends only on a toast raised by this
			// submit.
			ShadowToast.reset();
			change.findViewById(wa.android.module.nc631.yh.R.id.submit).performClick();
			waitUntil("the other server's answer", new Condition() {
				public boolean holds() {
					return ShadowToast.getTextOfLatestToast() != null;
				}
			});
			// An old-password error is the expected answer; the counts that follow show it came
			// from the second server.
			assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
			assertEquals(before, server.getRequestCount());
			assertTrue(other.getRequestCount() >= 2);
		} finally {
			other.stop();
		}
	}

	@Test
	public void oldBoardsSettingsShowTheSameRows() {
		openSettings("zhangsan");
		// Settings was opened once through the board so the login exists; SettingActivity2 is then
		// started directly and checked only for containing the rows, not for their order.
		Activity settings = open(new Intent(app, SettingActivity2.class));
		List<String> texts = texts(root(settings));
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList(app.getString(wa.android.libs.poll.R.string.enable_poll_service),
				app.getString(wa.android.libs.poll.R.string.setConnection), app.getString(R.string.about), "退出登录")));
		assertEquals(AboutActivity.class.getName(), tapRow(settings, app.getString(R.string.about)).getComponent().getClassName());
	}

	@Test
	public void aboutShowsTheLogoAndVersion() {
		Activity settings = openSettings("zhangsan");
		Intent intent = tapRow(settings, app.getString(wa.android.libs.poll.R.string.about));
		assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
		Activity about = open(intent);
		ImageView logo = (ImageView) about.findViewById(R.id.about_logo);
		// The logo must have been created from the applogo drawable resource, read through
		// Robolectric's drawable shadow.
		assertEquals(wa.android.module.nc631.yh.R.drawable.applogo, shadowOf(logo.getDrawable()).getCreatedFromResId());
		assertEquals("版本 0.5", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
	}

	@Test
	public void logoutStopsAttendanceEndsTheSessionAndReturnsToLogin() {
		Activity settings = openSettings("zhangsan");
		// Stops recorded before logout are drained, so the next stopped service read after the
		// dialog is one that logout caused.
		while (shadowOf(settings).getNextStoppedService() != null) {
			// the login's own stop
		}
		// Logout is a Button, not a WARow4ValueIcon row, so tapRow can't reach it; every Button
		// with that text gets clicked.
		for (Button button : views(root(settings), Button.class)) {
			if ("退出登录".equals(button.getText().toString())) {
				button.performClick();
			}
		}
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		// Confirming logout must stop AttendanceService before anything else is read.
		assertEquals(AttendanceService.class.getName(), shadowOf(settings).getNextStoppedService().getComponent().getClassName());
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(LogoutActivity.class.getName(), intent.getComponent().getClassName());

		Activity logout = open(intent);
		Intent login = shadowOf(logout).getNextStartedActivity();
		assertEquals(WelcomeActivity1.class.getName(), login.getComponent().getClassName());
		// The login intent must carry FLAG_ACTIVITY_CLEAR_TASK, so login opens on a cleared task.
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(logout.isFinishing());
		// The network layer must report the logged-out state afterwards.
		assertEquals(Network.LOGIN_STATE_LOGOUT, Network.getInstance(app).getLoginState());
	}
}
