/*
 * Shows a sales ranking for a chosen period, either a week, a month or a custom interval, and a
 * chosen measure, either quantity or amount. allMonth is one shared list of period choices.
 * getAllWeek fills it with week ranges "yyyy-MM-dd~yyyy-MM-dd", and getAllMonth fills it with
 * "yyyy-MM:days" entries. select_time_type decides how set_start_and_end_date parses an entry into
 * the startdate and enddate strings. The query button passes those dates and select_type to
 * SalesRankingProvider, which replies through handler messages that fill list and dismiss the
 * progress dialog. Tapping a row opens SearchRankingActivity with the same dates and measure.
 */
package wa.android.nc631.query.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import wa.android.constants.CommonServers;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.V631BaseActivity;
import wa.android.nc631.message.constants.Constants;
import wa.android.nc631.query.adapter.SalesRankingAdapter;
import wa.android.nc631.query.adapter.dialogAdapter;
import wa.android.nc631.query.data.SalesRankingVO;
import wa.android.nc631.query.dataprovider.SalesRankingProvider;

public class SalesRankingActivity extends V631BaseActivity {
	/**
	 * Receives the provider's replies on the UI thread, keyed by msg.what.
	 */
	private Handler handler;
	/**
	 * Values for select_type, sent to the provider and passed on as the "flag" extra.
	 */
	private static final int TYPE_NUM=0;
	private static final int TYPE_MONNEY=1;
	/**
	 * Values for select_time_type; TYPE_WEEK also serves as click_flag for the first date button.
	 */
	private static final int TYPE_MONTH=2; 
	private static final int TYPE_WEEK=1;
	private static final int TYPE_INTERVAL=3;
	private Button backButton,select_week2,monney,num,week,queryButton,interval,select_week,month;
	// 系统日期 Calendar
	private Calendar c = Calendar.getInstance();
	private int n_year,n_month,n_day;
	// 当前系统时间
	private Date myDate = new Date();
	private ListView query_result;
	/**
	 * Starts at TYPE_WEEK, so the first dates come from the current week entry.
	 */
	private int select_time_type =1;
	private int select_type=0;
	private List<SalesRankingVO> list=new ArrayList<SalesRankingVO>();
	private SalesRankingAdapter sales_ranking_adapter;
	private SalesRankingProvider rrap;
	private LinearLayout nodataImageView;
	private ProgressDialog progressDlg;
	private String url;
	private AlertDialog ad;
	private  dialogAdapter dialog_adapter;
	private int global_which;
	/**
	 * Holds weeks or months depending on the last builder called, newest first; index 0 is always
	 * the current period.
	 */
	private List<String> allMonth=new  ArrayList<String>();
	/**
	 * Both dates are sent as "yyyy-MM-dd 00:00:00" strings.
	 */
	private String startdate ;
	private String enddate ;
	/**
	 * 1 means the first date button opened the picker and 2 means the second one did; updateDate
	 * writes startdate or enddate accordingly.
	 */
	private int click_flag;
	/**
	 * Index pre-checked in the choice dialog; reset to 0 when switching to week or month.
	 */
	private int chechitem=0;
	private String startString,thismonth,endString,selectdateString,thisweek;
	@SuppressLint("HandlerLeak") @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler=new Handler(){
			@SuppressWarnings("unchecked")
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				// Codes -10 and 4 only close the progress dialog; code 0 carries the result list,
				// 2000 means no network, and 5 carries a message text to show.
				case -10:
					progressDlg.dismiss();
					
					break;
				case 0:
					List<SalesRankingVO> items = (List<SalesRankingVO>) msg.obj;

					// Replaces the previous result rather than appending, so an empty or null
					// reply leaves an empty list and shows the no-data view.
					list.clear();
					if (items != null) {
						for (int i = 0; i < items.size(); i++) {
							list.add(items.get(i));
						}
						// 最多显示前100条
						if(list.size()>=101){
							list.subList(100, list.size()).clear();
							toastMsg(getResources().getString(R.string.moredatatoPC));
						}
					}

					sales_ranking_adapter.notifyDataSetChanged();
					
					if (list.size() == 0) {
						nodataImageView.setVisibility(View.VISIBLE);
					} else {
						nodataImageView.setVisibility(View.GONE);
					}

					progressDlg.dismiss();
					break;
				case 4:
					progressDlg.dismiss();
					break;	
				case 2000:
					toastMsg(getResources().getString(R.string.currentnoNetWork));
					progressDlg.dismiss();
					break;
				case 5:
					alert(wa.android.libs.poll.R.string.about, (String) msg.obj,wa.android.common.R.string.sure, null);
					progressDlg.dismiss();
					break;
				default:
					break;
				}
			};
		};

		// Servlet URL used for every query from this screen.
		url = Constants.getServerAddress(this)
				+ CommonServers.SERVER_SERVLET_WA;
		// initViews must run first because getAllWeek in initData calls notifyDataSetChanged on
		// dialog_adapter.
		initViews();
		initData();
	}
	
	
	private void initViews() {
		setContentView(R.layout.activity_salesranking);
		
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.dataLoading));
		progressDlg.setCancelable(false);
		progressDlg.setIndeterminate(true);
		
		week = (Button)findViewById(R.id.select_time_type_left);
		month = (Button)findViewById(R.id.select_time_type_middle);
		interval = (Button)findViewById(R.id.select_time_type_right);
		
		num=(Button)findViewById(R.id.select_num);
		monney=(Button)findViewById(R.id.select_monney);
		
		queryButton=(Button)findViewById(R.id.select_queryButton);
		query_result=(ListView)findViewById(R.id.query_listview);
		backButton=(Button)findViewById(R.id.sales_ranking_back_btn);
		nodataImageView=(LinearLayout)findViewById(R.id.salesranking_nodata);
		select_week=(Button)findViewById(R.id.selectWeekView1);
		select_week2=(Button)findViewById(R.id.selectWeekView2);
		select_week2.setVisibility(View.GONE);
		
		select_week.setText(getResources().getString(R.string.current_week));
		
		sales_ranking_adapter=new SalesRankingAdapter(SalesRankingActivity.this, list);
		query_result.setAdapter(sales_ranking_adapter);
		// The adapter is given the allMonth list itself, so refilling allMonth changes what the
		// dialog shows.
		dialog_adapter = new dialogAdapter(this, allMonth, select_time_type);
		setlistener();
		
	}

	@SuppressLint("SimpleDateFormat") private void initData() {
		// Seeds n_year, n_month and n_day from the current date; n_month is zero-based like
		// Calendar.MONTH.
		c.setTime(myDate);
		n_year = c.get(Calendar.YEAR);
		// 获取年份
		n_month = c.get(Calendar.MONTH);
		// 获取月份
		n_day = c.get(Calendar.DAY_OF_MONTH);
		// 获取日
		getAllWeek();
		// Index 0 of the week list gives this week's Monday through today as the default query
		// range.
		set_start_and_end_date(0);

		getResources().getString(wa.android.salesorder.R.string.more_data);     
		// Labels used by the week and month buttons; they are loaded here, after initViews has set
		// the initial label.
		thisweek =getResources().getString(wa.android.salesorder.R.string.thisweek);
		thismonth =getResources().getString(wa.android.salesorder.R.string.thismonth); 
		startString =getResources().getString(wa.android.salesorder.R.string.startdate); 
		endString =getResources().getString(wa.android.salesorder.R.string.enddate);
		selectdateString =getResources().getString(wa.android.salesorder.R.string.selectdate);         
	}
	
	private void setlistener() {
		// The provider is given the handler so that its results reach handleMessage.
		rrap=new SalesRankingProvider(SalesRankingActivity.this,handler);
		select_week.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Week and month modes open the list dialog; interval mode parses this label as a
				// date for the date picker.
				show_pick_week(select_time_type, select_week.getText().toString());
				click_flag=TYPE_WEEK;
			}
		});
		week.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				select_time_type =TYPE_WEEK;
				chechitem=0;
				dialog_adapter.setSelectItem(chechitem);
				// The list must be rebuilt before set_start_and_end_date(0), because that method
				// reads allMonth.get(0) with the new mode.
				getAllWeek();
		        select_week.setText(n_year + "-" + (n_month + 1) + "-" + n_day);
		        select_week.setText(thisweek);
		        select_week2.setVisibility(View.GONE);
		        setThreeBtnBg(TYPE_WEEK);
		        set_start_and_end_date(0);
			}
		});
		month.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				select_time_type =TYPE_MONTH;
				chechitem=0;
				dialog_adapter.setSelectItem(chechitem);
				getAllMonth();
				select_week.setText(n_year + "-" + (n_month + 1) + "-" + n_day);
				select_week.setText(thismonth);
				select_week2.setVisibility(View.GONE);
				setThreeBtnBg(TYPE_MONTH);
				set_start_and_end_date(0);
			}
		});
		interval.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Interval mode still builds the week list and seeds both buttons from entry 0, so
				// the range starts at this week's Monday and ends today until a date is picked.
				select_time_type =TYPE_INTERVAL;
				getAllWeek();
				// Entry 0 has the form "start~end"; each half is "yyyy-MM-dd", which
				// show_pick_week can parse again.
				select_week.setText(allMonth.get(0).split("~")[0]);
				select_week2.setText(allMonth.get(0).split("~")[1]);
				select_week2.setVisibility(View.VISIBLE);
                setThreeBtnBg(TYPE_INTERVAL);
                set_start_and_end_date(0);
			}
		});
		select_week2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				show_pick_week(select_time_type, select_week2.getText().toString());
				click_flag=2;
			}
		});
		
		num.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				select_type=TYPE_NUM;
				// Only the measure changes here; the list is not refreshed until the query button
				// is pressed.
				setTwoBtnBg(2);
			}
		});
		monney.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				select_type=TYPE_MONNEY;
				setTwoBtnBg(1);
			}
		});
		queryButton.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Sends whatever dates were last set; the handler closes the progress dialog when
				// the reply arrives.
				rrap.get_salesranking_data(url, startdate, enddate, select_type);
				progressDlg.show();
			}
		});
		query_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Only positions below 100 open the detail screen, which matches the 100-row cap
				// in handleMessage.
				if(arg2<100){
					Intent intent=new Intent();
					intent.setClass(SalesRankingActivity.this, SearchRankingActivity.class);
					intent.putExtra("id", list.get(arg2).getNodeid());
					intent.putExtra("name", list.get(arg2).getNodename());
					// The measure is passed as the string "0" for quantity or "1" for amount.
					intent.putExtra("flag", String.valueOf(select_type));
					intent.putExtra("startdate", startdate);
					intent.putExtra("enddate", enddate);
					startActivity(intent);
				}
			}
			
		});
		
		backButton.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Used only in interval mode; it receives a zero-based month from DatePicker.
	 */
	private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int myyear, int monthOfYear,
				int dayOfMonth) {
			n_year = myyear;
			n_month = monthOfYear;
			n_day = dayOfMonth;

			updateDate();

		}

		@SuppressLint("SimpleDateFormat") private void updateDate() {
			// 在按钮上显示日期
			if(TYPE_WEEK==click_flag) {
				// The label is unpadded, for example 2024-3-5, which show_pick_week can still
				// split on "-".
				select_week.setText(n_year + "-" + (n_month + 1) + "-" + n_day);
			}else if(2==click_flag) {
				select_week2.setText(n_year + "-" + (n_month + 1) + "-" + n_day);
			}
			String date = String.valueOf(n_year) + "-"
					+ String.valueOf(n_month + 1) + "-"
					+ String.valueOf(n_day) + " " + "00:00:00";
			// Parsing and formatting again pads month and day, so 3 and 5 become "03" and "05". If
			// parsing fails, the unpadded string is kept.
			SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date date2 = dates.parse(date);
				date = dates.format(date2);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if(TYPE_WEEK==click_flag) {
				startdate = date;
			}else if(2==click_flag) {
				enddate = date;
			}
			
			
		}

	};
	/**
	 * The selected button gets the highlight drawable and dark text; the other two get no
	 * background and light text.
	 */
	private void setThreeBtnBg(int i) {
		switch (i) {
		case TYPE_WEEK:
			week.setBackgroundResource(R.drawable.nav_search_switch_selected);
			month.setBackgroundResource(0);
			interval.setBackgroundResource(0);
			
			week.setTextColor(Color.rgb(31, 31, 31));
			month.setTextColor(Color.rgb(240, 240, 240));
			interval.setTextColor(Color.rgb(240, 240, 240));
			
			break;
		case TYPE_MONTH:
			week.setBackgroundResource(0);
			month.setBackgroundResource(R.drawable.nav_search_switch_selected);
			interval.setBackgroundResource(0);
			
			week.setTextColor(Color.rgb(240, 240, 240));
			month.setTextColor(Color.rgb(31, 31, 31));
			interval.setTextColor(Color.rgb(240, 240, 240));
			
			break;
		case TYPE_INTERVAL:
			week.setBackgroundResource(0);
			month.setBackgroundResource(0);
			interval.setBackgroundResource(R.drawable.nav_search_switch_selected);
			
			week.setTextColor(Color.rgb(240, 240, 240));
			month.setTextColor(Color.rgb(240, 240, 240));
			interval.setTextColor(Color.rgb(31, 31, 31));
			
			break;
			
		default:
			break;
		}
		
	}


	// 1: 金额选中, 2: 数量选中
	private void setTwoBtnBg(int i) {

		switch (i) {
		case 1:
			monney.setBackgroundResource(R.drawable.nav_search_switch_selected);
			monney.setTextColor(Color.rgb(31, 31, 31));
			
			num.setBackgroundResource(0);
			num.setTextColor(Color.rgb(240, 240, 240));
			
			break;
		case 2:
			
			monney.setBackgroundResource(0);
			monney.setTextColor(Color.rgb(240, 240, 240));
			
			num.setBackgroundResource(R.drawable.nav_search_switch_selected);
			num.setTextColor(Color.rgb(31, 31, 31));
			
			break;
		default:
			break;
		}
		
	}
