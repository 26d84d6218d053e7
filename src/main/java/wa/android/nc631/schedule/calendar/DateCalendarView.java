package wa.android.nc631.schedule.calendar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import wa.android.nc631.schedule.activity.DayEventListActivity;

/**
 * Month calendar of the schedule: a weekday header and six week rows of DateWidgetDayCell
 * (Sunday first). Tapping a day or changing the month selects a day, writes the shown month
 * into the screen's title and calls the SendOnFlingRequest back, so the screen reloads.
 * hideCalender collapses the grid to the week row of the selected day.
 */
public class DateCalendarView extends LinearLayout {

	/** called whenever the selected day or the shown month changes */
	public interface SendOnFlingRequest {
		void getOnFlingContextFromView(DateCalendarView view);
	}

	private static final int ROWS = 6;
	private static final String[] WEEKDAYS = { "日", "一", "二", "三", "四", "五", "六" };

	private Context context;
	private SendOnFlingRequest sendOnFlingRequest;
	private Button todayBtn;
	private LinearLayout layContent;
	private LinearLayout[] weekRows = new LinearLayout[ROWS];
	private ArrayList<DateWidgetDayCell> days = new ArrayList<DateWidgetDayCell>();
	private ArrayList<String> schedulePoints = new ArrayList<String>();
	/** the selected day, time cleared */
	private Calendar selectedDate;
	/** first day of the shown month */
	private Calendar monthDate;
	/** first day shown in the grid */
	private Calendar startDate;
	private boolean ishidingrow = false;

	public DateCalendarView(Context context) {
		super(context);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		selectedDate = dayOf(Calendar.getInstance());
		monthDate = firstOfMonth(selectedDate);
		initViews();
		updateCalendar();
	}

	private static Calendar dayOf(Calendar cal) {
		Calendar day = Calendar.getInstance();
		day.clear();
		day.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		return day;
	}

