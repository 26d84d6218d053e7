/*
 * Shows a day's schedule events beneath a calendar view. It reloads the schedule for the
 * calendar's visible date range whenever the screen resumes, the list is pulled to refresh, the
 * calendar is flung or the today button is pressed. Each load shows a progress dialog, calls
 * MonthScheduleInfoProvider with start, end and current-date strings in "yyyy-MM-dd 00:00:00"
 * form, and receives the result as a Message on the shared handler. The handler then fills the
 * calendar's event marks, the counters and the adapter's backing list. For the "ehp2" server
 * version, it also enables the surround button and sets up location and attendance prompts.
 */
package wa.android.nc631.schedule.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import wa.android.common.R;
import wa.android.common.utils.PreferencesUtil;
import wa.android.constants.CommonServers;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.nc631.activity.MainBoardActivity;
import wa.android.nc631.activity.V631BaseActivity;
import wa.android.nc631.attendance.data.AttendanceRule;
import wa.android.nc631.mainboard.MainBoardEHPActivity;
import wa.android.nc631.schedule.adapter.DayEventListAdapter;
import wa.android.nc631.schedule.calendar.DateCalendarView;
import wa.android.nc631.schedule.constants.Constants;
import wa.android.nc631.schedule.constants.StaticString;
import wa.android.nc631.schedule.data.DayEventListVO;
import wa.android.nc631.schedule.data.DayEventVO;
import wa.android.nc631.schedule.dataprovider.ExceptionEncapsulationVO;
import wa.android.nc631.schedule.dataprovider.MonthScheduleInfoProvider;
import wa.android.nc631.schedule.utils.ChannelNotificationUtil;
import wa.android.nc631.schedule.view.WALoadListView;
import wa.android.nc631.surround.activity.MySurroundActivity;

