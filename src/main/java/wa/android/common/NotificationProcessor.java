/*
 * Handles the intent of a launch from a notification, given the activity that received it.
 */
package wa.android.common;

import android.content.Intent;

import wa.android.common.activity.BaseActivity;

/**
 * 处理点击通知后启动应用时带来的Intent
 */
public interface NotificationProcessor {
	void processNotificationIntent(Intent intent, BaseActivity context);
}
