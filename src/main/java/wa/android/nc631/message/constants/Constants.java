/*
 * Gives the server address for a context by delegating to CommonServers.
 */
package wa.android.nc631.message.constants;

import android.content.Context;

import wa.android.constants.CommonServers;

public class Constants {

	public static String getServerAddress(Context context) {
		return CommonServers.getServerAddress(context);
	}
}
