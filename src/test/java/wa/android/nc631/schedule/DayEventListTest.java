/*
 * Tests the day visit list opened by openDayList. The month calendar marks days with visits, a
 * tapped day loads its visits, a fling moves to the next month, the today button returns, and a
 * pull-down reloads from the server. It also checks the notification posted when the month load
 * covers today, and that with the server stopped today's list is answered from cached replies. The
 * data give today two visits, one undone, one visit two days on and none tomorrow. Private fields
 * of the activity and calendar are read by name through get.
 */
package wa.android.nc631.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import wa.android.module.nc631.yh.R;
import wa.android.nc631.schedule.activity.DayEventListActivity;
import wa.android.nc631.schedule.activity.EventDetailActivity;
import wa.android.nc631.schedule.calendar.DateCalendarView;
import wa.android.nc631.schedule.calendar.DateWidgetDayCell;
import wa.android.nc631.schedule.data.DayEventVO;
import wa.android.nc631.schedule.view.WALoadListView;

/** The day list with its month marks, the today notification, offline. */
public class DayEventListTest extends ScheduleTestBase {

	private static String text(DayEventListActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Cells are matched by year and day of year only, so the time of day of either Calendar does
	 * not matter.
	 */
	private static DateWidgetDayCell cell(DayEventListActivity a, Calendar day) {
		@SuppressWarnings("unchecked")
		List<DateWidgetDayCell> days = (List<DateWidgetDayCell>) get(get(a, "calendarView"), "days");
		for (DateWidgetDayCell c : days) {
			Calendar d = c.getDate();
			if (d.get(Calendar.YEAR) == day.get(Calendar.YEAR) && d.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
				return c;
			}
		}
		throw new AssertionError("no cell for " + day.getTime());
	}

	private static boolean marked(DateWidgetDayCell c) {
		// A day is marked when its point view is visible.
		return ((View) get(c, "point")).getVisibility() == View.VISIBLE;
	}

	private static ListAdapter rows(DayEventListActivity a) {
		return (ListAdapter) get(a, "dayEventListAdapter");
	}

	@Test
	public void monthMarksVisitDaysAndADayTapFlingTodayAndPullDownReload() {
		DayEventListActivity a = openDayList();
		Calendar today = Calendar.getInstance();
		Calendar inTwoDays = Calendar.getInstance();
		inTwoDays.add(Calendar.DAY_OF_MONTH, 2);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		// Today and the day two days on have visits; tomorrow has none.
		assertTrue(marked(cell(a, today)));
		assertTrue(marked(cell(a, inTwoDays)));
		assertTrue(!marked(cell(a, tomorrow)));
		// Today: two visits in total, one not yet done, with 拜访东城便利店 first.
		assertEquals("2", text(a, R.id.dayEventList_total));
		assertEquals("1", text(a, R.id.dayEventList_undone));
		assertEquals("拜访东城便利店", ((DayEventVO) rows(a).getItem(0)).getTheme());

		// a day tap loads that day's list and offers "today"
		cell(a, inTwoDays).doItemClick();
		// The tapped day holds one visit, E003, and the today button appears because the shown day
		// is not today.
		waitForLoad(a, "progressDlg");
		assertEquals("1", text(a, R.id.dayEventList_total));
		assertEquals("拜访南湖烟酒店", ((DayEventVO) rows(a).getItem(0)).getTheme());
		assertEquals(View.VISIBLE, a.todayButton.getVisibility());

		// a row opens the visit
		a.dayEventListView.performItemClick(null, 1, 1);
		// Position 1 is the first visit after the header.
		Intent detail = next(a);
		assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("E003", ((DayEventVO) detail.getSerializableExtra("dayEvent")).getEventid());

		// a fling to the next month, then "today" jumps back
		DateCalendarView calendar = (DateCalendarView) get(a, "calendarView");
		// A 300 pixel swipe to the left moves the calendar on a month and loads it.
		fling(cell(a, today), -300);
		waitForLoad(a, "progressDlg");
		// The first seven characters of the calendar's date are year and month, which now differ
		// from today's and match the month shown.
		assertTrue(!calendar.GetDateShortString().substring(0, 7).equals(String.format("%tY-%<tm", today)));
		assertEquals(calendar.GetDateShortString().substring(0, 7), text(a, R.id.curDateView));
		a.todayButton.performClick();
		waitForLoad(a, "progressDlg");
		// %tF gives today as year-month-day, the calendar's short date after the today button.
		assertEquals(String.format("%tF", today), calendar.GetDateShortString());
		assertEquals(String.format("%tY-%<tm", today), text(a, R.id.curDateView));
		assertEquals("2", text(a, R.id.dayEventList_total));

		// pull-down reloads: a visit added on the server shows, in the place of its begin time
		Map<String, Object> added = new LinkedHashMap<String, Object>(record("events", "eventid", "E001"));
		// A copy of E001 under a new id, starting at 08:00 today with no attend entries. It raises
		// the total to 3 and the undone count to 2, and it is listed first by its begin time.
		// Copying keeps E001 itself unchanged.
		added.put("eventid", "E009");
		added.put("theme", "拜访新店");
		added.put("begintime", String.format("%tF 08:00:00", today));
		added.put("attend", new ArrayList<Object>());
		table("events").add(added);
		((WALoadListView.OnRefreshListener) get(a.dayEventListView, "onRefreshListener")).onUpRefresh();
		// The upward refresh reloads the day from the server.
		waitForLoad(a, "progressDlg");
		assertEquals("3", text(a, R.id.dayEventList_total));
		assertEquals("2", text(a, R.id.dayEventList_undone));
		assertEquals("拜访新店", ((DayEventVO) rows(a).getItem(0)).getTheme());
	}

	@Test
	public void aMonthLoadWithTodayPostsTheVisitNotification() {
		// Opening the list loads the month with today in it, which posts exactly one notification.
		DayEventListActivity a = openDayList();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(nm).getAllNotifications();
		assertEquals(1, all.size());
		Notification n = all.get(0);
		assertEquals("渠道拜访-日程", shadowOf(n).getContentTitle().toString());
		assertEquals("总数量：2 未完成：1", shadowOf(n).getContentText().toString());
		// The big view is inflated against the activity to read its rows; the third row is hidden
		// because today has only two visits.
		View rows = n.bigContentView.apply(a, null);
		assertEquals("拜访东城便利店", ((TextView) rows.findViewById(R.id.dayEvent_theme)).getText().toString());
		assertEquals("拜访华联超市", ((TextView) rows.findViewById(R.id.dayEvent_theme2)).getText().toString());
		assertEquals(View.GONE, rows.findViewById(R.id.dayEventList_item3).getVisibility());
		// a row opens its visit, "more" the day list
		rows.findViewById(R.id.dayEventList_item).performClick();
		// Row clicks start activities from the app context, so they are read from the
		// application's started list.
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertNotNull(opened);
		assertEquals(EventDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("E001", ((DayEventVO) opened.getSerializableExtra("dayEvent")).getEventid());
		rows.findViewById(R.id.more).performClick();
		assertEquals(DayEventListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutTheServerTodaysListComesFromTheReplyCache() {
		DayEventListActivity a = openDayList();
		// The server stops after the first load, so the cached reply for today is already there.
		server.stop();
		// the day's reload first clears the list, then answers from the cache
		((DateCalendarView) get(a, "calendarView")).updateToTargetDate(Calendar.getInstance());
		// The reload empties the list at once, before the cache answers.
		assertEquals(0, rows(a).getCount());
		waitForLoad(a, "progressDlg");
		assertEquals(2, rows(a).getCount());
		assertEquals("拜访华联超市", ((DayEventVO) rows(a).getItem(1)).getTheme());
	}

	/** a quick horizontal swipe over a day cell (dx < 0: to the left) */
	private static void fling(View cell, float dx) {
		// Down at x 400, a move half way and an up at the full distance, all within 20 ms at y 10,
		// so the cell reads a fast horizontal swipe.
		long t = android.os.SystemClock.uptimeMillis();
		float x = 400;
		cell.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 10, 0));
		cell.onTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, x + dx / 2, 10, 0));
		cell.onTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, x + dx, 10, 0));
	}
}
