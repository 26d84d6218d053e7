/*
 * Turns a "yyyy-MM-dd" date string held in pTime into a weekday label with a leading space. Call
 * setpTime before getWeek, or the default date is used.
 */
package wa.android.nc631.query.util;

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

	public String getWeek()
    {
        String Week = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try
        {
            // The date is parsed in the default time zone. DAY_OF_WEEK runs from 1 (Sunday) to 7
            // (Saturday), so exactly one branch matches. The default 2013-03-12 is a Tuesday,
            // value 3, which gives " 周二". If parsing fails, the trace is printed and "" is
            // returned.
            c.setTime(format.parse(pTime));
            if (c.get(Calendar.DAY_OF_WEEK) == 1)
            {
                Week += " 周日";
            }
            if (c.get(Calendar.DAY_OF_WEEK) == 2)
            {
                Week += " 周一";
            }
            if (c.get(Calendar.DAY_OF_WEEK) == 3)
            {
            	Week += " 周二";
            }
            if (c.get(Calendar.DAY_OF_WEEK) == 4)
            {
            	Week += " 周三";
            }
            if (c.get(Calendar.DAY_OF_WEEK) == 5)
            {
            	Week += " 周四";
            }
            if (c.get(Calendar.DAY_OF_WEEK) == 6)
            {
            	Week += " 周五";
            }
            if (c.get(Calendar.DAY_OF_WEEK) == 7)
            {
            	Week += " 周六";
            }
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return Week;
    }
    
	
}
