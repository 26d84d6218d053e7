/*
 * Builds and posts a single ongoing notification summarising the day's schedule events for the
 * channel visit module. The collapsed notification shows the total and unfinished counts, and the
 * expanded custom layout (`RemoteViews`) lists up to five events in fixed row slots. Each filled
 * row opens `EventDetailActivity` with its `DayEventVO`, and a "more" button opens
 * `DayEventListActivity`. Calling `ShowNotification` again with the same id replaces the earlier
 * notification rather than adding another.
 */
package wa.android.nc631.schedule.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.RemoteViews;

import java.util.List;

import wa.android.module.nc631.yh.R;
import wa.android.nc631.schedule.activity.DayEventListActivity;
import wa.android.nc631.schedule.activity.EventDetailActivity;
import wa.android.nc631.schedule.data.DayEventVO;

/**
 * 渠道  通知栏工具类
 * 
 *
 */
@SuppressLint("NewApi")
public class ChannelNotificationUtil {
	
	/**通知栏id*/
	private static final int NOTIFICATION_ID_8 = 0xFFFFFCF7;
	
	/**
	 * 显示Notification
	 * 
	 * @param total
	 * @param unfinished
	 */
	public static void ShowNotification(Context context,List<DayEventVO> list,String total,String unfinished){
		
		// 主图标
		Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.appicon);
		// 通知栏
		NotificationManager manager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		
		// 自定义的Notification视图
		RemoteViews rViews = new RemoteViews(context.getPackageName(), R.layout.channel_notification_layout);
		
		// 更新通知栏内容
		rViews.setTextViewText(R.id.detail,"总数量："+total+" 未完成："+unfinished);
		
		// 更多
		Intent more_intent = new Intent(context, DayEventListActivity.class);
		// Request code 0 is shared with row 0's intent, but the target activities differ, so the
		// two `PendingIntent`s stay separate.
		PendingIntent more_pIntent = PendingIntent.getActivity(context, 0, more_intent, PendingIntent.FLAG_UPDATE_CURRENT);
		rViews.setOnClickPendingIntent(R.id.more, more_pIntent);
		
