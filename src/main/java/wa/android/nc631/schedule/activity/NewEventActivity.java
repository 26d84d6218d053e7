/*
 * Runs the form that creates a new schedule event or edits an existing one; the "savetype" extra,
 * compared with the newDayEvent and editDayEvent strings, picks the mode. initViews fills the form
 * either from a passed EventDetailVO (edit) or from default times derived from the tapped date
 * (new). Pickers and channel selection screens then update the shared newEvent object and the
 * beginTimeString/endTimeString fields. On save, the form is checked and newEvent goes to
 * SaveEventProvider. The provider reports back through the handler: message 2 opens the day event
 * list, 5 shows an error, and every message dismisses the progress dialog.
 */
package wa.android.nc631.schedule.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import wa.android.constants.CommonServers;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.V631BaseActivity;
import wa.android.nc631.cache.CacheUti;
import wa.android.nc631.channel.activity.SelectChannelNodeActivity;
import wa.android.nc631.channel.activity.SelectChannelRouteDetailActicity;
import wa.android.nc631.schedule.constants.Constants;
import wa.android.nc631.schedule.constants.StaticString;
import wa.android.nc631.schedule.data.ChannelRouteVO;
import wa.android.nc631.schedule.data.EventDetailVO;
import wa.android.nc631.schedule.data.NewEventDetail;
import wa.android.nc631.schedule.data.SubmitItem;
import wa.android.nc631.schedule.dataprovider.ExceptionEncapsulationVO;
import wa.android.nc631.schedule.dataprovider.SaveEventProvider;
import wa.android.nc631.schedule.view.DateTimePickerDialog;
import wa.android.nc631.schedule.view.GetWeek;

