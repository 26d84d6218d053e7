/*
 * Puts a JSON string under the mnc extra and checks which screen the app's notification processor
 * starts for it. The first test starts WelcomeActivity1 with the extra and logs in, so both the
 * notified screen and the board come from the login. The second test calls
 * processNotificationIntent directly on a login screen for two other types.
 */
package wa.android.test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import wa.android.common.activity.WelcomeActivity1;
import wa.android.nc631.mainboard.MainBoardEHPActivity;
import wa.android.nc631.message.activity.AlertNotifyMsgDetailActivity;
import wa.android.nc631.message.activity.MsgDetailActivity;
import wa.android.nc631.schedule.activity.EventDetailActivity;
import wa.android.nc631.schedule.data.DayEventVO;

/** An app start from a notification (extra mnc) opens the notified screen after the login. */
public class NotificationTest extends AppTestBase {

	@Test
	public void notificationOpensItsScreenAfterLogin() {
		Intent intent = new Intent(app, WelcomeActivity1.class);
		// mnctype alertmsg with id M7, expected below as AlertNotifyMsgDetailActivity with msgid
		// M7.
		intent.putExtra("mnc", "{\"mnctype\":\"alertmsg\",\"id\":\"M7\"}");
		final Activity welcome = startLoginScreen(intent).get();
		submitLogin(welcome, "zhangsan", "123456");
		waitUntil("the screens opened by the login", new Condition() {
			public boolean holds() {
				// peekNextStartedActivity leaves the intent in place, so the two reads below still
				// find both screens.
				return shadowOf(welcome).peekNextStartedActivity() != null;
			}
		});
		// the latest first: the notified screen, then the board
		Intent detail = shadowOf(welcome).getNextStartedActivity();
		assertEquals(AlertNotifyMsgDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("M7", detail.getStringExtra("msgid"));
		assertEquals(MainBoardEHPActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eachNotificationTypeHasItsScreen() {
		Activity welcome = startLoginScreen(new Intent(app, WelcomeActivity1.class)).get();
		Intent mail = new Intent().putExtra("mnc", "{\"mnctype\":\"microemail\",\"id\":\"E1\"}");
		// No login here: the processor is given the intent and the welcome activity, and the
		// shadow of that activity records the screen it starts.
		app.getNotificationProcessor().processNotificationIntent(mail, (WelcomeActivity1) welcome);
		assertEquals(MsgDetailActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

		// A schedule notification names its event under eventid rather than id.
		Intent schedule = new Intent().putExtra("mnc", "{\"mnctype\":\"schedule\",\"eventid\":\"EV9\"}");
		app.getNotificationProcessor().processNotificationIntent(schedule, (WelcomeActivity1) welcome);
		Intent event = shadowOf(welcome).getNextStartedActivity();
		assertEquals(EventDetailActivity.class.getName(), event.getComponent().getClassName());
		// The event id arrives inside a DayEventVO serialized under dayEvent.
		assertEquals("EV9", ((DayEventVO) event.getSerializableExtra("dayEvent")).getEventid());
	}
}
