/*
 * Three logins go through WelcomeActivity1. A correct one is checked by the board intent it starts
 * and by the values written to preferences, SavedLoginConfig, SavedLoginConfig1, AttendanceRule
 * and FuncVO's show_list. A wrong password starts nothing and leaves USER_ID reading back empty.
 * An empty password is stopped before any request is sent.
 */
package wa.android.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import wa.android.common.SavedLoginConfig1;
import wa.android.common.activity.WelcomeActivity1;
import wa.android.common.network.login.SavedLoginConfig;
import wa.android.common.utils.PreferencesUtil;
import wa.android.libs.commonform.data.FuncVO;
import wa.android.nc631.attendance.data.AttendanceRule;
import wa.android.nc631.mainboard.MainBoardEHPActivity;

/** The login with the module's actions, what it stores, and its failures. */
public class LoginTest extends AppTestBase {

	@Test
	public void loginStoresWhatTheScreensReadAndOpensTheBoard() {
		// loginThroughScreen returns the intent of the screen the login opens, which is checked
		// here instead of opening it.
		Intent board = loginThroughScreen("zhangsan", "123456");
		assertEquals(MainBoardEHPActivity.class.getName(), board.getComponent().getClassName());
		assertEquals("ehp2", board.getStringExtra("ServerVersion"));
		assertEquals("U0001", PreferencesUtil.readPreference(app, "USER_ID"));
		assertEquals("G0001", PreferencesUtil.readPreference(app, "GROUP_ID"));
		assertEquals("张三", PreferencesUtil.readPreference(app, "username_real"));
		assertEquals("http://127.0.0.1:" + server.getPort(), PreferencesUtil.readPreference(app, "SERVER_ADDRESS"));
		assertEquals("zhangsan", SavedLoginConfig.getInstance(app).getUserName());
		assertEquals("U0001", SavedLoginConfig1.getInstance(app).getUserId());
		assertEquals("G0001", SavedLoginConfig1.getInstance(app).getGroupid());
		// ATTSIZE is stored as text, so it is compared with the string 2048.
		assertEquals("2048", PreferencesUtil.readPreference(app, "ATTSIZE"));
		assertEquals("08:30", new AttendanceRule(app).getStartTime());
		List<FuncVO> funcs = FuncVO.getFuncList("show_list", app);
		assertEquals("CH110202", funcs.get(0).getCode());
		// show_list holds nine functions with CH110202 first; MainBoardEHPTest finds the same code
		// first on the board.
		assertEquals(9, funcs.size());
	}

	@Test
	public void wrongPasswordShowsTheServersTextAndStays() {
		Activity welcome = startLoginScreen(new Intent(app, WelcomeActivity1.class)).get();
		submitLogin(welcome, "zhangsan", "654321");
		// Any toast satisfies the condition; the next assertion then checks that it is the
		// server's text.
		waitUntil("the answer", new Condition() {
			public boolean holds() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// A null next started activity means the login screen opened nothing.
		assertNull(shadowOf(welcome).getNextStartedActivity());
		assertEquals("", PreferencesUtil.readPreference(app, "USER_ID"));
	}

	@Test
	public void emptyPasswordIsNotSent() {
		Activity welcome = startLoginScreen(new Intent(app, WelcomeActivity1.class)).get();
		submitLogin(welcome, "zhangsan", "");
		// No wait is needed, because the toast is already shown when submitLogin returns.
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// The request counter stays at zero, so the password check runs before anything is sent.
		assertEquals(0, server.getRequestCount());
	}
}