/**
 * 新建日程的类
 * */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class NewEventActivity extends V631BaseActivity implements View.OnClickListener{
	// One picker serves both begin and end; setBeginTime and setEndTime rebind its OK and Cancel
	// listeners each time, so the last one opened decides which field OK writes.
	private DateTimePickerDialog dateTimePickerDialog;
	// Shown just before a save request and dismissed only from the handler, whatever message
	// arrives.
	private ProgressDialog progressDlg;
	// Shared by the validation checks; each check sets its own message and button before showing
	// it.
	AlertDialog.Builder builder;
	// Created in onCreate on the UI thread and passed to SaveEventProvider so save results come
	// back here.
	private Handler handler;
	private String url = "";
	// Read from extras only in edit mode and passed to saveOldEvent; stays null for a new event.
	private String eventId;// 日程Id
	// Set only in edit mode; the edit save takes theme, channel and route from it rather than from
	// the views.
	private EventDetailVO oldEventDetail;
	private String curDateString;// 获取上一页传递的点选日期，新建日程的默认时间以此日期为准
	// Compared against the editDayEvent and newDayEvent strings to choose the mode, and also shown
	// as the page title.
	private String saveType = "";// 用户判断保存的类型，是保存旧日程还是新日程
	
	private String visitSummaryContent;// 拜访总结

	private TextView themeTip ,channelNodeTip, channelRouteTip;
	private EditText themeView,demoView;
    
	private TextView visitSummaryTitle;
	private EditText visitSummaryET;      //拜访总结
	private  TextView channelNodeView,channelRouteView,beginTimeView,endTimeView;
	private RelativeLayout newEvent_channelClickArea,newEvent_beginTimeArea,newEvent_endTimeArea;
	
	private Bundle bundle;
	// The object actually submitted; begin/end times, channel, route and theme are written into it
	// as the user edits, and the rest is filled at save time.
	private NewEventDetail newEvent = new NewEventDetail();
	// Both formats use "yyyy-MM-dd HH:mm:ss", the string shape that setDateHM, getShowDateTime,
	// checkTime and the begintime substrings in saveEventDetail all rely on.
	private SimpleDateFormat formatDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat formatDateHM = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	// Fallback whenever a date string fails to parse; refreshed at the start of every save.
	private Date curDate = new Date(System.currentTimeMillis());// 当前时间对象
	// On save, set to midnight of the event's begin day and handed to DayEventListActivity on
	// success.
	private java.util.Calendar eventdateCalendar = java.util.Calendar.getInstance();
	// Initial time given to the picker; recomputed at each save.
	private String tsString = formatDateTime.format(curDate);
	private String beginTimeString = formatDateTime.format(curDate);
	private String endTimeString = formatDateTime.format(curDate);
	private boolean isSignOK = false;
	// Only has an effect in edit mode, where it shows the visit summary field and adds it to the
	// submitted items.
	private boolean isHasVisitSummary = false;  //是否要展示拜访总结，默认不显示

	// Cleared and refilled on each edit save only; a new-event save never attaches it.
	private List<wa.android.nc631.schedule.data.SubmitItem> submitItems = new ArrayList<SubmitItem>();
    
	/** Called when the activity is first created. */ 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_schedule_newevent);
		// The launching intent must carry extras, since bundle is used below without a null check.
		bundle = this.getIntent().getExtras();

		saveType = bundle.getString("savetype");
		// Defaulting to "" keeps the equals checks from throwing; with "" the new-event branch of
		// initViews runs, but saveEventDetail matches neither mode and saves nothing.
		if(saveType == null)
			saveType = "";

		isHasVisitSummary = bundle.getBoolean("isHasVisitSummary", false);
		isSignOK = bundle.getBoolean("isSignOK", false);
		visitSummaryContent = bundle.getString("visitSummaryContent", "");
		
		// Message codes: 2 means the save succeeded, 5 carries a map whose "exceptionVO" entry
		// holds the error messages, and -1 or anything else only closes the dialog.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				    case 2:
					    Intent intent = new Intent();
					    intent.setClass(NewEventActivity.this,DayEventListActivity.class);
					    // The calendar is stored before the list screen starts so it can open on
					    // the saved day; finish() then removes this form from the back stack.
					    putGlobalVariable("eventdateCalendar", eventdateCalendar);
					    startActivity(intent);
					    progressDlg.dismiss();
					    finish();
					    break;
					    
				    case 5:
					    @SuppressWarnings("unchecked")
					    Map<String, ExceptionEncapsulationVO> exception = (Map<String, ExceptionEncapsulationVO>) msg.obj;
					    ExceptionEncapsulationVO exceptionVO = exception.get("exceptionVO");
					    // Only the first message of the list is shown.
					    toastMsg(exceptionVO.getMessageList().get(0));
					    progressDlg.dismiss();
					    
					    break;
					    
				     case -1:
					    progressDlg.dismiss();
					    break;
					    
					default:
						progressDlg.dismiss();
						break;
				}
			}
		};
		
		// Must run after saveType, the flags and the bundle are read, because every branch in it
		// depends on them.
		initViews();
	}

	private void initViews() {
		 progressDlg = new ProgressDialog(this);
		 progressDlg.setMessage(getString(R.string.dataLoading));
		 progressDlg.setIndeterminate(true);
		 // Not cancelable, so the user cannot dismiss it; only a handler message closes it.
		 progressDlg.setCancelable(false);
		
		builder = new AlertDialog.Builder(this);
		// 服务器地址
		url = Constants.getServerAddress(NewEventActivity.this)
				+CommonServers.SERVER_SERVLET_WA;
		
		TextView tittleTextView = (TextView) findViewById(R.id.titlePanel__titleTextView2);
		tittleTextView.setText(saveType);
		Button backButton = (Button) findViewById(R.id.titlePanel_leftBtn2);
		backButton.setText(wa.android.libs.poll.R.string.cancel);
		backButton.setBackgroundColor(getResources().getColor(wa.android.common.R.color.nav_bkgrd));
		backButton.setOnClickListener(this);

		Button saveButton = (Button) findViewById(R.id.titlePanel__rightBtn2);
		saveButton.setOnClickListener(this);
		saveButton.setText(wa.android.common.R.string.save);

		// 取得相应的控件句柄
		newEvent_channelClickArea = (RelativeLayout) findViewById(R.id.newEvent_channelClickArea);
		ImageView rightImageView = (ImageView) findViewById(R.id.newEvent_channelNodeImage);
		channelNodeView = (TextView) findViewById(R.id.newEvent_channelNode);
		channelRouteView = (TextView) findViewById(R.id.newEvent_channelRoute);
		channelNodeTip = (TextView) findViewById(R.id.newEvent_channelNodeTip);
		channelRouteTip = (TextView) findViewById(R.id.newEvent_channelRouteTip);
		themeView = (EditText) findViewById(R.id.newEvent_theme);
		themeView.setCursorVisible(false);		// 主题初始不显示光标，点击后显示
		RelativeLayout themeClickArea = (RelativeLayout) findViewById(R.id.newEvent_themeClickArea);
		themeClickArea.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				themeView.setCursorVisible(true);
			}
		});
		themeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				themeView.setCursorVisible(true);
			}
		});
	 
		newEvent_beginTimeArea = (RelativeLayout) findViewById(R.id.newEvent_beginTimeArea); 
		newEvent_beginTimeArea.setOnClickListener(this);
		beginTimeView = (TextView) findViewById(R.id.newEvent_beginTime); 
		newEvent_endTimeArea = (RelativeLayout) findViewById(R.id.newEvent_endTimeArea);
		newEvent_endTimeArea.setOnClickListener(this);
		endTimeView = (TextView) findViewById(R.id.newEvent_endTime); 

		visitSummaryET = (EditText) findViewById(R.id.newEvent_visitSummary);  //拜访总结
		visitSummaryTitle = (TextView) findViewById(R.id.newEvent_visitSummaryTitle);
		
		demoView = (EditText) findViewById(R.id.newEvent_demo);

		// In edit mode the channel row loses its listener, background and arrow, and the theme is
		// locked; the signed variant also locks the times.
		if (saveType.equals(getString(wa.android.salesorder.R.string.editDayEvent))) {
			if (isSignOK) {
				newEvent_channelClickArea.setOnClickListener(null);
				newEvent_channelClickArea.setBackgroundDrawable(null);
				themeView.setEnabled(false);
				rightImageView.setVisibility(View.GONE);
				showOldInfoWithSignOK();
			} else {
				newEvent_channelClickArea.setOnClickListener(null);
				newEvent_channelClickArea.setBackgroundDrawable(null);
				themeView.setEnabled(false);
				rightImageView.setVisibility(View.GONE);
				showOldInfo();
			}
			
			// The summary block and its two separators stay hidden unless edit mode and the flag
			// are both set; the field is prefilled from the "visitSummaryContent" extra.
			if (isHasVisitSummary) {          // 需要展示拜访总结时显示拜访总结
				RelativeLayout layout = (RelativeLayout) findViewById(R.id.newEvent_visitSummaryLayout);
				TextView tx1 = (TextView) findViewById(R.id.newEvent_visitSummarySeparator1);
				TextView tx2 = (TextView) findViewById(R.id.newEvent_visitSummarySeparator2);
				tx1.setVisibility(View.VISIBLE);
				tx2.setVisibility(View.VISIBLE);
				visitSummaryTitle.setVisibility(View.VISIBLE);  
				layout.setVisibility(View.VISIBLE);		
				visitSummaryET.setText(visitSummaryContent);
			}
			 
		} else {
			themeView.setEnabled(true);
			newEvent_channelClickArea.setOnClickListener(this);

			// New mode expects a "curDate" extra; a string that fails to parse falls back to the
			// current time.
			curDateString = bundle.getString("curDate");
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:00",Locale.CHINA); 
			Date d = null;
			try {
				d=sdf.parse(curDateString);
			} catch (ParseException e) {
			   e.printStackTrace();
			   d=curDate;
			}
			
			// A tapped time in the past bases both defaults on now. At 14:35:20, begin becomes
			// 15:00:00 and end 16:00:00, because setDateHM also zeroes the minutes.
			if(d.before(curDate)) {
				beginTimeString = setDateHM(formatDateHM.format(System.currentTimeMillis()), 1);
				endTimeString = setDateHM(formatDateHM.format(System.currentTimeMillis()), 2);
				
			} else {
		    // 新建未到期日程时，起始时间为点选时间 + 1 小时，结束时间 + 2 小时
				beginTimeString = setDateHM(curDateString, 1);
				// For example, "2011-07-11 10:00:00" gives a begin of "2011-07-11 11:00:00" and an
				// end of "2011-07-11 12:00:00".
				endTimeString = setDateHM(curDateString, 2);
			}
			

			rightImageView.setVisibility(View.VISIBLE);

			beginTimeView.setText(getShowDateTime(beginTimeString)); 
			// getShowDateTime starts with an 11-character date; dropping the first 14 characters
			// leaves the end field with the trailing time part only.
			endTimeView.setText(getShowDateTime(endTimeString).substring(14)); 

			newEvent.setBegintime(beginTimeString);
			newEvent.setEndtime(endTimeString);

			// A node passed in from the caller fixes the channel: the node row becomes inert and
			// greyed, the route row gets the click listener and arrow, and the theme defaults to
			// the "visit" text plus the node name.
			String nodeid = bundle.getString("nodeid");
			if (nodeid != null) {
				String nodename = bundle.getString("nodename");
				channelNodeView.setText(nodename);
				newEvent.setChannelid(nodeid);
				newEvent_channelClickArea.setOnClickListener((View.OnClickListener) null);
				channelNodeView.setTextColor(getResources().getColor(wa.android.common.R.color.text_gray_unclick)); 
				channelNodeTip.setTextColor(getResources().getColor(wa.android.common.R.color.text_gray_unclick));
				channelRouteTip.setTextColor(getResources().getColor(wa.android.common.R.color.list_text_black));
				channelRouteView.setTextColor(getResources().getColor(wa.android.common.R.color.list_text_blue));
				findViewById(R.id.newEvent_channelRouteImage).setVisibility(View.VISIBLE);
				findViewById(R.id.newEvent_channelNodeImage).setVisibility(View.INVISIBLE);
				findViewById(R.id.newEvent_channelRouteArea).setOnClickListener(this);
				
				newEvent.setTheme(getString(wa.android.salesorder.R.string.visit) + nodename);
				themeView.setText(newEvent.getTheme());
			}

		}
		// The picker starts from the time captured when the activity was created; each open then
		// calls setInitTime with the current begin or end value.
		dateTimePickerDialog = new DateTimePickerDialog(this, tsString);
	}

	/**
	 * 编辑旧日程，签过到的情况下禁用渠道、路线、主题以及起止时间
	 * */
	private void showOldInfoWithSignOK() {

		TextView channelRouteTip = (TextView) findViewById(R.id.newEvent_channelRouteTip);

		
		// 设置灰色文字
		channelRouteTip.setTextColor(getResources().getColor(wa.android.common.R.color.text_gray_unclick));
		themeTip = (TextView)findViewById(R.id.newEvent_themeTip);
		themeTip.setTextColor(getResources().getColor(wa.android.common.R.color.text_gray_unclick));
		channelNodeTip.setTextColor(getResources().getColor(wa.android.common.R.color.text_gray_unclick));
		themeView.setEnabled(false);
		channelNodeView.setTextColor(getResources().getColor(wa.android.common.R.color.text_gray_unclick));
		channelNodeView.setOnClickListener(null);
		channelRouteView.setTextColor(getResources().getColor(wa.android.common.R.color.text_gray_unclick));
		
		themeView.setTextColor(getResources().getColor(wa.android.common.R.color.text_gray_unclick));
		 
		// Requires a serializable "eventdetail" extra. Its ts is copied into newEvent because
		// saveOldEvent sends it back with the update.
		oldEventDetail = (EventDetailVO) bundle.getSerializable("eventdetail");
		eventId = bundle.getString("eventId");

		newEvent.setBegintime(oldEventDetail.getBegintime());
		newEvent.setEndtime(oldEventDetail.getEndtime());
		newEvent.setTs(oldEventDetail.getTs()); 

		channelNodeView.setText(oldEventDetail.getChannelname());
		channelRouteView.setText(oldEventDetail.getRoutename());
		themeView.setText(oldEventDetail.getTheme()); 
		demoView.setText(oldEventDetail.getDemo());
		
		beginTimeString = oldEventDetail.getBegintime();
		endTimeString = oldEventDetail.getEndtime();
		beginTimeView.setText(getShowDateTime(beginTimeString)); 
		// "yyyy-MM-dd HH:mm" is 16 characters, so the end view is filled only for a longer string
		// such as one with seconds; otherwise it keeps its layout text.
		if(endTimeString.length()>16)
			endTimeView.setText(getShowDateTime(endTimeString).substring(14));
		
		TextView beginTitleTiemView = (TextView) findViewById(R.id.newEvent_beginTimeTip);
		TextView endTitleTiemView = (TextView) findViewById(R.id.newEvent_endTimeTip);
		// Removing the row listeners means onClick never opens the picker, so the stored times are
		// what gets saved.
		newEvent_beginTimeArea.setOnClickListener(null);
		newEvent_endTimeArea.setOnClickListener(null);
		beginTimeView.setOnClickListener(null);
		beginTitleTiemView.setTextColor(getResources().getColor(wa.android.common.R.color.text_gray_unclick)); 
		beginTimeView.setTextColor(getResources().getColor(wa.android.common.R.color.text_gray_unclick));
		
		endTimeView.setOnClickListener(null);
		endTimeView.setTextColor(getResources().getColor(wa.android.common.R.color.text_gray_unclick));
		endTitleTiemView.setTextColor(getResources().getColor(wa.android.common.R.color.text_gray_unclick));
		
	}

	// 编辑日程的时候
	private void showOldInfo() {
		TextView channelRouteTip = (TextView) findViewById(R.id.newEvent_channelRouteTip);
		channelRouteTip.setTextColor(getResources().getColor( wa.android.common.R.color.text_gray_unclick));// 设置灰色文字
		themeTip = (TextView)findViewById(R.id.newEvent_themeTip);
		channelNodeTip = (TextView)findViewById(R.id.newEvent_channelNodeTip);
		themeTip.setTextColor(getResources().getColor(wa.android.common.R.color.text_gray_unclick));
		channelNodeTip.setTextColor(getResources().getColor(wa.android.common.R.color.text_gray_unclick));
		themeView.setEnabled(false);
		channelNodeView.setTextColor(getResources().getColor(wa.android.common.R.color.text_gray_unclick));
		channelNodeView.setOnClickListener(null);
		channelRouteView.setTextColor(getResources().getColor(wa.android.common.R.color.text_gray_unclick));
		
		themeView.setTextColor(getResources().getColor(wa.android.common.R.color.text_gray_unclick));
		
		oldEventDetail = (EventDetailVO) bundle.getSerializable("eventdetail");
		
		eventId = bundle.getString("eventId");

		newEvent.setBegintime(oldEventDetail.getBegintime());
		newEvent.setEndtime(oldEventDetail.getEndtime());
		newEvent.setTs(oldEventDetail.getTs()); 

		channelNodeView.setText(oldEventDetail.getChannelname());
		channelRouteView.setText(oldEventDetail.getRoutename());
		themeView.setText(oldEventDetail.getTheme()); 
		demoView.setText(oldEventDetail.getDemo());
		
		beginTimeString = oldEventDetail.getBegintime();
		endTimeString = oldEventDetail.getEndtime();
		beginTimeView.setText(getShowDateTime(beginTimeString)); 
		if(endTimeString.length()>16)
			endTimeView.setText(getShowDateTime(endTimeString).substring(14));
		
	}

	// Turns "yyyy-MM-dd HH:mm:ss" into date, weekday and hour:minute. For "2011-07-11 10:00:00",
	// the formatted form is "2011年07月11日 10:00:00": characters 0–10 are the date, index 11 is the
	// space, and 12–16 are "10:00". The weekday from GetWeek goes between the two parts. An
	// unparsable input shows the current time.
	private String getShowDateTime(String dateTimeString) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA); // 2011-07-11 10:00:00
		SimpleDateFormat formatShowDateTime = new SimpleDateFormat( "yyyy年MM月dd日 HH:mm:ss");
		Date dateTemp = null;
		try {
			dateTemp=sdf.parse(dateTimeString);
		} catch (ParseException e) {
			e.printStackTrace();
			dateTemp=curDate;
		}
	    
		String showDateTimeString = formatShowDateTime.format(dateTemp);
		String dateString = showDateTimeString.substring(0, 11);
		String timeString = showDateTimeString.substring(12, 17);

		GetWeek week = new GetWeek();
		week.setpTime(dateString);
		String weekString = week.getWeek();
		showDateTimeString = dateString + weekString + timeString; 

		return showDateTimeString;

	}
	
	// Adds nextHour to a "yyyy-MM-dd HH:mm:ss" string and returns it on the full hour with zero
	// seconds, rolling into the next day, month or year when the hour passes 23. Missing date or
	// time parts leave empty fields, and a non-numeric hour throws NumberFormatException.
	private String setDateHM(String datetime,int nextHour)
	{
		//2011-07-11 10:00:00
		String[] list = datetime.split(" ");
		String year="";
		String month="";
		String day="";
		String hour="";
		String min="";
		if(list.length>=1){
			String[] datelist = list[0].split("-");
			if(datelist.length>=3){
				year=datelist[0];
				month=datelist[1];
				day=datelist[2];
			}
		}
		
		if(list.length>=2){
			String[] timelist = list[1].split(":");
			if(timelist.length>=2){
				int hourInt = Integer.parseInt(timelist[0]);
				hourInt = hourInt + nextHour;
				if(hourInt<10){
					hour="0"+Integer.toString(hourInt);
				}
				else if(hourInt<24){
					hour=Integer.toString(hourInt);
				}
				else if(hourInt>=24){//天数不一样了
					// The single leading "0" is enough because callers add only 1 or 2 hours, so
					// the remainder is at most 1. Example: "2011-12-31 23:40:00" plus 1 gives hour
					// 24, which becomes "00"; day 31 is the month's last, so day and month become
					// "01" and the year 2012.
					hour = "0"+Integer.toString(hourInt%24);
					Calendar cal = Calendar.getInstance();//使用日历类
					// Setting day 1 of the given month lets getActualMaximum return that month's
					// length, for example 29 for February 2012.
					cal.set(Integer.parseInt(year), Integer.parseInt(month) - 1, 1);
					int dateOfMonth=cal.getActualMaximum(Calendar.DATE);
					if(Integer.parseInt(day)<dateOfMonth){
						day=String.format(Locale.CHINA, "%02d", Integer.parseInt(day)+1);
					}
					else{
						day="01";
						if(Integer.parseInt(month)<12){
							month=String.format(Locale.CHINA, "%02d", Integer.parseInt(month)+1);
						}
						else{
							month="01";
							year=Integer.toString(Integer.parseInt(year)+1);
						}
					}
				}
				min = timelist[1];
				// The result always falls on the full hour.
				min = "00";
			}
		}
		
		return year+"-"+month+"-"+day+" "+hour+":"+min+":"+"00";
	}
	
	// 设置开始时间
	private void setBeginTime(){
		dateTimePickerDialog.setInitTime(beginTimeString);
		dateTimePickerDialog.show();
				 
				// OK stores the picked value in both the field and newEvent; the begin row shows
				// the full date, weekday and time.
				dateTimePickerDialog.getOkBtn().setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								beginTimeString = dateTimePickerDialog.getDateTimeValue();	// yyyy-mm-dd HH:mm:ss
								
								newEvent.setBegintime(beginTimeString);
								
								dateTimePickerDialog.dismiss();
								beginTimeView.setText(getShowDateTime(beginTimeString));				
						}	
					} );
	  
				dateTimePickerDialog.getCancelBtn().setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dateTimePickerDialog.dismiss();
							}
						});
	}
	// 设置结束时间
	private void setEndTime(){
		dateTimePickerDialog.setInitTime(endTimeString);
		dateTimePickerDialog.show();

				  // The end row shows only hours and minutes: "2011-07-11 12:30:00" becomes
				  // "12:30" via substring(11,16).
				  dateTimePickerDialog.getOkBtn().setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								endTimeString = dateTimePickerDialog.getDateTimeValue();	// yyyy-mm-dd HH:mm:ss
										
									newEvent.setEndtime(endTimeString);
									
									dateTimePickerDialog.dismiss();
									endTimeView.setText(endTimeString.substring(11,16));				
								}	
							} );
	   
				dateTimePickerDialog.getCancelBtn().setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dateTimePickerDialog.dismiss();							
								}
							});
		}

	// 保存事件
	private void saveEventDetail() {

		// Refreshed so the parse fallbacks in checkTime compare against the moment of saving.
		curDate = new Date(System.currentTimeMillis());
		tsString = formatDateTime.format(curDate);
		SaveEventProvider saveEventProvider = new SaveEventProvider(this,
				handler, 100);

		// 编辑日程-保存
		if (saveType.equals(getString( wa.android.salesorder.R.string.editDayEvent))) {
			if (checkTime(newEvent.getBegintime(), newEvent.getEndtime())) {
				// Cleared first so that saving again after an error does not add a second summary
				// item.
				submitItems.clear();
				progressDlg.show();
				newEvent.setTheme(oldEventDetail.getTheme());
				newEvent.setChannelid(oldEventDetail.getChannelid());
				newEvent.setRoutid(oldEventDetail.getRoutid());
				newEvent.setTimezone(StaticString.timezone);// 时区，固定字符串拼接
				newEvent.setDemo(demoView.getText().toString());

				// From begintime "2011-07-11 11:00:00" this gives year 2011, month index 6 (July,
				// zero-based) and day 11, with the time set to 00:00:00.
				eventdateCalendar.set(java.util.Calendar.DAY_OF_MONTH,
						Integer.parseInt(newEvent.getBegintime().substring( 8, 10)));
				eventdateCalendar.set(java.util.Calendar.MONTH,
						Integer.parseInt(newEvent.getBegintime().substring(5,7)) - 1);
				eventdateCalendar.set(java.util.Calendar.YEAR,
						Integer.parseInt(newEvent.getBegintime().substring(0, 4)));
				eventdateCalendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
				eventdateCalendar.set(java.util.Calendar.MINUTE, 0);
				eventdateCalendar.set(java.util.Calendar.SECOND, 0);
				submitVisitSummaryData();
				newEvent.setItemlist(submitItems);
				saveEventProvider.setSaveData(progressDlg,
						CacheUti.getCurTime(), newEvent.getTheme());

				saveEventProvider.saveOldEvent(url, eventId,
						StaticString.timezone, newEvent.getTs(), "", newEvent);

			}

		}
		// 新建日程--保存
		else if (saveType
				.equals(getString(wa.android.salesorder.R.string.newDayEvent))) {
			if (checkNode() && checkTheme()
					&& checkTime(newEvent.getBegintime(), newEvent.getEndtime())) {
				progressDlg.show();
				newEvent.setTheme(themeView.getText().toString());
				newEvent.setTimezone(StaticString.timezone);// 时区，固定字符串拼接
				newEvent.setDemo(demoView.getText().toString());
				
				eventdateCalendar.set(java.util.Calendar.DAY_OF_MONTH,
						Integer.parseInt(newEvent.getBegintime().substring( 8, 10)));
				eventdateCalendar.set(java.util.Calendar.MONTH,
						Integer.parseInt(newEvent.getBegintime().substring(5,7)) - 1);
				eventdateCalendar.set(java.util.Calendar.YEAR,
						Integer.parseInt(newEvent.getBegintime().substring(0, 4)));
				eventdateCalendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
				eventdateCalendar.set(java.util.Calendar.MINUTE, 0);
				eventdateCalendar.set(java.util.Calendar.SECOND, 0);
				saveEventProvider.setSaveData(progressDlg, CacheUti.getCurTime(), newEvent.getTheme());
				saveEventProvider.saveNewEvent(url, newEvent);

			}

		}
	}

	/**
	 * 需要展示拜访总结时，把拜访总结作为 visitsummary 字段加入提交项。
	 */
	private void submitVisitSummaryData() {
		// Adds one "visitsummary" item holding the field's text; the caller must clear submitItems
		// first.
		if (isHasVisitSummary) {
			SubmitItem item = new SubmitItem();
			item.setItemkey("visitsummary");
			item.setDisplayvalue(visitSummaryET.getText().toString());
			submitItems.add(item);
		}
	}

	// 检查渠道
	private boolean checkNode() {
		boolean isOK = true;
		String nodeString = channelNodeView.getText().toString();
		// An empty channel name shows an alert and fails. Because the save condition uses &&,
		// later checks are skipped and at most one alert appears.
		if (nodeString.length() == 0) {
			builder.setMessage(wa.android.salesorder.R.string.tipChannelNodeCantNull);
			builder.setPositiveButton(wa.android.common.R.string.sure, null);
			builder.show();
			isOK = false;
		}
		return isOK;
	}

	// （检查主题）
	private boolean checkTheme() {
		boolean isOK = true;
		String themeString = themeView.getText().toString();
		if (themeString.length() == 0) {
			builder.setMessage(wa.android.salesorder.R.string.tipThemeCantNull);
			builder.setPositiveButton(wa.android.common.R.string.sure, null);
			builder.show();
			isOK = false;
		}
		return isOK;
	}

	// 检查时间
	private boolean checkTime(String begin, String end) {
		// Strings of 10 characters or fewer (date only) pass without checks. An unparsable time
		// counts as the current time. Otherwise the end must not be before the begin (equal times
		// pass, since before is strict), and both must share the same "yyyy-MM-dd" prefix.
		// Example: "2011-07-11 23:00:00" to "2011-07-12 01:00:00" is rejected with the
		// different-day tip.
		boolean isOK = true;
		Date beginDate = null;
		Date endDate = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		
		try {
			beginDate = sdf.parse(begin);
		} catch (ParseException e) {
			e.printStackTrace();
			beginDate=curDate;
		}
		try {
			endDate = sdf.parse(end);
		} catch (ParseException e) {
			e.printStackTrace();
			endDate=curDate;
		}
      
		if (begin.length() <= 10 || end.length() <= 10) {
			return true;
		}
		else {
			if (endDate.before(beginDate)) {
			 
				builder.setMessage(wa.android.salesorder.R.string.tipEndBeforBegin);
				builder.setPositiveButton(wa.android.common.R.string.sure, null);
				builder.show();
				isOK = false;
			} else if (begin.substring(0, 10).equals(end.substring(0, 10))) {
				
				if (endDate.before(beginDate)) {
	 
					builder.setMessage(wa.android.salesorder.R.string.tipEndBeforBegin);
					builder.setPositiveButton(wa.android.common.R.string.sure, null);
					builder.show();
					isOK = false;
				}
			} else {
				
				builder.setMessage(wa.android.salesorder.R.string.tipCantNewEventDiffDay);
				builder.setPositiveButton(wa.android.common.R.string.sure, null);
				builder.show();
				isOK = false;
			}
			return isOK;
		}
	}

	@Override
	public void onClick(View v) {

		// Both selection screens use request code 1; onActivityResult tells them apart by result
		// code.
		int id = v.getId();
		if (id == R.id.titlePanel_leftBtn2) {
			cancelAlart();
		} else if (id == R.id.titlePanel__rightBtn2) {
			saveEventDetail();
		} else if (id == R.id.newEvent_beginTimeArea) {
			setBeginTime();
		} else if (id == R.id.newEvent_endTimeArea) {
			setEndTime();
		} else if (id == R.id.newEvent_channelClickArea) {
			Intent i = new Intent();
			i.setClass(NewEventActivity.this, SelectChannelNodeActivity.class);
			startActivityForResult(i, 1);
		} else if (id == R.id.newEvent_channelRouteArea) {
			Intent i2 = new Intent();
			// Sends the current channel id so the route list can be limited to that node.
			i2.putExtra("nodeid", newEvent.getChannelid());
			i2.setClass(NewEventActivity.this, SelectChannelRouteDetailActicity.class);
			startActivityForResult(i2, 1);
		}
	}
	
	// 返回键的处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The confirm dialog is shown and the key is consumed, so only the dialog can close the page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelAlart();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void cancelAlart() {
		// A local builder, so this confirm dialog does not change the message or buttons of the
		// shared validation builder. Yes closes the form without saving; No just closes the
		// dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(wa.android.salesorder.R.string.isGiveUpEdit);
		builder.setPositiveButton(wa.android.salesorder.R.string.yes,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		builder.setNegativeButton(wa.android.salesorder.R.string.no, null);
		builder.create().show();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			// Result 2 carries a ChannelRouteVO under "channelnode". It sets both node and route
			// and resets the theme to "visit" plus the node name, replacing any typed theme.
			if (resultCode == 2) {
				ChannelRouteVO parcelable = (ChannelRouteVO) data.getParcelableExtra("channelnode");

				channelRouteView.setText(parcelable.getRoutename());
				channelNodeView.setText(parcelable.getNodename());
				newEvent.setTheme(getString( wa.android.salesorder.R.string.visit)
						+ parcelable.getNodename());
				themeView.setText(newEvent.getTheme());
				newEvent.setChannelid(parcelable.getNodeid());
				newEvent.setRoutid(parcelable.getRouteid());
			} else if (resultCode == 4) {
				// Result 4 is a route-only pick: the "nodeid" and "nodename" extras are stored as
				// the route id and shown as the route name. Other result codes are ignored.
				String nodeid = data.getStringExtra("nodeid");
				String nodename = data.getStringExtra("nodename");
				channelRouteView.setText(nodename);
				newEvent.setRoutid(nodeid);
			}
		}
		
	}
 
}
