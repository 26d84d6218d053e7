/*
 * Wraps a single boolean flag that starts false.
 */
package wa.android.nc631.schedule.data;

public class ActionStatus {
	/**
	 * Package-private, so only classes in this package can read or set it.
	 */
	boolean flag = false;
}
