/*
 * Each start first checks the poll switch and the login state and stops at once if either fails.
 * Otherwise it re-creates the alarm through WAPollConfigUtil when no matching service
 * PendingIntent exists, then asks PushNumberDataProvider for the count. getPushNumber reduces the
 * response to a number, and showPushNumber posts, cancels or leaves the single notification. The
 * early exit and both request callbacks call stopSelf with that start's own id.
 */
package wa.android.libs.poll;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.List;
import java.util.Map;

import wa.android.common.App;
import wa.android.common.AppConfig;
import wa.android.common.network.Network;
import wa.android.common.network.RequestListener;
import wa.android.common.network.WAReqComponentVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.push.badgenumer.PushNumberConstants;
import wa.android.push.badgenumer.PushNumberDataListVO;
import wa.android.push.badgenumer.PushNumberDataProvider;

/**
 * 后台轮询服务：开关打开时，由WAPollConfigUtil设的闹钟每10秒启动一次，每次向服务器取一次角标数（待处理条数），
 * 有数时发一条通知，没有时撤掉通知，然后停止自己。开关关着或未登录时什么都不做。
 */
public class WAPollService extends Service {

    /**
     * One fixed id, so each new count replaces the previous notification and a zero count cancels
     * it.
     */
    public static final int NOTIFICATION_ID = 0x5750;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // 开关关着或未登录（退出登录后）时不取
        if (!WAPollConfigUtil.getServiceConfig(this)
                || Network.getInstance(this).getLoginState() != Network.LOGIN_STATE_LOGIN) {
            // stopSelf(startId) stops the service only if no later start has arrived, so
            // overlapping starts do not cut each other off.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // 登录后由模块启动时，闹钟可能已随进程结束而没有了，此时重新设上
        Intent alarmIntent = new Intent(this, WAPollService.class);
        // FLAG_NO_CREATE makes getService return null instead of creating an intent, so this only
        // tests whether a matching service PendingIntent with request code 0 still exists.
        if (PendingIntent.getService(this, 0, alarmIntent, PendingIntent.FLAG_NO_CREATE) == null) {
            WAPollConfigUtil.setServiceRunning(this, true);
        }
        PushNumberDataProvider provider = new PushNumberDataProvider(this, new RequestListener() {

            @Override
            public void onRequested(WARequestVO vo) {
                showPushNumber(getPushNumber(vo));
                stopSelf(startId);
            }

            @Override
            public void onRequestFailed(int code) {
                stopSelf(startId);
            }
        }, AppConfig.getAppId());
        provider.getPushNumber();
        // Not sticky: if the process is killed, the service is not restarted with a null intent.
        return START_NOT_STICKY;
    }

    /**
     * 应答里的角标数之和；应答不成功时返回-1
     */
    static int getPushNumber(WARequestVO vo) {
        WAReqComponentVO component = vo.getReqComponentVO(PushNumberConstants.PUSHNUMBERCOMPONENTID);
        // -1 means no usable answer and leaves the notification as it is; 0 means an answer with
        // no count and cancels it.
        if (component == null || component.actionList.isEmpty()) {
            return -1;
        }
        WAResActionVO res = component.actionList.get(0).resActionVO;
        if (res == null || res.flag != 0 || res.responseList == null || res.responseList.isEmpty()) {
            return -1;
        }
        List returnValue = res.responseList.get(0).returnValue;
        if (returnValue == null || returnValue.isEmpty() || !(returnValue.get(0) instanceof Map)) {
            return 0;
        }
        PushNumberDataListVO listVO = new PushNumberDataListVO();
        try {
            listVO.setAttributes((Map) returnValue.get(0));
        } catch (RuntimeException e) {
            return -1;
        }
        return listVO.getPushNum();
    }

    private void showPushNumber(int num) {
        if (num < 0) {
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (num == 0) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // With no launch activity the notification still shows, but tapping it opens nothing.
        PendingIntent content = launch == null ? null : PendingIntent.getActivity(this, 0, launch,
                PendingIntent.FLAG_UPDATE_CURRENT);
        int icon = ((App) getApplicationContext()).getConfig().getIconResId();
        // An app icon id of 0 falls back to a platform icon.
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setContentText("您有" + num + "条待处理事项")
                .setNumber(num)
                .setContentIntent(content)
                .setAutoCancel(true)
                .build();
        manager.notify(NOTIFICATION_ID, notification);
    }
}