		// Counts the rows filled so far and picks the layout slot; it is also each row's
		// `PendingIntent` request code.
		int viewId = 0;//计数
		// A null list throws `NullPointerException`; an empty list leaves every row slot
		// untouched.
		for (DayEventVO dayEventVO : list) {
			// The layout has only five row slots (suffixes none, 2 to 5), so later events are
			// skipped.
			if(viewId==5){//最多显示5条
				break;
			}
			int flagId = R.drawable.icon_schedule_event_flag;//日程图片
			// When `getIsnotempty()` is true the row gets the completed flag icon instead of the
			// plain schedule icon.
			if(dayEventVO.getIsnotempty()){
				flagId = R.drawable.icon_schedule_completed_flag;//完成图片
			}
			// Takes characters 11 to 15, which for a "yyyy-MM-dd HH:mm:ss" string is the "HH:mm"
			// part; a string shorter than 16 characters throws `StringIndexOutOfBoundsException`.
			String beginTime=dayEventVO.getBegintime().substring(11,16);//开始时间
			String endTime=dayEventVO.getEndtime().substring(11,16);//结束时间
			
			
			// The five cases differ only in which view ids they write, so a change to one row must
			// be repeated in all of them.
			switch (viewId) {
			case 0:
				Intent intent0 = new Intent();
				intent0.setClass(context, EventDetailActivity.class);
				intent0.putExtra("dayEvent", dayEventVO);
				// The distinct request code per row matters: `PendingIntent` matching ignores
				// extras, so with one shared code `FLAG_UPDATE_CURRENT` would overwrite every
				// row's "dayEvent" extra with the last event's.
				PendingIntent pIntent0 = PendingIntent.getActivity(context, viewId, intent0, PendingIntent.FLAG_UPDATE_CURRENT);
				rViews.setOnClickPendingIntent(R.id.dayEventList_item, pIntent0);
				rViews.setViewVisibility(R.id.dayEventList_item, View.VISIBLE);
				rViews.setImageViewResource(R.id.dayEvent_completeFlag,flagId);
				rViews.setTextViewText(R.id.dayEvent_time, beginTime+"\n"+endTime);
				rViews.setTextViewText(R.id.dayEvent_theme, dayEventVO.getTheme());
				break;
			case 1:
				Intent intent1= new Intent();
				intent1.setClass(context, EventDetailActivity.class);
				intent1.putExtra("dayEvent", dayEventVO);
				PendingIntent pIntent1 = PendingIntent.getActivity(context, viewId, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
				rViews.setOnClickPendingIntent(R.id.dayEventList_item2, pIntent1);
				rViews.setViewVisibility(R.id.dayEventList_item2, View.VISIBLE);
				rViews.setImageViewResource(R.id.dayEvent_completeFlag2,flagId);
				rViews.setTextViewText(R.id.dayEvent_time2, beginTime+"\n"+endTime);
				rViews.setTextViewText(R.id.dayEvent_theme2, dayEventVO.getTheme());
				break;
			case 2:
				Intent intent2= new Intent();
				intent2.setClass(context, EventDetailActivity.class);
				intent2.putExtra("dayEvent", dayEventVO);
				PendingIntent pIntent2 = PendingIntent.getActivity(context, viewId, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
				rViews.setOnClickPendingIntent(R.id.dayEventList_item3, pIntent2);
				rViews.setViewVisibility(R.id.dayEventList_item3, View.VISIBLE);
				rViews.setImageViewResource(R.id.dayEvent_completeFlag3,flagId);
				rViews.setTextViewText(R.id.dayEvent_time3, beginTime+"\n"+endTime);
				rViews.setTextViewText(R.id.dayEvent_theme3, dayEventVO.getTheme());
				break;
			case 3:
				Intent intent3= new Intent();
				intent3.setClass(context, EventDetailActivity.class);
				intent3.putExtra("dayEvent", dayEventVO);
				PendingIntent pIntent3 = PendingIntent.getActivity(context, viewId, intent3, PendingIntent.FLAG_UPDATE_CURRENT);
				rViews.setOnClickPendingIntent(R.id.dayEventList_item4, pIntent3);
				rViews.setViewVisibility(R.id.dayEventList_item4, View.VISIBLE);
				rViews.setImageViewResource(R.id.dayEvent_completeFlag4,flagId);
				rViews.setTextViewText(R.id.dayEvent_time4, beginTime+"\n"+endTime);
				rViews.setTextViewText(R.id.dayEvent_theme4, dayEventVO.getTheme());
				break;
			case 4:
				Intent intent4= new Intent();
				intent4.setClass(context, EventDetailActivity.class);
				intent4.putExtra("dayEvent", dayEventVO);
				PendingIntent pIntent4 = PendingIntent.getActivity(context, viewId, intent4, PendingIntent.FLAG_UPDATE_CURRENT);
				rViews.setOnClickPendingIntent(R.id.dayEventList_item5, pIntent4);
				rViews.setViewVisibility(R.id.dayEventList_item5, View.VISIBLE);
				rViews.setImageViewResource(R.id.dayEvent_completeFlag5,flagId);
				rViews.setTextViewText(R.id.dayEvent_time5, beginTime+"\n"+endTime);
				rViews.setTextViewText(R.id.dayEvent_theme5, dayEventVO.getTheme());
				break;
			default:
				break;
			}
			
			viewId++;
		}

		// The builder sets only the collapsed view; the expanded row list is attached after
		// `build()`.
		Notification.Builder builder = new Notification.Builder(context);
		//Icon
		builder.setLargeIcon(largeIcon);// 主图标
		builder.setSmallIcon(R.drawable.appicon);// 小图标
		Notification notifi = builder.setTicker("今日日程")// 滚动消息
									 .setContentInfo("向下滑动展开︾")// 右侧信息
									 .setContentTitle("渠道拜访-日程")
									 .setContentText("总数量："+total+" 未完成："+unfinished)
									 .setOngoing(true)// 设置是否为持续通知
									 .setAutoCancel(true)// 设置单击后取消提醒
									 .setPriority(Notification.PRIORITY_MAX)
									 .build();
			
		// Clearing sound and vibrate after `build()` keeps repeated updates of this ongoing
		// notification silent.
		notifi.sound = null;
		notifi.vibrate=null;
		// The custom row list shows only when the user expands the notification, which is why the
		// content info asks them to swipe down.
		notifi.bigContentView = rViews;
		// The fixed id makes each call replace the previous schedule notification.
		manager.notify(NOTIFICATION_ID_8, notifi);
	}
	
}
