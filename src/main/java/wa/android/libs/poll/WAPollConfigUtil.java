/*
 * Stores the polling on/off flag in preferences under the app id plus "PollConfig", and drives a
 * repeating AlarmManager alarm that starts WAPollService every POLL_TIME milliseconds while the
 * flag is on.
 */
package wa.android.libs.poll;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import wa.android.common.AppConfig;
import wa.android.common.utils.PreferencesUtil;

public class WAPollConfigUtil {

    /**
     * Ten seconds expressed in milliseconds, used as the alarm repeat interval.
     */
    public static final int POLL_TIME = 10 * 1000;

    public static boolean getServiceConfig(Context context) {
        String configKey = AppConfig.getAppId() + "PollConfig";
        // Only the exact stored string "true" counts as on; any other stored value reads as off.
        return "true".equals(PreferencesUtil.readPreference(context, configKey));
    }

    public static void setServiceRunning(Context context, boolean flag) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        PreferencesUtil.writePreference(context, AppConfig.getAppId() + "PollConfig", flag ? "true" : "false");

        Intent intent = new Intent(context, WAPollService.class);
        // The same context, request code 0 and intent produce a matching PendingIntent on both
        // branches, which lets cancel remove the alarm that was set earlier.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        if (flag) {
            long triggerAtTime = SystemClock.elapsedRealtime();
            // The first trigger is the current time, so the service starts at once;
            // ELAPSED_REALTIME does not wake a sleeping device, so polls can be delayed while it
            // sleeps.
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime, POLL_TIME, pendingIntent);
        } else {
            alarmManager.cancel(pendingIntent);
        }

    }
}
