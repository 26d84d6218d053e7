/*
 * Reads the "mnc" extra of a notification intent as JSON and, by its "mnctype", opens a schedule
 * event, alert message or mail message detail screen. The entry method stores the given activity
 * in the context field first, and each handler then parses the JSON again and starts its activity
 * from that field with FLAG_ACTIVITY_NEW_TASK. The request listener callbacks do nothing.
 * putGlobalVariable uses the same stored context, so it only works after processNotificationIntent
 * has run.
 */
package wa.android.nc631;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import wa.android.common.App;
import wa.android.common.NotificationProcessor;
import wa.android.common.activity.BaseActivity;
import wa.android.common.network.RequestListener;
import wa.android.common.network.WARequestVO;
import wa.android.common.utils.JSONUtil;
import wa.android.nc631.message.activity.AlertNotifyMsgDetailActivity;
import wa.android.nc631.message.activity.MsgDetailActivity;
import wa.android.nc631.schedule.activity.EventDetailActivity;
import wa.android.nc631.schedule.data.DayEventVO;

/**
 * It is for device notification process
 * 
 */
public class NC631N0otificationProcesser implements NotificationProcessor,
		RequestListener {
    private String servicecode;
    private String mnctype = "";
    private Context context;
    /**
     * An intent without an "mnc" extra does nothing, and neither does a "mnctype" other than the
     * three handled. Any parse or start failure is caught and printed here, so the caller never
     * sees it.
     */
    public void processNotificationIntent(Intent intent,BaseActivity context){
    	// Set before dispatch because every handler starts its activity from this field.
    	this.context = context;
		String mnc = intent.getStringExtra("mnc");
		if(mnc!=null){
			try {
				JSONObject obj = new JSONObject(mnc);
				mnctype = JSONUtil.getJSONString(obj, "mnctype");
				if(mnctype.equals("schedule")){
					ScheduleNotificationHandler(mnc);
				}else if(mnctype.equals("alertmsg")){
					NCMessageNotificationHandler(mnc);
				}else if(mnctype.equals("microemail")){
					OAEmailNotificationHandler(mnc);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
    }
    /**
     * A "microemail" notification opens MsgDetailActivity, passing the notification's "id" as
     * "msgid"; unlike the alert handler, no "typeid" extra is added.
     */
    private void OAEmailNotificationHandler(String mnc) throws JSONException{
    	JSONObject obj = new JSONObject(mnc);
		String messageid = JSONUtil.getJSONString(obj, "id");
		{
			Intent intent = new Intent();
			intent.putExtra("msgid", messageid);
			intent.setClass(context, MsgDetailActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
    }
    
    /**
     * An "alertmsg" notification opens AlertNotifyMsgDetailActivity, passing the notification's
     * "id" as "msgid" and the alert type "3" as "typeid".
     */
    private void NCMessageNotificationHandler(String mnc) throws JSONException{
    	JSONObject obj = new JSONObject(mnc);
		String messageid = JSONUtil.getJSONString(obj, "id");
		{
			Intent intent = new Intent();
			intent.putExtra("msgid", messageid);
			intent.putExtra("typeid", "3");
			intent.setClass(context, AlertNotifyMsgDetailActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
    }
    
	/**
	 * Builds a DayEventVO that carries only the notification's "eventid". Route, times, theme and
	 * visit are blank strings and "isnotempty" is "Y", and the whole object goes to
	 * EventDetailActivity as the "dayEvent" extra.
	 */
	private void ScheduleNotificationHandler(String mnc) throws JSONException {
		JSONObject obj = new JSONObject(mnc);
		String eventid = JSONUtil.getJSONString(obj, "eventid");
		DayEventVO dayEventVO = new DayEventVO();
		Map<String, String> mapvalue = new HashMap<String, String>();
		mapvalue.put("eventid", eventid);
		mapvalue.put("routid", "");
		mapvalue.put("isnotempty", "Y");
		mapvalue.put("begintime", "");
		mapvalue.put("endtime", "");
		mapvalue.put("theme", "");
		mapvalue.put("visitid", "");
		dayEventVO.setAttributes(mapvalue);
		{
			Intent intent = new Intent();
			intent.putExtra("dayEvent", dayEventVO);
			intent.setClass(context, EventDetailActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public void onRequested(WARequestVO vo){
		
	}
	
	public void onRequestFailed(int reqID){
		
	}

    /**
     * The application context is cast to App, so this throws ClassCastException if the application
     * is another type. It throws NullPointerException if processNotificationIntent has not yet set
     * context.
     */
    public void putGlobalVariable(String key, Object v) {
		((App)context.getApplicationContext()).addGlobalVariable(key, v);
	}
}