/***************选择周  选择月************************************************************************************************/

	private void show_pick_week(int select_time_type, String text) {
		switch (select_time_type) {
		case TYPE_WEEK:
			
			showDialog();
			break;

		case TYPE_MONTH:
			
			showDialog();
			break;

		case TYPE_INTERVAL:
			// Button text is "y-m-d"; the month is reduced by one for DatePickerDialog's
			// zero-based months.
			int year =Integer.valueOf(text.split("-")[0]);
			int month =Integer.parseInt(text.split("-")[1])-1;
			int day =Integer.parseInt(text.split("-")[2]);
			DatePickerDialog dpd = new DatePickerDialog(this, Datelistener, year, month, day);
			dpd.show();
			break;
		default:
			break;
		}
	}

	/***************选择月************************************************************************************************/
	private void getAllMonth() {
		// Builds 36 entries from the current month backward, for example ":29" for a February in a
		// leap year; the day count later becomes the month's end date.
		allMonth.clear();
		Calendar c1 = Calendar.getInstance();
		int theMonth = c1.get(Calendar.MONTH);
		int theYear = c1.get(Calendar.YEAR);
		for (int i = 0; i < 36; i++)
		{
			// Setting day 1 first makes getActualMaximum report that month's length.
			c1.set(theYear, theMonth, 1);
			int daysOfMonth = c1.getActualMaximum(Calendar.DAY_OF_MONTH); // 获得天数
			// theMonth < 9 means month number 1 to 9, which is padded to two digits.
			if(theMonth < 9){
				allMonth.add(theYear+"-"+"0"+(theMonth + 1)+":"+daysOfMonth);
			} else {
				allMonth.add(theYear+"-"+(theMonth + 1)+":"+daysOfMonth);
			}
			
			theMonth--;
			// Stepping back from January wraps to December of the previous year.
			if (theMonth < 0)
			{
				theMonth = 11;
				theYear -= 1;
			}
		}

		dialog_adapter.notifyDataSetChanged();
	}

	/***************选择周************************************************************************************************/
	private void getAllWeek() {
		allMonth.clear();
		Calendar c1 = Calendar.getInstance();
		int theMonth = c1.get(Calendar.MONTH);
		int theYear = c1.get(Calendar.YEAR);
		int theDay = c1.get(Calendar.DAY_OF_MONTH);
		c1.set(theYear, theMonth, theDay);
		// Calendar numbers the days Sunday as 1 through Saturday as 7; the remap gives Monday 1
		// through Sunday 7.
		int dayOfWeek = c1.get(Calendar.DAY_OF_WEEK);
		if(dayOfWeek == 1){
			dayOfWeek = 7;
		}else{
			dayOfWeek -= 1;
		}
		// If this week's Monday falls in the previous month, the day is moved into that month. A
		// theMonth of -1 relies on Calendar's lenient mode to reach December of the year before.
		if(dayOfWeek -1 >= theDay){
			c1.set(theYear, theMonth -1, theDay);
		}
		// roll changes only the day and wraps within the month, so on Wednesday the 2nd of a month
		// after a 30-day month, day 2 rolls back 2 to day 30.
		c1.roll(Calendar.DAY_OF_MONTH, -(dayOfWeek - 1));
		int firstDay = c1.get(Calendar.DAY_OF_MONTH); // 本周星期一的日期
		c1.set(theYear, theMonth, firstDay);
		int firstMonth = c1.get(Calendar.MONTH);
		int firstYear = c1.get(Calendar.YEAR);
		// A Monday day number larger than today's day means the Monday lies in the previous month,
		// so the month and year are moved back.
		if(firstDay > theDay){
			if(firstMonth == 0){
				firstMonth = 11;
				firstYear -= 1;
			}else{
				firstMonth -= 1;
			}
		}
		c1.roll(Calendar.DAY_OF_MONTH, 6); 
		int lastDay = c1.get(Calendar.DAY_OF_MONTH);
		if(lastDay < firstDay){
			int lastMonth = firstMonth +1;
			if (firstYear == 11){
				int lastYear = firstYear + 1;
			}
			
		}
		
		// The first entry runs from this week's Monday to today, not to Sunday.
		StringBuilder fomatdateBuilder = new StringBuilder();
		fomatdateBuilder.append((firstYear)+"-");
		if(firstMonth < 9){
			fomatdateBuilder.append("0"+(firstMonth + 1) + "-");
		} else {
			fomatdateBuilder.append((firstMonth + 1)+"-");
		}
		if(firstDay < 10){
			fomatdateBuilder.append("0"+firstDay + "~"+theYear+"-");
		} else {
			fomatdateBuilder.append(firstDay+"~"+theYear+"-");
		}
		if(theMonth < 9){
			fomatdateBuilder.append("0"+(theMonth + 1) + "-");
		} else {
			fomatdateBuilder.append((theMonth + 1)+"-");
		}
		if(theDay < 10){
			fomatdateBuilder.append("0"+theDay);
		} else {
			fomatdateBuilder.append(theDay);
		}
		allMonth.add(fomatdateBuilder.toString());
			// Adds 49 complete earlier weeks, Monday to Sunday, for 50 entries in all.
			for(int i = 0; i < 49; i++){
				c1.set(firstYear, firstMonth, firstDay);
				// On day 1, the date moves into the previous month so that rolling back one day
				// wraps to that month's last day, for example 31.
				if(firstDay == 1){
					c1.set(firstYear, firstMonth -1, firstDay);
				}
				c1.roll(Calendar.DAY_OF_MONTH, -1);
				int lastDay1 = c1.get(Calendar.DAY_OF_MONTH); // 上周星期天的日期
				c1.set(firstYear, firstMonth, firstDay);
				int lastMonth;
				int lastYear;
				// A Sunday day number larger than the Monday after it means that Sunday lies in
				// the previous month.
				if(lastDay1 > firstDay){
					if(firstMonth == 0){
						lastMonth = 11;
						lastYear = firstYear - 1;
					}else{
						firstMonth -= 1;
						lastMonth = firstMonth;
						lastYear = firstYear;
					}
				}else{
					lastMonth = firstMonth;
					lastYear = firstYear;
				}
				c1.set(lastYear, lastMonth, lastDay1);
				// If the Sunday is on day 6 or earlier, the Monday six days before it lies in the
				// previous month, so the roll is done within that month to wrap by its real
				// length.
				if(lastDay1 <= 6){
					c1.set(lastYear, lastMonth -1, lastDay1);
				}
				c1.roll(Calendar.DAY_OF_MONTH, -6);
				firstDay = c1.get(Calendar.DAY_OF_MONTH); // 上周星期一的日期
				// The same test again: a Monday day number above the Sunday's means the Monday
				// lies a month earlier.
				if(firstDay > lastDay1){
					if(lastMonth == 0){
						firstMonth = 11;
						firstYear = lastYear - 1;
					}else{
						firstMonth = lastMonth - 1;
					}
				}else{
					firstMonth = lastMonth;
					firstYear = lastYear;
				}
				// Same "yyyy-MM-dd~yyyy-MM-dd" format as the first entry, so
				// set_start_and_end_date can split it on "~".
				StringBuilder fomatdateBuilder1 = new StringBuilder();
				fomatdateBuilder1.append((firstYear)+"-");
				if(firstMonth < 9){
					fomatdateBuilder1.append("0"+(firstMonth + 1) + "-");
				} else {
					fomatdateBuilder1.append((firstMonth + 1)+"-");
				}
				if(firstDay < 10){
					fomatdateBuilder1.append("0"+firstDay + "~"+lastYear+"-");
				} else {
					fomatdateBuilder1.append(firstDay+"~"+lastYear+"-");
				}
				if(lastMonth < 9){
					fomatdateBuilder1.append("0"+(lastMonth + 1) + "-");
				} else {
					fomatdateBuilder1.append((lastMonth + 1)+"-");
				}
				if(lastDay1 < 10){
					fomatdateBuilder1.append("0"+lastDay1);
				} else {
					fomatdateBuilder1.append(lastDay1);
				}
				
				allMonth.add(fomatdateBuilder1.toString());
			}

		dialog_adapter.notifyDataSetChanged();
	}
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(selectdateString);
		// Pre-checks the last chosen row; notifyDataSetInvalidated makes the list redraw with that
		// row selected.
		dialog_adapter.setSelectItem(chechitem);
		dialog_adapter.notifyDataSetInvalidated();
		builder.setSingleChoiceItems(dialog_adapter, chechitem, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Dates are updated as soon as a row is tapped; month labels drop the ":days"
				// suffix.
				set_start_and_end_date(arg1);
				global_which = arg1;
				if(select_time_type == TYPE_WEEK){
					select_week.setText(allMonth.get(global_which));
				} else if(select_time_type == TYPE_MONTH){
					select_week.setText(allMonth.get(global_which).split(":")[0]);
				}
				chechitem=arg1;
				// ad is assigned once the builder is created, before the dialog can receive a
				// click.
				ad.dismiss();
			}
			
		});
		
		builder.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if (arg1 != null) {
					// Highlights the row that holds the selection state rather than the touched
					// row.
					arg1.setBackgroundColor(Color.BLUE);
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
			
		});
		 ad = builder.create();
		ad.show();
		
		
	}
	
	/**
	 * Restores the label from the entry at global_which, the last index chosen in the dialog.
	 */
	private class EmptyListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			select_week.setText(allMonth.get(global_which));
		}
		
	}
	
	private void set_start_and_end_date(int which) {
		// Throws if allMonth is empty, so a week or month list must already be built.
		String date_info = allMonth.get(which);
		if(select_time_type == TYPE_MONTH){
			// "yyyy-MM:30" gives start "yyyy-MM-01 00:00:00" and end "yyyy-MM-30 00:00:00", so the
			// last day's count is part of the range.
			startdate  = date_info.split(":")[0]+"-"+"01"+" "+"00:00:00";
			enddate = date_info.split(":")[0]+"-"+date_info.split(":")[1]+" "+"00:00:00";
		} else if(select_time_type == TYPE_WEEK){
			startdate = date_info.split("~")[0]+" "+"00:00:00";
			enddate = date_info.split("~")[1]+" "+"00:00:00";
		} else if(select_time_type == TYPE_INTERVAL){
			// In interval mode this reads a week entry; picked dates later overwrite startdate and
			// enddate through updateDate.
			startdate = date_info.split("~")[0]+" "+"00:00:00";
			enddate = date_info.split("~")[1]+" "+"00:00:00";
		}
	}
	
	
}
