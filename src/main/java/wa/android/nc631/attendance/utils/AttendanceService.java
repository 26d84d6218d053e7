/*
 * Runs attendance location reporting in a foreground service that the AlarmManager restarts. Each
 * onStartCommand call compares the current time of day with the AttendanceRule window. Before the
 * window it sets an alarm for today's start time. Inside the window it sets the next alarm after
 * the rule's frequency and starts the AMap location client with a 60-second timeout. A fix, or the
 * previous entry on failure or timeout, is appended to the list persisted by ReadAndWriteObject
 * and uploaded when a network exists. After the window the service stops itself.
 */
package wa.android.nc631.attendance.utils;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import wa.android.common.App;
import wa.android.common.network.Network;
import wa.android.common.network.RequestListener;
import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;
import wa.android.common.network.WAParameterExt;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.utils.PreferencesUtil;
import wa.android.constants.CommonServers;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.attendance.data.AttendanceRule;
import wa.android.nc631.attendance.data.AttendanceVO;
import wa.android.nc631.data.GpsInfoVO;

public class AttendanceService extends Service implements RequestListener,AMapLocationListener{
	PowerManager.WakeLock wakeLock;
	public static int NOTIFICATION_FLAG = 1;
	AlarmManager manager;
	AttendanceRule rule;
	/**
	 * Pending AttendanceVO entries to upload; it is replaced by the list just read from
	 * ReadAndWriteObject before each upload, so startUploadGPS and onRequested work on the same
	 * list.
	 */
	List<Object> list;
	GpsInfoVO gInfoVO;
	/**
	 * Latest entry built from a fix; after a successful upload it holds the last sent entry, so a
	 * failed fix or a timeout can resend it with a fresh timestamp.
	 */
	AttendanceVO attendanceVO;
	Notification notification;
	