	private static Calendar firstOfMonth(Calendar cal) {
		Calendar first = dayOf(cal);
		first.set(Calendar.DAY_OF_MONTH, 1);
		return first;
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	private void initViews() {
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		int cellWidth = screenWidth / 7;
		int cellHeight = cellWidth * 4 / 5;

		LinearLayout header = new LinearLayout(context);
		header.setOrientation(LinearLayout.HORIZONTAL);
		for (String weekday : WEEKDAYS) {
			TextView label = new TextView(context);
			label.setText(weekday);
			label.setGravity(Gravity.CENTER);
			label.setTextColor(Color.rgb(95, 95, 95));
			label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			header.addView(label, new LinearLayout.LayoutParams(cellWidth,
					LayoutParams.WRAP_CONTENT));
		}
		addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		layContent = new LinearLayout(context);
		layContent.setOrientation(LinearLayout.VERTICAL);
		for (int r = 0; r < ROWS; r++) {
			weekRows[r] = new LinearLayout(context);
			weekRows[r].setOrientation(LinearLayout.HORIZONTAL);
			for (int c = 0; c < 7; c++) {
				DateWidgetDayCell cell = new DateWidgetDayCell((Activity) context, cellWidth,
						cellHeight, this);
				cell.setItemClick(new DateWidgetDayCell.OnItemClick() {
					public void OnClick(DateWidgetDayCell v) {
						onDayClicked(v);
					}
				});
				days.add(cell);
				weekRows[r].addView(cell);
			}
			layContent.addView(weekRows[r]);
		}
		addView(layContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	private void onDayClicked(DateWidgetDayCell cell) {
		selectedDate = cell.getDate();
		monthDate = firstOfMonth(selectedDate);
		updateCalendar();
		sendRequest();
	}

	private void sendRequest() {
		((DayEventListActivity) context).curDateView.setText(String.format("%04d-%02d",
				monthDate.get(Calendar.YEAR), monthDate.get(Calendar.MONTH) + 1));
		if (sendOnFlingRequest != null) {
			sendOnFlingRequest.getOnFlingContextFromView(this);
		}
	}

	/** lays the month out again: dates, today, selection and schedule dots */
	private void updateCalendar() {
		startDate = (Calendar) monthDate.clone();
		startDate.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - monthDate.get(Calendar.DAY_OF_WEEK));
		Calendar today = Calendar.getInstance();
		Calendar day = (Calendar) startDate.clone();
		int activeMonth = monthDate.get(Calendar.MONTH);
		for (int i = 0; i < days.size(); i++) {
			DateWidgetDayCell cell = days.get(i);
			cell.setData(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
					day.get(Calendar.DAY_OF_MONTH), sameDay(day, today), false, activeMonth,
					false);
			cell.setSelected(sameDay(day, selectedDate));
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		updatePoints();
		updateRows();
	}

	private void updatePoints() {
		for (DateWidgetDayCell cell : days) {
			if (schedulePoints.contains(cell.getSchedulePointDate())) {
				cell.setDatePoint();
			} else {
				cell.cancelDatePoint();
			}
		}
	}

	/** collapsed: only the week row of the selected day shows */
	private void updateRows() {
		int selectedRow = (int) ((selectedDate.getTimeInMillis() - startDate.getTimeInMillis() + 3600000L)
				/ (24L * 3600000L)) / 7;
		for (int r = 0; r < ROWS; r++) {
			weekRows[r].setVisibility(!ishidingrow || r == selectedRow ? View.VISIBLE : View.GONE);
		}
	}

	public void setSendOnFlingRequest(SendOnFlingRequest sendOnFlingRequest) {
		this.sendOnFlingRequest = sendOnFlingRequest;
	}

	public Calendar getStartDate() {
		return (Calendar) startDate.clone();
	}

	public Calendar getEndDate() {
		Calendar end = (Calendar) startDate.clone();
		end.add(Calendar.DAY_OF_MONTH, ROWS * 7 - 1);
		return end;
	}

	/** the selected day as yyyy-MM-dd */
	public String GetDateShortString() {
		return String.format("%04d-%02d-%02d", selectedDate.get(Calendar.YEAR),
				selectedDate.get(Calendar.MONTH) + 1, selectedDate.get(Calendar.DAY_OF_MONTH));
	}

	public void setTodayBtn(Button todayBtn) {
		this.todayBtn = todayBtn;
	}

	/** days with visits, as "yyyy-M-d" with a zero-based month */
	public void setSchedulePoint(ArrayList<String> points) {
		schedulePoints = points == null ? new ArrayList<String>() : points;
		updatePoints();
	}

	public void updateToTargetDate(Calendar cal) {
		selectedDate = dayOf(cal);
		monthDate = firstOfMonth(selectedDate);
		updateCalendar();
		sendRequest();
	}

	public void getNextMonth() {
		changeMonth(1);
	}

	public void getPreMonth() {
		changeMonth(-1);
	}

	/** shows another month; its first day (or today, if in it) is selected */
	private void changeMonth(int amount) {
		monthDate.add(Calendar.MONTH, amount);
		Calendar today = dayOf(Calendar.getInstance());
		if (firstOfMonth(today).equals(monthDate)) {
			selectedDate = today;
		} else {
			selectedDate = (Calendar) monthDate.clone();
		}
		updateCalendar();
		sendRequest();
	}

	public void hideCalender() {
		ishidingrow = true;
		updateRows();
	}

	public void unhideCalender() {
		ishidingrow = false;
		updateRows();
	}

	public boolean isIshidingrow() {
		return ishidingrow;
	}

	/** the grid is never animated, so it is never midway through hiding */
	public boolean isIshiding() {
		return false;
	}

	/** the grid is hidden exactly while it shows one row */
	public boolean isIshide() {
		return ishidingrow;
	}

	public View getLayContent() {
		return layContent;
	}
}
