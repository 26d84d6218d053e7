/*
 * Builds views directly in a bare Activity and checks how they draw and react to touch. touch
 * dispatches one MotionEvent at a point and recycles it, and settle idles the main looper until a
 * condition holds or 5 s pass. The calendar is tapped and dragged and reports through its
 * listener. The side bar is touched under native graphics so its height comes from real font
 * metrics. The four-item row gets its values and colours, and AMapFragment adds marks that
 * ShadowAMap records as markers and polylines.
 */
package wa.android.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

import wa.android.androidcanlendar.view.CalendarView;
import wa.android.androidcanlendar.view.ControllableScrollView;
import wa.android.androidcanlendar.view.MonthlyCalendarView;
import wa.android.libs.row4itemview.WARow4ItemIcon;
import wa.android.libs.sidebar.SideBarView;
import wa.android.nc631.surround.map.AMapFragment;
import wa.android.nc631.surround.map.BaseMark;
import wa.android.nc631.surround.map.LableClickMark;
import wa.android.nc631.surround.map.LineAbleMark;
import wa.android.nc631.surround.map.WindowMark;
import amapstub.ShadowAMap;
import com.amap.api.maps.model.LatLng;

/** Views that no screen of the app builds (a layout or later code may): each draws and responds when used. */
@RunWith(RobolectricTestRunner.class)
public class DormantViewsTest {

