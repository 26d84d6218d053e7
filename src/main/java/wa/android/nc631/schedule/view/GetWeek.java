/*
 * Turns a date string in "yyyy年MM月dd日" form into a Chinese weekday label preceded by a space.
 */
package wa.android.nc631.schedule.view;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class GetWeek {
	private String pTime = "2013-03-12";

	public String getpTime() {
		return pTime;
	}

	public void setpTime(String pTime) {
		this.pTime = pTime;
	}

	public String getWeek() {
		String Week = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(pTime));
			// `Calendar.DAY_OF_WEEK` runs from 1 for Sunday to 7 for Saturday.
			if (c.get(Calendar.DAY_OF_WEEK) == 1) {
				Week += " 周日";
			}
			if (c.get(Calendar.DAY_OF_WEEK) == 2) {
				Week += " 周一";
			}
			if (c.get(Calendar.DAY_OF_WEEK) == 3) {
				Week += " 周二";
			}
			if (c.get(Calendar.DAY_OF_WEEK) == 4) {
				Week += " 周三";
			}
			if (c.get(Calendar.DAY_OF_WEEK) == 5) {
				Week += " 周四";
			}
			if (c.get(Calendar.DAY_OF_WEEK) == 6) {
				Week += " 周五";
			}
			if (c.get(Calendar.DAY_OF_WEEK) == 7) {
				Week += " 周六";
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return Week;

	}
}
