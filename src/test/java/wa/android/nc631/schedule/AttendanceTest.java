/*
 * Covers attendance: the rule screen reached from tile M17, and AttendanceService, which sends
 * location entries to the gpsuploads table while an automatic rule covers the current time.
 * serverRule edits the rule the server sends at login. allDayAutoRuleStored also writes a rule to
 * the device with AttendanceRule.creatAndSave, so the service can run without going through the
 * screens. Service tests build the service with Robolectric, advance the main looper so fixes,
 * timeouts and uploads happen, and destroy it at the end.
 */
package wa.android.nc631.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import wa.android.nc631.attendance.AttendanceActivity;
import wa.android.nc631.attendance.data.AttendanceRule;
import wa.android.nc631.attendance.data.AttendanceVO;
import wa.android.nc631.attendance.utils.AttendanceService;
import wa.android.nc631.attendance.utils.ReadAndWriteObject;
import wa.android.nc631.data.GpsInfoVO;

/** The attendance rule screen, the automatic attendance service. */
public class AttendanceTest extends ScheduleTestBase {

	@SuppressWarnings("unchecked")
	private void serverRule(String start, String end, String auto) {
		// Edits the server's rule in place; it only takes effect on a login that comes after it.
		Map<String, Object> rule = (Map<String, Object>) ((Map<String, Object>) server.data.get("settings")).get("attendanceRule");
		rule.put("starttime", start);
		rule.put("endtime", end);
		rule.put("autoReportedFlag", auto);
	}

	/** Logs in with an all-day automatic rule on the server and stored on the device; returns the stored rule. */
	private Map<String, String> allDayAutoRuleStored() {
		// 00:00 to 23:59 makes the rule cover whatever time the test runs at; the device copy adds
		// a 30 minute interval.
		serverRule("00:00", "23:59", "Y");
		loginWithManager("zhangsan", "123456");
		Map<String, String> rule = new HashMap<String, String>();
		rule.put("starttime", "00:00");
		rule.put("endtime", "23:59");
		rule.put("interval", "30");
		rule.put("autoReportedFlag", "Y");
		new AttendanceRule().creatAndSave(rule, app);
		return rule;
	}

	@Test
	public void theRuleScreenShowsTheStoredRuleWithItsInterval() {
		Intent intent = tileIntent("M17");
		assertEquals(AttendanceActivity.class.getName(), intent.getComponent().getClassName());
		Activity screen = this.<Activity> start(intent).get();
		// Texts come from the whole window; the first assert prints all of them when it fails.
		List<String> texts = texts(screen.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("08:30"));
		assertTrue(texts.contains("17:30"));
		assertTrue(texts.contains("30分"));
		assertTrue(texts.contains("自动上报"));
	}

	@Test
	public void anAutoRuleStartsTheServiceWhichUploadsAFixEveryInterval() {
		serverRule("00:00", "23:59", "Y");
		loginThroughScreen("zhangsan", "123456");
		List<String> started = new ArrayList<String>();
		Intent service;
		// Every service started during login is drained, since the attendance service need not be
		// the first one.
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			started.add(service.getComponent().getClassName());
		}
		assertTrue(started.toString(), started.contains(AttendanceService.class.getName()));

		setPosition(app, 39.9105, 116.401);
		// The service is started by hand with start id 1; the intent found above is only checked,
		// never run.
		ServiceController<AttendanceService> c = Robolectric.buildService(AttendanceService.class).create().startCommand(0, 1);
		waitUntil("the upload", new Condition() {
			public boolean holds() {
				// Each check advances the main looper one second, so the service's fixes and
				// timers move on while waiting.
				ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
				return table("gpsuploads").size() == 1;
			}
		});
		Map<String, Object> upload = table("gpsuploads").get(0);
		// The upload carries the logged-in user's id and the automatic flag.
		assertEquals("U0001", upload.get("usrid"));
		assertEquals("automatic", upload.get("uploadflag"));
		Map<?, ?> gps = (Map<?, ?>) ((List<?>) upload.get("gpsinfolist")).get(0);
		assertEquals(39.9105, Double.parseDouble((String) gps.get("wlatitude")), 1e-6);
		// the next wake-up, one interval on
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// After the upload the service schedules an alarm for its next run.
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
		c.destroy();
	}

	@Test
	public void withoutAFixNothingIsSentAndAfterTheEndTheServiceStops() {
		Map<String, String> rule = allDayAutoRuleStored();
		ServiceController<AttendanceService> c = Robolectric.buildService(AttendanceService.class).create().startCommand(0, 1);
		// the location device has no position: failed fixes for the whole minute, then the timeout
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		// After 61 seconds, past the minute of failed fixes, nothing has been uploaded.
		assertEquals(0, table("gpsuploads").size());
		c.destroy();

		// An end time of 00:00 puts the current time after the rule's end, so a new start stops
		// the service by itself.
		rule.put("endtime", "00:00");
		new AttendanceRule().creatAndSave(rule, app);
		ServiceController<AttendanceService> after = Robolectric.buildService(AttendanceService.class).create().startCommand(0, 2);
		assertTrue(shadowOf(after.get()).isStoppedBySelf());
	}

	@Test
	public void anEntryStoredOfflineIsUploadedAfterTheServiceRestarts() {
		allDayAutoRuleStored();
		GpsInfoVO gps = new GpsInfoVO();
		gps.setJlongitude("116.5");
		gps.setWlatitude("39.5");
		gps.setHelevation("0");
		AttendanceVO offline = new AttendanceVO();
		// The entry is dated one minute ago and holds one fix at 39.5, 116.5.
		offline.setTimeString(String.valueOf(System.currentTimeMillis() - 60000));
		offline.setUploadflag("automatic");
		offline.setGpsInfoVOs(new ArrayList<GpsInfoVO>(Arrays.asList(gps)));
		// Stores the list of pending entries where the service reads its offline entries.
		ReadAndWriteObject.setObject(app, new ArrayList<Object>(Arrays.asList(offline)), null);

		setPosition(app, 39.9105, 116.401);
		ServiceController<AttendanceService> c = Robolectric.buildService(AttendanceService.class).create().startCommand(0, 1);
		waitUntil("the upload", new Condition() {
			public boolean holds() {
				ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
				return table("gpsuploads").size() > 0;
			}
		});
		// The wait ends at the first upload, yet there are already two: the stored entry first,
		// with latitude 39.5, then the new fix.
		assertEquals(2, table("gpsuploads").size());
		Map<?, ?> first = (Map<?, ?>) ((List<?>) table("gpsuploads").get(0).get("gpsinfolist")).get(0);
		assertEquals("39.5", first.get("wlatitude"));
		c.destroy();
	}
}