	/**
	 * Static, so one client is shared by every instance; every code path that ends a location
	 * round stops, destroys and nulls it, and getGps rebuilds it when null.
	 */
	private static AMapLocationClient mLocationClient = null;
	/**
	 * Set true once a fix has been queued in this round; myRunnable reads it to decide whether the
	 * timeout must fall back to the old entry.
	 */
	private boolean issearched = false;
	/**
	 * Accuracy of the first fix when it was 150 or more; 0 means no such fix yet in this round,
	 * and onStartCommand resets it.
	 */
	float jingdu = 0;
	private AMapLocationClientOption mLocationOption = null;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	@SuppressLint("NewApi") public void onCreate() {
		SDFileUtils.get().writeToSDFile("自动考勤服务开启");
		// Any entries still queued from an earlier run are kept. An empty list is stored only
		// when none exists, so later getObject calls find a list.
		if (ReadAndWriteObject.getObject(AttendanceService.this, null) == null) {
			ReadAndWriteObject.setObject(AttendanceService.this, new ArrayList<Object>(), null);
		}
		rule = new AttendanceRule(this);
          // Ongoing notification required by startForeground, which keeps the service in the
          // foreground between alarms.
          Notification.Builder builder = new Notification.Builder(this);
          builder.setAutoCancel(true).setOngoing(true)
                  .setVibrate(null).setSound(null)
                  .setContentTitle("定时考勤服务正在运行")
                  .setContentText("正在运行......").setSmallIcon(R.drawable.appicon);
          Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.appicon);
		builder.setLargeIcon(iconBitmap);
		notification = builder.getNotification();
          if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
              notification.priority = Notification.PRIORITY_MAX;
          }
          startForeground(-775, notification);
		list =new ArrayList<Object>();
		NOTIFICATION_FLAG = 1;
		// The client is built here with this service as listener; getGps only builds another one
		// if a round has already destroyed this one.
		mLocationClient = new AMapLocationClient(getBaseContext());
		mLocationClient.setLocationListener(this);
		initLocationOption();
		mLocationClient.setLocationOption(mLocationOption);
		
		
		super.onCreate();
	}
	@Override
	@SuppressLint("NewApi") public int onStartCommand(Intent intent, int flags, final int startId) {
		issearched = false;
		jingdu = 0;
		manager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// 1 means inside the window, 2 means past the end time or the times could not be parsed,
		// and 0 means before the start time.
		int isstart = getIsSatrt(rule);
		SDFileUtils.get().writeToSDFile("\n-------------华丽的分割线----------\n");
		if(isstart == 1){//在时间区间内，上报数据并重新开启
	    	SDFileUtils.get().writeToSDFile("在区间内");
			handler.post(myUpLoadRunnable);
		}
		else if(isstart == 2){//不在时间内，并且大于结束时间,关闭定时服务
	    	SDFileUtils.get().writeToSDFile("不在区间内且大于结束时间,准备关闭定时器");
			this.stopSelf();
		}
		else if(isstart == 0){//不在考勤时间内，开启定时服务
				// Request code 0 and the same component make this PendingIntent match the ones set
				// in myUpLoadRunnable and cancelled in onDestroy, so only one alarm is pending.
				Intent i = new Intent(this, AttendanceService.class);
				PendingIntent pendingIntent = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

				java.text.SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
				String cdate = sdf1.format(new Date());
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    	Date date = new Date();
		    	try {
		    		// Builds today's date plus the rule's HH:mm start time and ":00", e.g.
		    		// "2024-01-01 08:00:00"; if parsing fails, date keeps the current time and the
		    		// alarm is set for now.
		    		date =sdf.parse(cdate+" "+rule.getStartTime()+":00");
		    		Log.d("att", date.toLocaleString());
		    	} catch (ParseException e) {
		    		e.printStackTrace();
		    	}
		    	long sdate =date.getTime(); 
		    	SDFileUtils.get().writeToSDFile("定时器定时开启间隔时间为"+rule.getFrequency()+"分");
				// sdate 是墙上时钟时间，需使用 RTC 类型的闹钟
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					manager.set(AlarmManager.RTC_WAKEUP, sdate, pendingIntent);
				} else {
					manager.setExact(AlarmManager.RTC_WAKEUP, sdate, pendingIntent);
				}
		    	SDFileUtils.get().writeToSDFile("不在区间内,开启定时");
		}
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}
	/**
	 * 上报定位坐标
	 */
	private  void startUploadGPS(){
		// The WARequestVO is built with this service, which implements RequestListener;
		// onRequested and onRequestFailed then clear or re-persist the list.
		Network pollNetworkInstance = ((App)getApplication()).getNetworkInstance();
		SDFileUtils.get().writeToSDFile("上报条数:"+list.size());
		String url = CommonServers.getServerAddress(this)+CommonServers.SERVER_SERVLET_WA;
		WAReqActionVO requestAction=new WAReqActionVO("uploadAttendanceGPSInfo");
		String  usrid=PreferencesUtil.readPreference(this,"USER_ID");
		String groupid = PreferencesUtil.readPreference(this, "GROUP_ID");
		requestAction.addPar("usrid",usrid);
		requestAction.addPar("groupid",groupid);
		WAParValueList paramListVO=new WAParValueList();
		// Every queued entry becomes one item with timestamp, uploadflag and a nested gpsinfolist;
		// entries must be AttendanceVO or the cast throws.
		for (Object iterable_element : list) {
			AttendanceVO attendanceVO = (AttendanceVO)iterable_element;
			SDFileUtils.get().writeToSDFile("地址时间："+formatDate(attendanceVO.getTimeString()));
			WAParValueVO paramVO=new WAParValueVO();
			paramVO.addField("timestamp",attendanceVO.getTimeString());
			paramVO.addField("uploadflag",attendanceVO.getUploadflag());
			WAParValueList paramListVO1=new WAParValueList();
			for(GpsInfoVO gps:attendanceVO.getGpsInfoVOs()){
				// Null GPS entries are skipped, so an entry can be sent with an empty gpsinfolist.
				if(gps!=null){
					WAParValueVO paramVO1=new WAParValueVO();
					paramVO1.addField("jlongitude", gps.getJlongitude());
					paramVO1.addField("helevation", gps.getHelevation());
					paramVO1.addField("wlatitude", gps.getWlatitude());
					paramListVO1.addItem(paramVO1);
					SDFileUtils.get().writeToSDFile("上报地址:"+gps.getJlongitude()+","+gps.getWlatitude());
				}
			}
			paramVO.addField("gpsinfolist", paramListVO1);
			paramListVO.addItem(paramVO);
		}
		
		WAParameterExt waParameterExt = WAParameterExt.newWAParameterGroup("attendancelist", paramListVO);
		requestAction.addPar(waParameterExt);
		WARequestVO request = new WARequestVO(this);
		request.addWAActionVO("WA00038", requestAction);
		
		pollNetworkInstance.requestSilence(url, request);
	}
	private android.os.Handler handler = new android.os.Handler();
	/**
	 * 定位时间限定的
	 */
	private Runnable myRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs 60 seconds after getGps unless a fix path removed it; it always ends the
			// location round first.
			if(mLocationClient != null){
				mLocationClient.stopLocation();
				mLocationClient.onDestroy();
				mLocationClient = null;
			}
			if(!issearched){//时间限制未定位成功，上传最新地址
				if(attendanceVO == null){
					SDFileUtils.get().writeToSDFile("没有暂存，不做处理");
				}
				else{
					if(jingdu == 0) SDFileUtils.get().writeToSDFile("定位失败,上报旧的");
					else SDFileUtils.get().writeToSDFile("定位不准确,依旧上报");
					// Fallback: resends the stored entry with the current time;
					// getGpsInfoVOs().get(0) requires that entry to hold at least one GPS item,
					// which onLocationChanged guarantees.
					List<Object> lObjects = ReadAndWriteObject.getObject(AttendanceService.this, null);
					attendanceVO.setTimeString(System.currentTimeMillis()+"");
					AttendanceVO object = attendanceVO;
					gInfoVO = attendanceVO.getGpsInfoVOs().get(0);
					lObjects.add(object);
					ReadAndWriteObject.setObject(AttendanceService.this, lObjects, null);
					list = lObjects;
					if(isNetworkConnected(AttendanceService.this)){
						startUploadGPS();
					}
					else{
						SDFileUtils.get().writeToSDFile("没有网络,暂存");
					}
				}
			}
		}
	};
	
	/**
	 * 开始考勤的定时任务,定时定位到超时定位一次
	 */
    
    private Runnable myUpLoadRunnable = new Runnable() {
		@SuppressLint("NewApi") @Override
		public void run() {
			SDFileUtils.get().writeToSDFile("在区间时间，继续上报");
			Intent i = new Intent(AttendanceService.this, AttendanceService.class);
			// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent, so the next alarm always
			// restarts onStartCommand, which re-checks the window.
			PendingIntent pendingIntent = PendingIntent.getService(AttendanceService.this, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				// Frequency is minutes as a string, e.g. "15" gives 15*60*1000 = 900000 ms after
				// now; a non-numeric value makes parseInt throw NumberFormatException here.
				manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, 
						SystemClock.elapsedRealtime()+(Integer.parseInt(rule.getFrequency())*60*1000), pendingIntent);
			} 
			else {
				manager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, 
						SystemClock.elapsedRealtime()+(Integer.parseInt(rule.getFrequency())*60*1000), pendingIntent);
			}
			// The alarm is set before locating, so the next round is scheduled even if this one
			// never gets a fix.
			getGps();
		}
	};
	/**
	 * 获取gps相关信息
	 */
	private	 void getGps(){
		
		//启动定位  
		if( mLocationClient != null){
			// A client still alive from onCreate is reused; one destroyed by a finished round is
			// recreated with the same listener and options.
			mLocationClient.startLocation(); 
		}
		else{
			mLocationClient = new AMapLocationClient(getBaseContext());
			mLocationClient.setLocationListener(this);
			initLocationOption();
			mLocationClient.setLocationOption(mLocationOption);
			mLocationClient.startLocation(); 
		}
		SDFileUtils.get().writeToSDFile("定位...");
		// Timeout of 60 seconds in uptime; with the 5000 ms interval this allows about twelve
		// location callbacks before myRunnable falls back.
		handler.postAtTime(myRunnable, SystemClock.uptimeMillis()+60*1000);
	}
	@Override
	public void onRequested(final WARequestVO vo) {
		// Only the WA00038 component is read, matching the component name used in startUploadGPS.
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00038").actionList;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO =action.resActionVO;
			if (resVO != null && resVO.flag == 0) {
				try {
					// On success the last sent entry is kept in attendanceVO and the persisted
					// queue is emptied, so the next failed fix resends that position.
					if(list.size()>0){
						Object jObject = list.get(list.size()-1);
						list.clear();
						ReadAndWriteObject.setObject(this, list, null);
						attendanceVO = (AttendanceVO)jObject;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(SDFileUtils.isDebug){
					if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						sendNotification11();
					}
					else{
						sendNotification();
					}
				}    	
				SDFileUtils.get().writeToSDFile("上报成功");
			}else{
				// A non-zero flag or missing response keeps the queue on storage, so the entries
				// go out again with the next upload.
				SDFileUtils.get().writeToSDFile("有网络但上报失败"+(resVO != null ? resVO.desc : ""));
				ReadAndWriteObject.setObject(AttendanceService.this, list, null);
			}
		}
    }
	private void sendNotification11() {
		NotificationManager manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		Notification notify2 = new Notification.Builder(AttendanceService.this)
		.setAutoCancel(true)
		.setSmallIcon(R.drawable.appicon)
		.setTicker("上报成功")// 通知头 一闪而逝的信息
		.setContentTitle("考勤上报成功")
		.setContentText("地点为"+gInfoVO.getJlongitude()+","+gInfoVO.getWlatitude())
		.setContentIntent(null)// 用户点击结束后显示的指定的意图
		.setNumber(1)
		.getNotification();
		notify2.flags |= Notification.FLAG_AUTO_CANCEL;
		manager.notify(NOTIFICATION_FLAG, notify2);
		// Notification ids cycle from 1 to 99: after posting id 99 the counter reaches 100 and is
		// reset to 1, so later notifications replace older ones.
		NOTIFICATION_FLAG++;
		if(NOTIFICATION_FLAG == 100)
			NOTIFICATION_FLAG = 1;
	}
	@SuppressLint("NewApi") private void sendNotification() {
		NotificationManager manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		Notification notify3 = new Notification.Builder(AttendanceService.this)
		.setAutoCancel(true)
		.setSmallIcon(R.drawable.appicon)
		.setTicker("上报成功")// 通知头 一闪而逝的信息
		.setContentTitle("考勤上报成功")
		.setContentText("地点为"+gInfoVO.getJlongitude()+","+gInfoVO.getWlatitude())
		.setContentIntent(null)// 用户点击结束后显示的指定的意图
		.setNumber(1)
		.build();
		notify3.flags |= Notification.FLAG_AUTO_CANCEL;
		manager.notify(NOTIFICATION_FLAG, notify3);
		NOTIFICATION_FLAG++;
		if(NOTIFICATION_FLAG == 100)
			NOTIFICATION_FLAG = 1;
	}
	
	@Override
	public void onRequestFailed(int flag) {
		SDFileUtils.get().writeToSDFile("有网络但上报失败"+flag);
		ReadAndWriteObject.setObject(AttendanceService.this, list, null);
	}
	@Override
	public void onLocationChanged(AMapLocation arg0) {
		
		// Error code 0 marks a valid fix; anything else, or null, goes to the fallback branch at
		// the end.
		if (null != arg0 && arg0.getErrorCode() == 0) {
			
			SDFileUtils.get().writeToSDFile("定位成功，精度为"+arg0.getAccuracy()+"定位方式"+arg0.getProvider());
			if(gInfoVO == null ){
				gInfoVO = new GpsInfoVO();
				gInfoVO.setHelevation("");
				gInfoVO.setJlongitude("");
				gInfoVO.setWlatitude("");
			}
			gInfoVO.setJlongitude(arg0.getLongitude()+"");
			gInfoVO.setWlatitude(arg0.getLatitude()+"");
			gInfoVO.setHelevation(arg0.getAltitude()+"");
			
			// Only the constructor call is under this if; the following setters always run, so
			// each fix gets a new timestamp and a one-item GPS list holding the shared gInfoVO.
			if(attendanceVO == null )
				attendanceVO = new AttendanceVO();
				attendanceVO.setTimeString(System.currentTimeMillis()+"");
				attendanceVO.setUploadflag(rule.isAuto() ? "automatic" : "manual");
				List<GpsInfoVO> gpsInfoVOs = new ArrayList<GpsInfoVO>();
				gpsInfoVOs.add(gInfoVO);
				attendanceVO.setGpsInfoVOs(gpsInfoVOs);
			
			// First fix of the round: below 150 m accuracy it is queued at once and the client
			// destroyed. Example: 30 m queues it, 200 m leaves it for the else branch, which
			// stores 200 in jingdu.
			if(jingdu == 0 && arg0.getAccuracy()<150){//开始定位,一般情况下最开始第一次就定位成功
				issearched = true;
				handler.removeCallbacks(myRunnable);
				List<Object> lObjects = ReadAndWriteObject.getObject(AttendanceService.this, null);
				lObjects.add(attendanceVO);
				list = lObjects;
				if(isNetworkConnected(AttendanceService.this)){
					startUploadGPS();
				}
				else{
					try {
						SDFileUtils.get().writeToSDFile("没有网络,暂存");
						ReadAndWriteObject.setObject(AttendanceService.this, lObjects, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if(mLocationClient != null){
					mLocationClient.stopLocation();
					mLocationClient.onDestroy();
					mLocationClient = null;
				}
			}
			else {
				// A later fix is queued only if it beats the first one, e.g. jingdu 200 and
				// accuracy 80 queues it; a fix of 250 is ignored and the round continues until the
				// timeout.
				if(jingdu != 0 && jingdu > arg0.getAccuracy())//定位精度是先精准，后模糊的，在限定范围内，只有这次的定位精度比比之前的精度高就上传最新地址
				{
					issearched = true;
					handler.removeCallbacks(myRunnable);
					gInfoVO.setJlongitude(arg0.getLongitude()+"");
					gInfoVO.setWlatitude(arg0.getLatitude()+"");
					gInfoVO.setHelevation(arg0.getAltitude()+"");
					
					if(attendanceVO == null )
						attendanceVO = new AttendanceVO();
						attendanceVO.setTimeString(System.currentTimeMillis()+"");
						attendanceVO.setUploadflag(rule.isAuto() ? "automatic" : "manual");
						List<GpsInfoVO> gpsInfoVOs1 = new ArrayList<GpsInfoVO>();
						gpsInfoVOs1.add(gInfoVO);
						attendanceVO.setGpsInfoVOs(gpsInfoVOs1);
					List<Object> lObjects = ReadAndWriteObject.getObject(AttendanceService.this, null);
					lObjects.add(attendanceVO);
					list = lObjects;
					if(isNetworkConnected(AttendanceService.this)){//有网络上传
						startUploadGPS();
					}
					else{//没网络暂存
						try {
							SDFileUtils.get().writeToSDFile("没有网络,暂存");
							ReadAndWriteObject.setObject(AttendanceService.this, lObjects, null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if(mLocationClient != null){
						mLocationClient.stopLocation();
						mLocationClient.onDestroy();
						mLocationClient = null;
					}
				}
				
				// Only the first inaccurate fix sets the baseline, so every later fix is compared
				// against it rather than against the previous fix.
				if(jingdu == 0){
					jingdu = arg0.getAccuracy();
				}
			}
			
			
		} else {
			// A null or failed location falls back to the previous entry. Nothing is queued if no entry or
			// GPS list exists yet.
			SDFileUtils.get().writeToSDFile("定位失败,上报旧的");
			List<Object> lObjects = ReadAndWriteObject.getObject(AttendanceService.this, null);
			if(attendanceVO != null){
				attendanceVO.setTimeString(System.currentTimeMillis()+"");
				AttendanceVO object = attendanceVO;
				if(attendanceVO.getGpsInfoVOs() != null){
					handler.removeCallbacks(myRunnable);
					gInfoVO = attendanceVO.getGpsInfoVOs().get(0);
					lObjects.add(object);
					ReadAndWriteObject.setObject(AttendanceService.this, lObjects, null);
					list = lObjects;
					if(isNetworkConnected(AttendanceService.this)){
						startUploadGPS();
					}
					if(mLocationClient != null){
						mLocationClient.stopLocation();
						mLocationClient.onDestroy();
						mLocationClient = null;
					}
				}
			}
			
		}
	}
	@Override
	public void onDestroy() {
		Intent i = new Intent(this, AttendanceService.class);
		PendingIntent pendingIntent = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		// Cancels the pending alarm through a PendingIntent equal to the one scheduled, so no
		// restart fires after the service is destroyed.
		manager.cancel(pendingIntent);
		if(mLocationClient != null){
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
			mLocationClient = null;
		}
		super.onDestroy();
	}
	
	public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Returns false when the context is null or no network is active; otherwise returns
            // isAvailable of the active network.
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }
	
	 /**
     * @param attendanceRule
     * @return  0：在时间区间外且小于开始时间，要开启AlarmManager服务并且验证是否在区间内
     * 1:在时间区间内，开启定位服务
     * 2:不在时间内且大于结束时间，关闭服务
     */
    public static int getIsSatrt(AttendanceRule attendanceRule) {
        int i = 2;
        try {
            // Parsing with HH:mm only gives dates on the epoch day, so only times of day are
            // compared. Example: window 08:00-18:00 gives 0 at 07:30, 1 at 12:00 and 18:00, 2 at
            // 19:00.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            Date date = sdf.parse(attendanceRule.getStartTime());
            long sdate = date.getTime();
            Date date1 = sdf.parse(attendanceRule.getEndTime());
            long edate = date1.getTime();
            // Formatting then parsing the current time drops the date, so it lands on the same
            // epoch day as the start and end times.
            Date currenttime = sdf.parse(sdf.format(new Date()));
            long currentdate = currenttime.getTime();
            if (currentdate >= sdate && currentdate<=edate) {
                i = 1;// 在时间范围内
            }
            else if(currentdate <= edate){					
            	i=0;//不在时间内且小于结束时间，则开启服务再次验证是否在区间
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }
    
    /**
     * 时间转换
     */
    public String formatDate(String d) {
    	// Expects epoch milliseconds as a string; hh is the 12-hour clock with no AM/PM, so 13:05
    	// prints as 01:05, and a non-numeric string throws NumberFormatException.
    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss" );
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTimeInMillis(Long.parseLong(d));
    	return formatter.format(calendar.getTime());
	}
    	
    /**
     * Continuous high-accuracy locating every 5000 ms with WiFi scanning, so onLocationChanged
     * fires repeatedly until a round destroys the client.
     */
    public void initLocationOption(){

    	//设置定位参数
    	mLocationOption= new AMapLocationClientOption();
    	// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
    	mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
    	//设置定位间隔,单位毫秒
    	mLocationOption.setInterval(5000);
    	//设置是否需要显示地址信息
    	mLocationOption.setNeedAddress(true);
    	//设置是否开启模拟定位功能，模拟定位在代码中需要另外的设置，此设置只是允许模拟定位
    	mLocationOption.setMockEnable(false);
		// 设置是否打开WIFI扫描
		mLocationOption.setWifiActiveScan(true);
		// 设置是否只定位一次还是持续定位
		mLocationOption.setOnceLocation(false);
    	}  
}