	/**
	 * A new Activity on each call, so no view state carries over between tests.
	 */
	private static Activity host() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same, and meta state is 0; the event comes from a pool,
		// so it is recycled after dispatch.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** runs the main looper (the calendar's timer posts to it) until the condition holds */
	private static void settle(AppTestBase.Condition condition) {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the calendar did not settle");
			}
			shadowOf(Looper.getMainLooper()).idle();
			SystemClock.sleep(2);
		}
	}

	@Test
	public void calendarChoosesTheTappedDayAndTurnsToThePreviousMonthOnADragDown() {
		Activity a = host();
		final CalendarView calendar = new CalendarView(a);
		final List<String> heard = new ArrayList<String>();
		calendar.setOnCalendarItemClickListener(new CalendarView.onCalenderItemClickListener() {
			public void onCalenderItemClick(int day) {
				heard.add("day " + day);
			}

			public void onMonthNow(int year, int month) {
				heard.add(year + "-" + month);
			}
		});
		a.setContentView(calendar);
		// Idling runs the layout and any work the calendar posted while being attached.
		shadowOf(Looper.getMainLooper()).idle();
		final ControllableScrollView pages = (ControllableScrollView) calendar.findViewById(
				wa.android.module.nc631.yh.R.id.layout_calendarview_calendar_scrollpanel);
		Calendar now = Calendar.getInstance();
		final MonthlyCalendarView middle = (MonthlyCalendarView) calendar.findViewById(
				now.get(Calendar.YEAR) * 13 + now.get(Calendar.MONTH));
		assertNotNull(middle);
		// the panel grows to the weekday row plus the current month
		settle(new AppTestBase.Condition() {
			public boolean holds() {
				// A scroll offset equal to the current month's top means the panel has come to
				// rest on that month.
				return pages.getHeight() > 0 && pages.getScrollY() == middle.getTop();
			}
		});

		// the 1st lies in its weekday's column (Monday first); the 8th is one row below it
		Calendar first = Calendar.getInstance();
		first.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1);
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so adding 5 modulo 7 gives Monday (2)
		// column 0 and Sunday (1) column 6.
		int column = (first.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		int cell = middle.getWidth() / 7;
		// The row count is (column + days) rounded up to whole weeks: a month of 31 days starting
		// in column 6 needs (6 + 31 + 6) / 7 = 6 rows.
		int rowHeight = middle.getMonthHeight() / ((column + first.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7);
		// The tap lands in the middle of the second row in the 1st's column, which is the 8th;
		// down and up in one place count as a tap.
		touch(pages, MotionEvent.ACTION_DOWN, column * cell + cell / 2, rowHeight + rowHeight / 2);
		touch(pages, MotionEvent.ACTION_UP, column * cell + cell / 2, rowHeight + rowHeight / 2);
		assertEquals(Arrays.asList("day 8"), heard);
		// The chosen mark sits at the top of the second row, one row height down.
		assertEquals(rowHeight, middle.getChosenY());

		// a drag down well past a quarter page settles on the previous month
		heard.clear();
		touch(pages, MotionEvent.ACTION_DOWN, 10, 10);
		// The finger moves 140 px down in 10 px steps, so the panel scrolls with it before the
		// release.
		for (int y = 20; y <= 150; y += 10) {
			touch(pages, MotionEvent.ACTION_MOVE, 10, y);
		}
		touch(pages, MotionEvent.ACTION_UP, 10, 150);
		settle(new AppTestBase.Condition() {
			public boolean holds() {
				return !heard.isEmpty();
			}
		});
		// Calendar.add rolls January back into the previous year's December, and the listener
		// reports the month zero-based just as Calendar.MONTH does.
		now.add(Calendar.MONTH, -1);
		assertEquals(now.get(Calendar.YEAR) + "-" + now.get(Calendar.MONTH), heard.get(0));

		// a touch on the weekday row is taken without harm
		touch(calendar, MotionEvent.ACTION_DOWN, 5, 5);
		touch(calendar, MotionEvent.ACTION_UP, 5, 5);
	}

	/** the bar is as high as 28 rows of its font: native graphics give real font metrics */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void sideBarReportsTheLetterUnderTheFinger() {
		Activity a = host();
		SideBarView bar = new SideBarView(a);
		TextView bubble = new TextView(a);
		bar.setTextView(bubble);
		final List<String> letters = new ArrayList<String>();
		bar.setOnTouchingLetterChangedListener(new SideBarView.OnTouchingLetterChangedListener() {
			public void onTouchingLetterChanged(String s) {
				letters.add(s);
			}
		});
		// A fixed width of 60 px and a height that wraps the letters.
		a.setContentView(bar, new FrameLayout.LayoutParams(60, FrameLayout.LayoutParams.WRAP_CONTENT));
		// Advancing the clock 100 ms lets layout and posted work finish, so the bar has its
		// height.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Each letter gets an equal share of the height; 2.5 rows down is the middle of the third
		// entry, index 2, and x 30 is the middle of the 60 px width.
		float row = bar.getHeight() / (float) SideBarView.getData().size();
		touch(bar, MotionEvent.ACTION_DOWN, 30, row * 2.5f);
		assertEquals(Arrays.asList("C"), letters);
		assertEquals("C", bubble.getText().toString());
		assertEquals(View.VISIBLE, bubble.getVisibility());
		touch(bar, MotionEvent.ACTION_UP, 30, row * 2.5f);
		// Lifting the finger hides the bubble as INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, bubble.getVisibility());
	}

	@Test
	public void fourItemRowPutsTwoValuesInTheFirstAndThirdSlotWithTheirColours() {
		Activity a = host();
		WARow4ItemIcon row = new WARow4ItemIcon(a);
		row.setRowNum(3);
		// Per the assertions below, the null second value hides the second slot and the fourth
		// value is what the third slot shows.
		row.setValue("鲜一超市", null, "", "12箱");
		// A hex code and a colour name are both taken, giving Color.RED and Color.BLUE.
		row.setColor("#ff0000", "blue");
		TextView first = (TextView) row.findViewById(wa.android.common.libs.R.id.item_firstvaule);
		TextView third = (TextView) row.findViewById(wa.android.common.libs.R.id.item_thirdvaule);
		assertEquals("3.", ((TextView) row.findViewById(wa.android.common.libs.R.id.item_number)).getText().toString());
		assertEquals("鲜一超市", first.getText().toString());
		assertEquals("12箱", third.getText().toString());
		assertEquals(View.GONE, row.findViewById(wa.android.common.libs.R.id.item_secondvaule).getVisibility());
		assertEquals(Color.RED, first.getCurrentTextColor());
		assertEquals(Color.BLUE, third.getCurrentTextColor());
	}

	@Test
	public void mapJoinsLinkedMarksInOrderAndAClickableMarkOffersItsTwoLabels() {
		Activity a = host();
		FrameLayout box = new FrameLayout(a);
		box.setId(1);
		a.setContentView(box);
		AMapFragment map = new AMapFragment();
		// commitNow attaches the fragment at once, so the map exists before marks are added; the
		// container id 1 is the fragment's target.
		a.getFragmentManager().beginTransaction().add(1, map).commitNow();

		ArrayList<BaseMark> route = new ArrayList<BaseMark>();
		for (int i = 0; i < 3; i++) {
			LineAbleMark mark = new LineAbleMark();
			mark.latitude = 39.90 + i * 0.01;
			mark.longitude = 116.40;
			mark.setMarkText(String.valueOf(i + 1));
			// Every mark gets the same list, which fills as the loop runs.
			mark.setList(route);
			route.add(mark);
		}
		map.addMarks(route);
		assertEquals(3, ShadowAMap.last.markers.size());
		// Three linked marks give two segments, one less than the marks; segment 1 joins the
		// second mark (39.91) to the third (39.92).
		assertEquals(2, ShadowAMap.last.polylines.size());
		List<LatLng> second = ShadowAMap.last.polylines.get(1).getPoints();
		assertEquals(39.91, second.get(0).latitude, 1e-9);
		assertEquals(39.92, second.get(1).latitude, 1e-9);

		LableClickMark shop = new LableClickMark();
		shop.title = "鲜一超市";
		shop.list = new ArrayList<WindowMark.ClickAbleString>();
		final List<String> heard = new ArrayList<String>();
		for (final String label : new String[] { "拜访", "导航" }) {
			WindowMark.ClickAbleString s = new WindowMark.ClickAbleString();
			s.text = label;
			s.listener = new View.OnClickListener() {
				public void onClick(View v) {
					heard.add(label);
				}
			};
			shop.list.add(s);
		}
		map.addNewMarks(shop);
		// The clickable mark is the fourth marker, after the three route marks.
		View window = map.getInfoContents(ShadowAMap.last.markers.get(3));
		List<TextView> texts = AppTestBase.views(window, TextView.class);
		assertEquals("鲜一超市", texts.get(0).getText().toString());
		// Index 0 is the title; the two labels are at indexes 2 and 3.
		assertEquals("拜访", texts.get(2).getText().toString());
		assertEquals("导航", texts.get(3).getText().toString());
		// Clicking the second label runs only its own listener.
		texts.get(3).performClick();
		assertEquals(Arrays.asList("导航"), heard);
	}
}
