/*
 * Keeps the context and the DateCalendarView passed at construction and offers unhideCalender and
 * hideCalender entry points for that calendar.
 */
package wa.android.nc631.schedule.calendar;

import android.content.Context;

public class DateAnimationHandler {

	private Context context;
	private DateCalendarView dateCalendarView;
	
	public DateAnimationHandler(Context context,DateCalendarView dateCalendarView) {
		this.dateCalendarView = dateCalendarView;
		this.context = context;
	}
	
	public void unhideCalender(){
	}
	
	public void hideCalender(){
	}
}
