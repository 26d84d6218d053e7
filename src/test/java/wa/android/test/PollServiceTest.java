/*
 * Switches polling on and off through the first CheckBox of the settings screen and starts
 * WAPollService by hand, as its alarm would. The notification's number is compared with unread,
 * which counts the user's unread messages in the server's msgMessages table. Once every message is
 * marked read, the next run removes the notification. After switching off, no alarm is left and a
 * started service stops itself without sending a request.
 */
package wa.android.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import wa.android.libs.poll.WAPollConfigUtil;
import wa.android.libs.poll.WAPollService;

/** The poll switch schedules the poll service, which shows the server's count, and stops it. */
public class PollServiceTest extends SettingsTestBase {

	@Test
	@SuppressWarnings("unchecked")
	public void switchOnPollsEveryTenSecondsAndShowsTheCountSwitchOffStops() {
		Activity settings = openSettings("zhangsan");
		// The poll switch is the settings screen's first CheckBox.
		CheckBox poll = views(root(settings), CheckBox.class).get(0);
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		poll.performClick();
		assertTrue(WAPollConfigUtil.getServiceConfig(app));
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(WAPollConfigUtil.POLL_TIME, alarm.getIntervalMs());

		poll();
		waitUntil("the count", new Condition() {
			public boolean holds() {
				return shadowOf(notifications).getNotification(WAPollService.NOTIFICATION_ID) != null;
			}
		});
		Notification shown = shadowOf(notifications).getNotification(WAPollService.NOTIFICATION_ID);
		// For example, with three messages sent to U0001 and one of them read, unread returns 2
		// and the notification must show 2.
		assertEquals(unread("U0001"), shown.number);

		// Adding U0001 to each message's readby list makes unread return 0.
		for (Map<String, Object> message : server.table("msgMessages")) {
			((List<Object>) message.get("readby")).add("U0001");
		}
		poll();
		waitUntil("the count to clear", new Condition() {
			public boolean holds() {
				return shadowOf(notifications).getNotification(WAPollService.NOTIFICATION_ID) == null;
			}
		});

		poll.performClick();
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
		// The count is taken before the service runs, so the equal count afterwards proves the
		// stopped service sent nothing.
		int requests = server.getRequestCount();
		assertTrue(shadowOf(poll()).isStoppedBySelf());
		assertEquals(requests, server.getRequestCount());
	}

	/** the alarm's start of the service */
	private WAPollService poll() {
		// create followed by startCommand with flags 0 and start id 1 runs the service's start
		// once, as a single alarm would.
		WAPollService service = Robolectric.buildService(WAPollService.class, new Intent(app, WAPollService.class)).create()
				.startCommand(0, 1).get();
		return service;
	}

	@SuppressWarnings("unchecked")
	private int unread(String userid) {
		// Counts the messages whose receivers include the user and whose readby does not.
		int count = 0;
		for (Map<String, Object> message : server.table("msgMessages")) {
			if (((List<Object>) message.get("receivers")).contains(userid)
					&& !((List<Object>) message.get("readby")).contains(userid)) {
				count++;
			}
		}
		return count;
	}
}
