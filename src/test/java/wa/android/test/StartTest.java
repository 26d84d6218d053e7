/*
 * Checks that the application boots with its NC631 app class, app id, login decorator and
 * notification processor, and that WelcomeActivity1 shows the login form filled with the test
 * server's address. A second test starts the login screen with extras for server, user and
 * password, as another app would, and waits until the login starts MainBoardEHPActivity.
 */
package wa.android.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import org.junit.Test;

import wa.android.common.AppConfig;
import wa.android.common.activity.WelcomeActivity1;
import wa.android.common.network.Network;
import wa.android.nc631.NC631App;
import wa.android.nc631.NC631Module;
import wa.android.nc631.NC631N0otificationProcesser;
import wa.android.nc631.mainboard.MainBoardEHPActivity;

/** The application boots and the launcher shows the login form; another app's extras fill it. */
public class StartTest extends AppTestBase {

	@Test
	public void appBootsAndLauncherShowsLoginForm() {
		assertTrue(app instanceof NC631App);
		assertEquals("NCQDBF130724A", AppConfig.getAppId());
		assertEquals(3, app.getConfig().getSetOptions().size());
		assertTrue(app.getLoginVODecorator() instanceof NC631Module);
		assertTrue(app.getNotificationProcessor() instanceof NC631N0otificationProcesser);

		Activity welcome = startLoginScreen(new Intent(app, WelcomeActivity1.class)).get();
		List<String> texts = texts(welcome.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("服务器地址"));
		assertTrue(texts.contains("用户名"));
		assertTrue(texts.contains("密码"));
		assertTrue(texts.contains("127.0.0.1:" + server.getPort()));
	}

	@Test
	public void extrasOfAnotherAppFillTheFormAndLogIn() {
		// a saved address that answers nothing: the extras' address must be the one used
		Network.getInstance(app).getLoginManager().setServerAddress("http", "127.0.0.1", "1");
		Intent intent = new Intent(app, WelcomeActivity1.class);
		intent.putExtra("serverIp", "127.0.0.1");
		intent.putExtra("serverPort", server.getPort());
		intent.putExtra("loginName", "zhangsan");
		intent.putExtra("loginPass", "123456");
		final Activity welcome = startLoginScreen(intent).get();
		// The form must show the user name taken from the extras.
		assertTrue(texts(welcome.getWindow().getDecorView()).contains("zhangsan"));
		// Login runs in the background, so the test polls with peek, which leaves the started
		// intent in place for the get below.
		waitUntil("the board", new Condition() {
			public boolean holds() {
				return shadowOf(welcome).peekNextStartedActivity() != null;
			}
		});
		assertEquals(MainBoardEHPActivity.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}
}
