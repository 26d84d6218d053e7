/*
 * Checks the settings screen opened from the board: its rows come in a fixed order, and the
 * password probe, whose answer lands in the "isPWD" preference, decides whether change password is
 * shown. The test server's "settings" map and "users" table, reached through the two helpers at
 * the end, set what the probe gets and let a test read the stored password.
 */
package wa.android.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import wa.android.common.utils.PreferencesUtil;
import wa.android.nc631.activity.NC631SettingActivity;

/** The settings screen's rows, and the password probe that shows or hides change password. */
public class SettingsScreenTest extends SettingsTestBase {

	@Test
	public void settingsShowTheAppRowsThenTheLocalOnesAndTheProbeChangesNothing() {
		Activity settings = openSettings("zhangsan");
		assertEquals("true", PreferencesUtil.readPreference(settings, "isPWD"));
		List<String> texts = texts(root(settings));
		List<String> rows = Arrays.asList(app.getString(wa.android.libs.poll.R.string.enable_poll_service),
				app.getString(wa.android.libs.poll.R.string.setConnection),
				app.getString(wa.android.salesorder.R.string.settings_changePassword), "本地暂存",
				app.getString(wa.android.libs.poll.R.string.about), "退出登录");
		// Each row's first index must exceed the previous row's: with texts [a, b, c], rows a then
		// c pass, c then a fail, and a missing row gives -1 and fails.
		int last = -1;
		for (String row : rows) {
			assertTrue(row + " in " + texts, texts.indexOf(row) > last);
			last = texts.indexOf(row);
		}
		// The probe must leave the stored password as it was.
		assertEquals("123456", users().get(0).get("password"));
	}

	@Test
	public void serverWithoutPasswordChangeHidesTheRowAndIsAskedOncePerLogin() {
		settings().put("modifyPwd", "false");
		Activity settings = openSettings("zhangsan");
		assertEquals("false", PreferencesUtil.readPreference(settings, "isPWD"));
		String changePwd = app.getString(wa.android.salesorder.R.string.settings_changePassword);
		assertFalse(texts(root(settings)).contains(changePwd));

		// After the server flips modifyPwd, reopening settings must send no request and still hide
		// the row, so the probe's answer is kept for the rest of the login.
		int requests = server.getRequestCount();
		settings().put("modifyPwd", "true");
		Activity again = open(new android.content.Intent(app, NC631SettingActivity.class));
		assertEquals(requests, server.getRequestCount());
		assertFalse(texts(root(again)).contains(changePwd));
	}

	/**
	 * The server's data map holds Object values, hence the unchecked cast.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> settings() {
		return (Map<String, Object>) server.data.get("settings");
	}

	private List<Map<String, Object>> users() {
		return server.table("users");
	}
}
