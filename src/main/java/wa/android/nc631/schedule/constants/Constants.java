/*
 * Hands the schedule module's servlet path and server address on from CommonServers.
 */
package wa.android.nc631.schedule.constants;

import android.content.Context;

import wa.android.constants.CommonServers;

public class Constants {

	public static String SERVER_SERVLET_WA = CommonServers.SERVER_SERVLET_WA;

	public static String getServerAddress(Context context) {
		return CommonServers.getServerAddress(context);
	}
}