@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class DayEventListActivity extends V631BaseActivity implements View.OnClickListener{
	// Public so that other classes can reach the list, the date label and the today button
	// directly.
	public WALoadListView dayEventListView;
	
	private ProgressDialog progressDlg;
	
	private String url;
    public TextView curDateView ;	
    private TextView totalCountView;
    private TextView undoneCountView;
    public Button todayButton;
    private View surroundBtn ;
    private LinearLayout dayEvent_total;
    private LinearLayout calendarLayout;
    private GestureDetector listGestureListener;
    private DateCalendarView calendarView;
    private DayEventListAdapter dayEventListAdapter;
    private String curDateString ;
    private String startDateString;
    private String endDateString;
    private Calendar startCalendar;
    private Calendar endCalendar;
    private int year;
    private int month;
    private int day;
    private boolean hasfunclist;
    public OnTouchListener onTouchListener;

   // Last result received from the provider; replaced wholesale by each successful load.
   private DayEventListVO dayEventList = new DayEventListVO();
   // Backing list shared with dayEventListAdapter. It is cleared and refilled in place, never
   // reassigned, so the adapter always sees the current rows.
   private List<DayEventVO> dayEventListAll = new ArrayList<DayEventVO>(); //加载一天schdule
   private ArrayList<String> eventList = new ArrayList<String>();  //加载一个月有schdule的日期
   // Pattern keeps a literal midnight time, so formatted dates compare directly with
   // curDateString, which is built with the same " 00:00:00" suffix.
   private SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
   private Date curDate = new Date(System.currentTimeMillis());
   private String todayDateString = formatDate.format(curDate);
   private LocationManager mLocationManager = null;
   
   
		// Called by the calendar after a fling moves it. The adapter is cleared first so stale
		// events vanish while the provider reloads the new visible range and day. The today button
		// is hidden when the calendar row is collapsed or today is selected. With hasfunclist set,
		// the surround button shows only for today when its preference is "1".
		private DateCalendarView.SendOnFlingRequest mOnOnFlingRequest =  new DateCalendarView.SendOnFlingRequest()
	    {
	        public void getOnFlingContextFromView(final DateCalendarView view)
	        {

	        	if(view.getStartDate() != startCalendar){

	        		progressDlg.show();
					dayEventListAll.clear();
					dayEventListAdapter.notifyDataSetChanged();
					dayEventList.clearAll();
					startCalendar = calendarView.getStartDate();
					startDateString = getRequestDateString(startCalendar);
					endCalendar = calendarView.getEndDate();
					endDateString = getRequestDateString(endCalendar);
					curDateString = String.valueOf(calendarView.GetDateShortString()) + " 00:00:00"; 
					if(monthScheduleInfoProvider != null)
					monthScheduleInfoProvider.getMonthScheduleInfo(url, startDateString, endDateString,
							StaticString.timezone, StaticString.type, curDateString);
				}else{
					progressDlg.show();
					dayEventListAll.clear();
					dayEventListAdapter.notifyDataSetChanged();
					dayEventList.clearAll();
					startCalendar = calendarView.getStartDate();
					startDateString = getRequestDateString(startCalendar);
					endCalendar = calendarView.getEndDate();
					endDateString = getRequestDateString(endCalendar);
					curDateString = String.valueOf(calendarView.GetDateShortString()) + " 00:00:00"; 
					if(monthScheduleInfoProvider != null)
					monthScheduleInfoProvider.getMonthScheduleInfo(url, startDateString, endDateString,
							StaticString.timezone, StaticString.type, curDateString);
					
				}
				// Recomputed on every fling so the comparison stays correct if the screen stays
				// open past midnight.
				todayDateString = formatDate.format(new Date(System.currentTimeMillis()));
				boolean isToday = curDateString.equals(todayDateString);
				if(calendarView.isIshidingrow()||isToday){
					todayButton.setVisibility(View.INVISIBLE);
		        }else{
		        	todayButton.setVisibility(View.VISIBLE);
		        }
				if(hasfunclist){
					if(isToday
				        		&& PreferencesUtil.readPreference(DayEventListActivity.this,"isSurroundButtonShowing").equals("1")){
				        	surroundBtn.setVisibility(View.VISIBLE);
				        }else{
				        	surroundBtn.setVisibility(View.GONE);
				        }

				}
	        }
	    };
	    
	    // Receives every provider result and adapter event. The what codes are -1 (failure), 0
	    // (range and day), 5 (server exception), 6 (day list only) and 10 (open detail).
	    public Handler handler;
	
	    MonthScheduleInfoProvider monthScheduleInfoProvider;
	
	
	
	// The location client and GPS prompt exist only when started with ServerVersion "ehp2" and the
	// boolean extra "show" true. initData(false) shows the progress dialog but sends no request;
	// the first request comes from onResume, whose reply dismisses the dialog.
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String sVersion=this.getIntent().getStringExtra("ServerVersion");
		if("ehp2".equals(sVersion)&&this.getIntent().getBooleanExtra("show", false)){//EHP2并且准备开机自动考勤上报
			AttendanceRule rule=new AttendanceRule(this);
			if(rule.isAuto()){
				this.alert(AlertDialog.BUTTON_POSITIVE,rule.getStartTime()+"~"+rule.getEndTime()+"将自动上报您的地理位置，请保持当前APP登录状态", R.string.sure, null);
			}
			mLocationClient = new AMapLocationClient(this);
			this.mLocationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
			// With GPS off, a non-cancelable dialog offers to open system location settings.
			// Cancel simply dismisses it.
			boolean enabled =  this.mLocationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER) ;
			if(!enabled){
				AlertDialog.Builder b =new AlertDialog.Builder(this);
				b.setMessage("为了更精准有效的定位，请打开GPS位置服务");
				b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 转到手机设置界面，用户设置GPS
						Intent intent = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(intent);
					}
				});
				b.setNegativeButton("取消", null);
				b.setCancelable(false);
				b.show();
			}
		}
		setContentView(wa.android.module.nc631.yh.R.layout.activity_schedule_dayeventlist);
		listGestureListener = new GestureDetector(this,
				new calendarLayoutGestureListener());// 添加滑动事件监听
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case -1:
					progressDlg.dismiss();
					break;
				// 获取一个月的schdule
				case 0:
					Map scheduleBaseInfoVOMap = (Map) msg.obj;
					updateMonthScheduleInto(scheduleBaseInfoVOMap);
					progressDlg.dismiss();
					break;
				case 5:
					Map exceptionCodeMap = (Map) msg.obj;
					// Only the first message of the exception VO is shown. The list is assumed to
					// hold at least one entry.
					ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) exceptionCodeMap
							.get("exceptionVO");
					toastMsg(exflge.getMessageList().get(0));
					progressDlg.dismiss();
					break;

				// 查看日程事件列表
				case 6:
					Map dayEventMap = (Map) msg.obj;
					updateDayEventList(dayEventMap);
					progressDlg.dismiss();
					break;

				// 打开日程详情
				case 10:
					DayEventVO dayEvent = (DayEventVO) msg.obj;
					Intent intent = new Intent();
					intent.setClass(DayEventListActivity.this,
							EventDetailActivity.class);
					intent.putExtra("dayEvent", dayEvent);
					DayEventListActivity.this.startActivity(intent);
					break;

				default:
					progressDlg.dismiss();
					break;
				}
			}
		};
		// initViews must run before initData, which uses surroundBtn, todayButton, progressDlg and
		// calendarView.
		initViews();

		initData(false);

		APPLogFunName = "日程事件列表";
		
	}

	// Builds the servlet URL, creates the progress dialog and inserts the calendar view. It also
	// wires the list, buttons and touch handling to the shared handler and the fling callback.
	private void initViews(){
		url = Constants.getServerAddress(this)
				+ CommonServers.SERVER_SERVLET_WA;

		
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getString(wa.android.module.nc631.yh.R.string.dataLoading));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);
		
	    calendarLayout = (LinearLayout)findViewById(wa.android.module.nc631.yh.R.id.calendar_layout);
        calendarView = new DateCalendarView(this);
        // The fling callback must be set before the view is added, so any movement triggers a
        // reload.
        calendarView.setSendOnFlingRequest(mOnOnFlingRequest);
        calendarLayout.addView(calendarView);
        startCalendar = calendarView.getStartDate();
        endCalendar = calendarView.getEndDate();
        todayButton = (Button)findViewById(wa.android.module.nc631.yh.R.id.todaybtn);
        todayButton.setOnClickListener(this);
        todayButton.setVisibility(View.INVISIBLE);
        surroundBtn = findViewById(wa.android.module.nc631.yh.R.id.surroundbtn);
        surroundBtn.setOnClickListener(this);
        curDateView = (TextView)findViewById(wa.android.module.nc631.yh.R.id.curDateView);
        // Takes the first seven characters of the formatted date, the "yyyy-MM" part, as the
        // header text.
        curDateView.setText(todayDateString.substring(0, 7));

        dayEvent_total = (LinearLayout)findViewById(wa.android.module.nc631.yh.R.id.dayEvent_total);
		dayEventListView = (WALoadListView) findViewById(wa.android.module.nc631.yh.R.id.dayEventList);
		// Loading more and dragging are disabled, so the list fetches no further pages on scroll.
		dayEventListView.setCanLoad(false);
		dayEventListView.setCanDrag(false);
		dayEventListView
				.setOnRefreshListener(new WALoadListView.OnRefreshListener() {

					// 下拉刷新
					@Override
					public void onUpRefresh() {
						// A pull-down refresh re-requests the current calendar range with a fresh
						// provider. onRefreshComplete is called at once, without waiting for the
						// reply; the progress dialog covers the wait.
						progressDlg.show();


						curDateString = String.valueOf(calendarView.GetDateShortString()) + " 00:00:00"; 
						startCalendar = calendarView.getStartDate();
						endCalendar = calendarView.getEndDate();
						startDateString = getRequestDateString(startCalendar);
						endDateString = getRequestDateString(endCalendar);
						monthScheduleInfoProvider = new MonthScheduleInfoProvider(DayEventListActivity.this, handler, 100);
						monthScheduleInfoProvider.getMonthScheduleInfo(url, startDateString, endDateString,
								StaticString.timezone, StaticString.type, curDateString);
						dayEventListView.onRefreshComplete();
						
					}

					@Override
					public void onDownRefresh() {

						dayEventListView.onRefreshComplete();

					}
				});

        // Touches on the totals bar go to the same gesture detector as the activity, so an upward
        // fling there also collapses the calendar.
        onTouchListener = new OnTouchListener();
        dayEvent_total.setOnTouchListener(onTouchListener);

		//calenderView的会影响list
        dayEventListView.setCalendarView(calendarView);
        dayEventListView.setTodayBtn(todayButton);
        calendarView.setTodayBtn(todayButton);
		totalCountView = (TextView) findViewById(wa.android.module.nc631.yh.R.id.dayEventList_total);
        undoneCountView = (TextView) findViewById(wa.android.module.nc631.yh.R.id.dayEventList_undone);
		dayEventListAdapter = new DayEventListAdapter(this, dayEventListAll, handler);
		dayEventListView.setAdapter(dayEventListAdapter);
		
		//listView的监听事件
		dayEventListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				//去掉第一行项目首位留空
				Message msg = new Message();
				msg.what = 10;
				// Position is shifted by one because the list's first row is not an adapter item.
				// Position 1 maps to item 0.
				msg.obj = dayEventListAdapter.getItem(position-1);
				handler.sendMessage(msg);
			}
		});
		
		
		//增加日程项目 
		ImageView addButton = (ImageView)findViewById(wa.android.module.nc631.yh.R.id.newschedule);
		addButton.setVisibility(View.INVISIBLE);
		addButton.setOnClickListener(this);
	}
	
	
	// Sets hasfunclist from the server version and resets the date range fields from the calendar.
	// It sends a request only when needUpdate is true. In that case the current date sent is
	// today, not the calendar's selected day, since the only caller passing true has just moved
	// the calendar to today.
	private void initData(boolean needUpdate){
		String sVersion=this.getIntent().getStringExtra("ServerVersion");
		if("ehp2".equals(sVersion)){//EHP2
			hasfunclist = true;
			// The stored preference is compared with equals directly, so readPreference must
			// return a non-null string here.
			if(PreferencesUtil.readPreference(this,"isSurroundButtonShowing").equals("1")){
				surroundBtn.setVisibility(View.VISIBLE);
	        }else{
	        	surroundBtn.setVisibility(View.GONE);
	        }
		}else{
			hasfunclist = false;
			surroundBtn.setVisibility(View.GONE);
		}
		
		progressDlg.show();
		
		todayButton.setVisibility(View.INVISIBLE);

		startCalendar = calendarView.getStartDate();
		endCalendar = calendarView.getEndDate();
		startDateString = getRequestDateString(startCalendar);
		endDateString = getRequestDateString(endCalendar);
		
		curDate = new Date(System.currentTimeMillis());
		todayDateString = formatDate.format(curDate);
		if(needUpdate){
		monthScheduleInfoProvider = new MonthScheduleInfoProvider(DayEventListActivity.this, handler, 100);
		monthScheduleInfoProvider.getMonthScheduleInfo(url, startDateString, endDateString,
				StaticString.timezone, StaticString.type, todayDateString);
		}
	}
	
	
	 //设置schedule日历的数据列表,更新日程事件列表
    private void updateMonthScheduleInto(Map map){
        
        eventList = (ArrayList<String>)map.get("eventList");
        ArrayList<String> tempList = new ArrayList<String>();
        for(String dateString : eventList){
            // Fixed offsets assume each entry starts with a "yyyy-MM-dd" date.
            int month = Integer.parseInt(dateString.substring(5, 7));
            int day = Integer.parseInt(dateString.substring(8, 10));
            month = month-1 ;//月份从零开始
            tempList.add(dateString.substring(0,5) +month+ "-" +day);
        }

        calendarView.setSchedulePoint(tempList);
        
        
        dayEventList = (DayEventListVO)map.get("dayEventList");
        
        totalCountView.setText(dayEventList.getCount());
        undoneCountView.setText(dayEventList.getUndonecount());

        // The count arrives as a string. A value that is not an integer makes parseInt throw here.
        int totalint = Integer.parseInt(dayEventList.getCount());
        
        // More than 100 events shows a hint, the moretoPC string, at the bottom of the list.
        if(totalint <= 100){
            dayEventListView.setListBottomTip("");
        }else{
        	dayEventListView.setListBottomTip(getString(wa.android.module.nc631.yh.R.string.moretoPC));
        }
        dayEventListAll.clear();
        dayEventListAll.addAll(dayEventList.getDayEventList());
        dayEventListAdapter.notifyDataSetChanged();
        
        // The notification is sent only above API 15, and only while the today button is hidden.
        // Per the visibility rules elsewhere, that is mostly when today is selected or the
        // calendar is collapsed.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 
        		&& todayButton.getVisibility() != View.VISIBLE)
        {
        	List<Object> channel = new ArrayList<Object>();
        	channel.addAll(dayEventList.getDayEventList());
        	ChannelNotificationUtil.ShowNotification(
        			this, dayEventList.getDayEventList(), dayEventList.getCount(), dayEventList.getUndonecount());
        }
        
    }


    //更新日程事件列表
    private void updateDayEventList(Map dayEventMap){
    	
    	dayEventList = (DayEventListVO)dayEventMap.get("dayEventList");
        int totalint = Integer.parseInt(dayEventList.getCount());
        if(totalint <= 100){
            dayEventListView.setListBottomTip("");
        }else{
        	dayEventListView.setListBottomTip(getString(wa.android.module.nc631.yh.R.string.moretoPC));
        }
        totalCountView.setText(dayEventList.getCount());
        undoneCountView.setText(dayEventList.getUndonecount());
        dayEventListAll.clear();
        dayEventListAll.addAll(dayEventList.getDayEventList());
        dayEventListAdapter.notifyDataSetChanged();
    }

	

	// Dispatches the today, new-event and surround buttons by view id.
	public void onClick(View v) {
		int id = v.getId();
		if (id == wa.android.module.nc631.yh.R.id.todaybtn) {
			// The fling callback is detached while the calendar jumps to today. That way the jump
			// does not also fire the fling reload, and initData(true) sends the only request. The
			// callback is restored afterwards.
			calendarView.setSendOnFlingRequest(null);
			getCurrentDateView(); // returns to current date view
			initData(true);
			todayButton.setVisibility(View.INVISIBLE);   
			calendarView.setSendOnFlingRequest(mOnOnFlingRequest);
		} else if (id == wa.android.module.nc631.yh.R.id.newschedule) {
			Intent intent = new Intent();
			intent.setClass(DayEventListActivity.this, NewEventActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("savetype", getString(wa.android.salesorder.R.string.newDayEvent));
			// The new event's start is the selected calendar day plus the current hour and minute
			// with zero seconds, for example "<day> 14:30:00".
			curDateString = calendarView.GetDateShortString();
			SimpleDateFormat formatDateHM = new SimpleDateFormat("HH:mm:00");
			String timeString = formatDateHM.format(System.currentTimeMillis());
			bundle.putString("curDate", curDateString + " " + timeString);
			intent.putExtras(bundle);
			DayEventListActivity.this.startActivity(intent);
		} else if(id == wa.android.module.nc631.yh.R.id.surroundbtn){
			// The surround screen is opened with the FunInfoVO that the common-form Constants
			// return for this code.
			FunInfoVO mFun = wa.android.libs.commonform.util.Constants.getInfoInstance(this,
					"CH110202");
			Intent intent =new Intent();
			intent.putExtra("funInfo", mFun);
			intent.setClass(this, MySurroundActivity.class);
			DayEventListActivity.this.startActivity(intent);
			
		}
		
	}
	
	
    // Moves the calendar to the current system date. The caller decides whether to reload.
    private void getCurrentDateView()
    {

        Date date = new Date(System.currentTimeMillis());
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        calendarView.updateToTargetDate(cal);
    }


	// Runs on every return to the screen, so the list is refetched each time. A Calendar stored
	// under "eventdateCalendar" is read, removed, and the calendar jumps to it before the range is
	// read. The today button follows the same visibility rule as after a fling.
	protected void onResume() {
        // The server address is re-read in case it changed while the screen was in the background.
        url = Constants.getServerAddress(this)
            + CommonServers.SERVER_SERVLET_WA;
	    progressDlg.show();
	    Calendar cal = (Calendar)getGlobalVariable("eventdateCalendar");
		if(cal!=null){
	    	calendarView.updateToTargetDate((Calendar)removeGlobalVariable("eventdateCalendar"));
	    }
		curDateString = String.valueOf(calendarView.GetDateShortString()) + " 00:00:00"; 
        todayDateString = formatDate.format(new Date(System.currentTimeMillis()));
        if(calendarView.isIshidingrow()||curDateString.equals(todayDateString)){
			todayButton.setVisibility(View.INVISIBLE);
        }else{
        	todayButton.setVisibility(View.VISIBLE);
        }
        startCalendar = calendarView.getStartDate();
        endCalendar = calendarView.getEndDate();
		startDateString = getRequestDateString(startCalendar);
		endDateString = getRequestDateString(endCalendar);
		monthScheduleInfoProvider = new MonthScheduleInfoProvider(DayEventListActivity.this, handler, 100);
		monthScheduleInfoProvider.getMonthScheduleInfo(url, startDateString, endDateString,
				StaticString.timezone, StaticString.type, curDateString);
        super.onResume();
	}

    // Formats a Calendar as "yyyy-MM-dd 00:00:00", adding one to the zero-based month and
    // zero-padding month and day. January 5 gives "yyyy-01-05 00:00:00". As a side effect, it
    // overwrites the year, month and day fields.
    private String getRequestDateString(Calendar cal)
    {
        String tempString = this.todayDateString;
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH) + 1;
        day = cal.get(Calendar.DAY_OF_MONTH);
        StringBuilder sisb = new StringBuilder();
        sisb.append(String.valueOf(Integer.toString(year))).append("-").append(
            formatNumber(Integer.toString(month))).append("-").append(
            formatNumber(Integer.toString(day))).append(" 00:00:00");
        tempString = sisb.toString();
        return tempString;
    }

	// Left-pads a single-character string with "0": "7" becomes "07", while "12" is unchanged.
	private String formatNumber(String s)
	{
		if (s.length() == 1)
			s = "0" + s;
		return s;
	}
    

	// Forwards the totals bar's touches to the shared gesture detector.
	public class OnTouchListener implements View.OnTouchListener
	{
	    OnTouchListener()
	    {
	    }

	    public boolean onTouch(View v, MotionEvent event)
	    {
	    	return listGestureListener.onTouchEvent(event);        
	    }
	   
	}
	
	
    // Activity-level touches also go to the detector, so the fling handling applies outside the
    // list and totals bar.
    public boolean onTouchEvent(MotionEvent event) 
	{
		return this.listGestureListener.onTouchEvent(event);
	} 
    
	class calendarLayoutGestureListener extends GestureDetector.SimpleOnGestureListener
    {
        /**
         * Returning true from onDown and the other callbacks claims the gesture, so the detector
         * keeps receiving the events needed to detect a fling.
         */
        public boolean onSingleTapUp(MotionEvent ev)
        {
	        return true;
	     }

	     public void onShowPress(MotionEvent ev)
	     {
	     }

	     public boolean onScroll(MotionEvent ev1, MotionEvent ev2,float distanceX, float distanceY) 
	     {
	    	 return true;
	     }
	
	     public void onLongPress(MotionEvent ev) 
	     {
	    	 	
	     }
	
	     public boolean onDown(MotionEvent ev)
	     {
	    	 return true;
	     }
	    
	     /**
	      * Only an upward fling that has some horizontal velocity collapses the calendar and hides
	      * the today button, and only that case returns true. A downward fling of more than 20
	      * pixels is matched but does nothing, so it returns false.
	      */
	     public boolean onFling(MotionEvent ev1, MotionEvent ev2,float velocityX, float velocityY)
	     {
	    	    boolean ishandled = false;
		    	if (ev2 != null && ev1 != null)
		    	{
		    	   if ((ev2.getY() - ev1.getY() > 20) && (Math.abs(velocityX) > 0))//scroll calendar down
		    	   { 
		    	       
		    		   
		    	   } 
		    	   else if ((ev1.getY() - ev2.getY() > 0) && (Math
	    					.abs(velocityX) > 0))//scroll calendar up
	    	   { 
	    		   calendarView.hideCalender();
	    		   todayButton.setVisibility(View.INVISIBLE);
	    		   ishandled =true;
	    	   } 
		    	}

		    	return ishandled;
		    }
    }
    
    
    // The back key opens the main board through callBack and finishes this activity. The event is
    // then passed on to the base class as well.
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        switch (keyCode) {
        
        case KeyEvent.KEYCODE_BACK:
            callBack();
            break;
            
        default:
            break;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    // Goes back to the EHP main board when hasfunclist is set, otherwise to the standard one.
    // CLEAR_TOP with SINGLE_TOP reuses an existing main-board instance and removes the activities
    // above it.
    private void callBack() {
        Intent i = new Intent();
        if(hasfunclist){
            i.setClass(this, MainBoardEHPActivity.class);
        }else{
            i.setClass(this, MainBoardActivity.class);
        }
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        this.finish();
    }
    
    /**
	 * 位置请求类
	 */
	private AMapLocationClient mLocationClient = null;
	
	/**
	 * 定位参数
	 */
	private AMapLocationClientOption mLocationOption = null;
    
    

    // Stops and destroys the location client, then nulls it, so later pauses skip this block. The
    // client is not recreated on resume.
    protected void onPause() {
    	if (null != mLocationClient) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
			mLocationClient = null;
		}

		super.onPause();
	}
    
    

       /**
	 * 初始化定位参数
	 */
	public void initLocationOption() 
	{
		mLocationOption = new AMapLocationClientOption();

		// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		mLocationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置定位间隔,单位毫秒
		mLocationOption.setInterval(5000);
		// 设置是否需要显示地址信息
		mLocationOption.setNeedAddress(true);
		
		// 设置是否允许模拟位置
		mLocationOption.setMockEnable(false);
		
		mLocationOption.setWifiActiveScan(true);
		// 设置是否单次定位
		mLocationOption.setOnceLocation(false);
	}

}
