/*
 * Holds the component identifier string for the schedule screen.
 */
package wa.android.nc631.schedule.constants;

public class ComponentIds {
	public static final String WA00038 = "WA00038";		//我的日程
}
