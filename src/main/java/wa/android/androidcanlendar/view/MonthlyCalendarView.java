package wa.android.androidcanlendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.Calendar;

/**
 * One month page of CalendarView: a grid of day cells, seven columns starting on Monday, one row per
 * week, each row unitHeight pixels high. One day of the month can be chosen; it is drawn on a filled
 * circle. Positions given to setChosen(x,y) are relative to the page's top left corner.
 */
public class MonthlyCalendarView extends View {

	private int unitHeight;
	private int year;
	private int month;
	/** column (0 = Monday) of the 1st of the month */
	private int firstColumn;
	private int maxDay;
	private int rows;
	/** chosen day of the month, 0 for none */
	private int chosenDay;
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint chosenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MonthlyCalendarView(Context context, int unitHeight) {
		super(context);
		this.unitHeight = unitHeight;
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(unitHeight * 0.4f);
		chosenPaint.setColor(0xff3a8ee6);
	}

	/**
	 * Shows the given month (0..11). Today is chosen when it lies in that month, otherwise the 1st.
	 * @return the page height: the number of week rows times the unit height
	 */
	public int setMonth(int year, int month) {
		this.year = year;
		this.month = month;
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, 1);
		maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Calendar.SUNDAY is 1 and MONDAY 2: Monday goes to column 0, Sunday to column 6
		firstColumn = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		rows = (firstColumn + maxDay + 6) / 7;
		Calendar today = Calendar.getInstance();
		if (today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) == month) {
			chosenDay = today.get(Calendar.DAY_OF_MONTH);
		} else {
			chosenDay = 1;
		}
		requestLayout();
		invalidate();
		return getMonthHeight();
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getMonthHeight() {
		return rows * unitHeight;
	}

	/** top of the chosen day's row, 0 when nothing is chosen */
	public int getChosenY() {
		if (chosenDay < 1) {
			return 0;
		}
		return (firstColumn + chosenDay - 1) / 7 * unitHeight;
	}

	/**
	 * Chooses the day in the cell at (x,y) when that cell holds a day of this month.
	 * @return the day number of the cell: below 1 or above the month's last day for the empty cells
	 */
	public int setChosen(int x, int y) {
		int cellWidth = getWidth() > 0 ? getWidth() / 7 : unitHeight;
		int column = Math.min(6, Math.max(0, x / cellWidth));
		int row = Math.max(0, y / unitHeight);
		int day = row * 7 + column - firstColumn + 1;
		if (day >= 1 && day <= maxDay) {
			chosenDay = day;
			invalidate();
		}
		return day;
	}

	public void setChosen(int day) {
		if (day >= 1 && day <= maxDay) {
			chosenDay = day;
			invalidate();
		}
	}

	public void clearChosen() {
		chosenDay = 0;
		invalidate();
	}

	public void clearData() {
		clearChosen();
	}

	/** clears the page and chooses the given day */
	public void clearData(int day) {
		clearData();
		setChosen(day);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(unitHeight * 7, widthMeasureSpec), getMonthHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cellWidth = getWidth() / 7f;
		float textOffset = (textPaint.descent() + textPaint.ascent()) / 2;
		Calendar today = Calendar.getInstance();
		boolean thisMonth = today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) == month;
		for (int day = 1; day <= maxDay; day++) {
			int cell = firstColumn + day - 1;
			float cx = (cell % 7 + 0.5f) * cellWidth;
			float cy = (cell / 7 + 0.5f) * unitHeight;
			if (day == chosenDay) {
				canvas.drawCircle(cx, cy, Math.min(cellWidth, unitHeight) * 0.4f, chosenPaint);
				textPaint.setColor(0xffffffff);
			} else if (thisMonth && day == today.get(Calendar.DAY_OF_MONTH)) {
				textPaint.setColor(0xffe64a3a);
			} else if (cell % 7 >= 5) {
				textPaint.setColor(0xff999999);
			} else {
				textPaint.setColor(0xff333333);
			}
			canvas.drawText(String.valueOf(day), cx, cy - textOffset, textPaint);
		}
	}
}
