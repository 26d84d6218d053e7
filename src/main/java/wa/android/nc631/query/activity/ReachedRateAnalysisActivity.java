/*
 * Shows a month's visit reach-rate report: a total rate, three proportional bars for target,
 * actual and plan counts, and a tappable list of nodes that each open a detail screen. onCreate
 * builds the handler, the server URL and the views, then initData asks ReachedRateAnalysisProvider
 * for the current month. The provider answers through the handler, whose message codes all end in
 * updateUI or the no-data path and close the progress dialog. Tapping the title opens a year-month
 * picker kept within three years before the current month, and each confirmed pick requests that
 * month again through the same handler.
 */
package wa.android.nc631.query.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import wa.android.constants.CommonServers;
import wa.android.libs.groupview.WAGroupView;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.V631BaseActivity;
import wa.android.nc631.message.constants.Constants;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;
import wa.android.nc631.query.data.NodeVO;
import wa.android.nc631.query.data.ReachedRateAnalysisVO;
import wa.android.nc631.query.dataprovider.ReachedRateAnalysisProvider;
import wa.android.nc631.query.view.RouteNodeListView;

/**
 * The handler, progress dialog, url and the field date are shared by the initial load and every
 * picker reload, so the views must exist before initData runs.
 */
public class ReachedRateAnalysisActivity extends V631BaseActivity {
	private LinearLayout rightBtn;
	private Button back;
	private Handler handler;
	private TextView title;
	private ProgressDialog progressDlg;
	private LinearLayout listlayout;
	private TextView visitRateText;
	private TextView totalRateText;
	private TextView actualVisit;
	private TextView planVisit;
	private LinearLayout chartLayout;
	private String url;
	private View noDataView;
	private Calendar c;
	private TextView planvisitq;
	private TextView visitrateq;
	private TextView actualvisitq;
	/**
	 * The current month as yyyy-MM, set once in initData; the picker limits and the current-month
	 * label check both compare against it.
	 */
	private String date;
	private DatePickerDialog mDialog;
	/**
	 * Either the current-month label or a yyyy-MM string; it is passed as the "date" extra to the
	 * node detail screen.
	 */
	private String titleText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Codes 0, 4 and 5 carry a Map that updateUI still renders after any toast; for 4
				// and 5 the first message of the attached exception is shown first. Code -10 has
				// no payload and only shows the network error.
				switch (msg.what) {
				case 0:
					Map map = (Map) msg.obj;
					updateUI(map);
					progressDlg.dismiss();
					break;
				case 4:
					Map mapforerror = (Map) msg.obj;
					ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) mapforerror.get("exception");
					toastMsg(ex.getMessageList().get(0));
					updateUI(mapforerror);
					progressDlg.dismiss();
					break;
				case -10:
					toastMsg(getResources().getString(R.string.network_error));
					progressDlg.dismiss();
					showNoDataView();
					break;
				case 5:
					Map mapforflag = (Map) msg.obj;
					ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) mapforflag.get("flagexception");
					toastMsg(exflge.getFlagmessageList().get(0));
					updateUI(mapforflag);
					progressDlg.dismiss();
					break;
				}
			}
		};
		// Built once and reused for every request, including reloads from the picker.
		url = Constants.getServerAddress(this) + CommonServers.SERVER_SERVLET_WA;
		initViews();
		initData();
	}

	private void initData() {
		// Fixes the first request to the month of today's date, for example a yyyy-MM string like
		// 2020-07 in that form.
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM");
		date = dateformat.format(new Date());
		title.setText(getResources().getString(R.string.current_month));
		titleText = getResources().getString(R.string.current_month);
		// The progress dialog is shown before the request so the handler's dismiss always matches
		// a show.
		ReachedRateAnalysisProvider rrap = new ReachedRateAnalysisProvider(this, handler);
		progressDlg.show();
		rrap.getReachedRateAnalysis(url, date, "");
	}

	private void initViews() {
		setContentView(R.layout.activity_reacherateanalysis);
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.dataLoading));
		progressDlg.setCancelable(false);
		progressDlg.setIndeterminate(true);
		// Taken once, so the picker always opens on today's year and month, not on the last month
		// picked.
		c = Calendar.getInstance();
		noDataView = findViewById(wa.android.salesorder.R.id.messagemain_nodataPanel);
		back = (Button) findViewById(R.id.tasktitlepanel_leftBtn);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		rightBtn = (LinearLayout) findViewById(R.id.titlepanel_rightBtn);
		rightBtn.setVisibility(View.GONE);

		title = (TextView) findViewById(R.id.tasktitlepanel_titleTextView);
		title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog = new CustomerDatePickerDialog(ReachedRateAnalysisActivity.this, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// monthOfYear is zero-based, so month index 2 of year Y gives Y-3, which
						// the parse and format below pad to Y-03 so it can be compared with date.
						String changeDate = String.valueOf(year) + "-" + String.valueOf(monthOfYear + 1);
						SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM");
						try {
							Date date = dateformat.parse(changeDate);
							changeDate = dateformat.format(date);
						} catch (ParseException e) {
							e.printStackTrace();
						}

						// Here date is the field, since the parsed local only lives inside the try
						// block; picking the current month restores the current-month label.
						if (changeDate.equals(date)) {
							titleText = getResources().getString(R.string.current_month);
						} else {
							titleText = changeDate;
						}
						title.setText(titleText);
						mDialog.setTitle(year + getResources().getString(wa.android.salesorder.R.string.year) + (monthOfYear + 1)
								+ getResources().getString(wa.android.salesorder.R.string.month));
						ReachedRateAnalysisProvider rrap = new ReachedRateAnalysisProvider(ReachedRateAnalysisActivity.this, handler);
						progressDlg.show();
						rrap.getReachedRateAnalysis(url, changeDate, "");
					}

				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				mDialog.setTitle(c.get(Calendar.YEAR) + getResources().getString(wa.android.salesorder.R.string.year) + (c.get(Calendar.MONTH) + 1)
						+ getResources().getString(wa.android.salesorder.R.string.month));
				mDialog.show();

				// 通过反射隐藏日选择器，只保留年月
				DatePicker dp = findDatePicker((ViewGroup) mDialog.getWindow().getDecorView());
				// Any reflection failure is only logged, so on a picker without this field the day
				// column simply stays visible.
				if (dp != null) {
					Class c = dp.getClass();
					Field f;
					try {
						f = c.getDeclaredField("mDaySpinner");
						f.setAccessible(true);
						LinearLayout ll = (LinearLayout) f.get(dp);
						ll.setVisibility(View.GONE);
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		});

		listlayout = (LinearLayout) findViewById(wa.android.salesorder.R.id.list);

		visitRateText = (TextView) findViewById(R.id.visitrate);
		totalRateText = (TextView) findViewById(R.id.zongdachenglv);
		actualVisit = (TextView) findViewById(R.id.actualvisit);
		planVisit = (TextView) findViewById(R.id.planvisit);
		chartLayout = (LinearLayout) findViewById(R.id.visitchart);
		planvisitq = (TextView) findViewById(R.id.planvisitq);
		visitrateq = (TextView) findViewById(R.id.visitrateq);
		actualvisitq = (TextView) findViewById(R.id.actualvisitq);
	}

	/**
	 * Overrides the stock picker dialog to limit which months can be chosen and which button
	 * reports a pick.
	 */
	class CustomerDatePickerDialog extends DatePickerDialog {

		public CustomerDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only the positive button reaches super.onClick, so onDateSet, and with it a new
			// request, runs only when the pick is confirmed.
			if (which == DialogInterface.BUTTON_POSITIVE)
				super.onClick(dialog, which);
		}

		// 限制可选范围：当前月份往前三年以内
		@Override
		public void onDateChanged(DatePicker view, int year, int month, int day) {
			// Keeps the picker within three years before the month held in date and never after
			// it. For example, with date in month 5 of year Y, choosing Y+1 snaps back to Y (a
			// month after 5 becoming 5), Y month 7 snaps to month 5, Y-4 goes to Y-3, and Y-3
			// month 2 goes to Y-3 month 5. If date fails to parse, both limits stay at 0.
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM");
			int yearTemp = 0, monthTemp = 0;
			try {
				Date dateTemp = dateformat.parse(date);
				Calendar cal = Calendar.getInstance();
				cal.setTime(dateTemp);
				yearTemp = cal.get(Calendar.YEAR);
				monthTemp = cal.get(Calendar.MONTH);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (year > yearTemp) {
				view.init(yearTemp, Math.min(month, monthTemp), day, this);
			} else if (year == yearTemp && month > monthTemp) {
				view.init(yearTemp, monthTemp, day, this);
			} else if (year < yearTemp - 3) {
				view.init(yearTemp - 3, month, day, this);
			} else if (year == yearTemp - 3 && month < monthTemp) {
				view.init(yearTemp - 3, monthTemp, day, this);
			} else {
				// Only a month already inside the range updates the dialog title; the clamped
				// branches reset the picker, which calls this method again with the corrected
				// values.
				view.init(year, month, day, this);
				mDialog.setTitle(year + getResources().getString(wa.android.salesorder.R.string.year) + (month + 1)
						+ getResources().getString(wa.android.salesorder.R.string.month));
			}

		}
	}

	/**
	 * Depth-first search of the dialog's view tree; it returns the first DatePicker found in child
	 * order, or null.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}

	private void showNoDataView() {
	}

	private void updateUI(Map map) {

		// A Map without "reachedrate" goes to the no-data path, and the chart and list keep what
		// they showed before.
		final ReachedRateAnalysisVO data = (ReachedRateAnalysisVO) map.get("reachedrate");
		if (null == data) {
			showNoDataView();
			return;
		}
		String trate = "";
		if (data.getRate()!=null) {
			trate = data.getRate();
		}
		totalRateText.setText(trate);
		String rate = data.getRate();
		// Assumes a trailing percent sign: "59.5%" drops its last character, parses to 59.5 and
		// turns red, while "60%" stays black.
		if(data.getRate()!=null && !rate.equals("")){
			rate = rate.trim();
			String str = rate.substring(0,rate.length()-1);
			Double rateInt = Double.valueOf(str);
			if(rateInt<60.0){
				totalRateText.setTextColor(0xffff0000);
			}else{
				totalRateText.setTextColor(0xff000000);
			}
		}
		String target = data.getTargetcount();
		String actual = data.getActualcount();
		String plan =data.getPlancount();
		// The largest of the three non-empty counts, or 0 when all are empty; the first branch
		// below whose count equals it fills the chart width.
		Double maxCount = getMaxCount(target,actual,plan);
		// Target is checked first, then actual, then plan, so on a tie the earlier one becomes the
		// full-width bar. With target 10, actual 5, plan 8 and a 400-pixel chart, actual gets 200
		// pixels and plan 320.
		if (target!=null&&!target.equals("")&&Double.valueOf(target).equals(maxCount)) {
			visitRateText.getLayoutParams().width = ViewGroup.LayoutParams.FILL_PARENT;
			visitRateText.setText(target);
			visitrateq.setVisibility(View.GONE);
			double dtemp1 = parseCount(actual)/maxCount;
			int width = (int) (chartLayout.getWidth() * dtemp1);
			actualVisit.getLayoutParams().width = width;
			actualVisitMinShow(width,actual);
			
			double dtemp2 = parseCount(plan) / maxCount;
			int width2 = (int) (chartLayout.getWidth() * dtemp2);
			planVisit.getLayoutParams().width = width2;
			planVisitMinShow(width2,plan);
		} else if(actual!=null&&!actual.equals("")&&Double.valueOf(actual).equals(maxCount)){
			actualVisit.getLayoutParams().width = ViewGroup.LayoutParams.FILL_PARENT;
			actualVisit.setText(actual);
			actualvisitq.setVisibility(View.GONE);
			double dtemp1 = parseCount(data.getTargetcount())/maxCount;
			int width = (int) (chartLayout.getWidth() * dtemp1);
			visitRateText.getLayoutParams().width = width;
			visitRateTextMinShow(width,target);
			
			double dtemp2 = parseCount(data.getPlancount()) / maxCount;
			int width2 = (int) (chartLayout.getWidth() * dtemp2);
			planVisit.getLayoutParams().width = width2;
			planVisitMinShow(width2,plan);
		} else if(plan!=null&&!plan.equals("")&&Double.valueOf(plan).equals(maxCount)){
			planVisit.getLayoutParams().width = ViewGroup.LayoutParams.FILL_PARENT;
			planVisit.setText(plan);
			planvisitq.setVisibility(View.GONE);
			double dtemp1 = parseCount(data.getTargetcount())/maxCount;
			int width = (int) (chartLayout.getWidth() * dtemp1);
			visitRateText.getLayoutParams().width = width;
			 visitRateTextMinShow(width,target);
			
			double dtemp2 = parseCount(data.getActualcount()) / maxCount;
			int width2 = (int) (chartLayout.getWidth() * dtemp2);
			actualVisit.getLayoutParams().width = width2;
			actualVisitMinShow(width2,actual);
		}
		if (data.getNodelist() != null) {
			// Clears the previous month's rows so a reload replaces the list instead of appending
			// to it.
			listlayout.removeAllViews();
			WAGroupView groupView = new WAGroupView(ReachedRateAnalysisActivity.this);
			groupView.setBackgroundResource(0);
			data.getNodelist().size();
			// A count above 100 only shows a toast; a value that is not an integer is logged and
			// the list is still built.
			if (data.getCount() != null && !data.getCount().equals("")) {
				String con = data.getCount();
				try {
					int i = Integer.valueOf(con);
					if (i > 100) {
						toastMsg(getResources().getString(R.string.morechannelnodetoPC));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			for (int i = 0; i < data.getNodelist().size(); i++) {
				final NodeVO node = data.getNodelist().get(i);
				RouteNodeListView item = new RouteNodeListView(ReachedRateAnalysisActivity.this);
				// Only the final row is marked as the last line.
				if (data.getNodelist().size() - 1 == i) {
					item.islastLine();
				}
				item.setTitle(node.getNumber() + ".");
				item.setName(node.getNodename());
				item.setSize(node.getRate());
				item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(ReachedRateAnalysisActivity.this, OnlyChartReachedRateActivity.class);
						intent.putExtra("id", node.getNodeid());
						intent.putExtra("name", node.getNodename());
						// The whole node list goes along with the chosen node, so the detail
						// screen receives every node from this response.
						intent.putExtra("nodelist", (ArrayList) data.getNodelist());
						intent.putExtra("date", titleText);
						intent.putExtra("rate", node.getRate());
						startActivity(intent);
					}

				});
				groupView.addView(item);
			}
			listlayout.addView(groupView);
		}

	}
	private double parseCount(String count) {
		// Empty or null counts become 0 so their bars get zero width; a non-numeric string throws
		// NumberFormatException.
		return (count == null || "".equals(count)) ? 0 : Double.valueOf(count);
	}
	private double getMaxCount(String target, String actual, String plan) {
		// Starting at 0 means negative counts never become the maximum.
		double maxCount = 0;
		List<Double> countArray = new ArrayList<Double>();
		if (!(target == null)&&!"".equals(target)) {
			countArray.add(Double.valueOf(target));
		} 
		if (!(actual == null)&&!"".equals(actual)) {
			countArray.add(Double.valueOf(actual));
		}
		if (!(plan == null)&&!"".equals(plan)) {
			countArray.add(Double.valueOf(plan));
		}
		for(double d:countArray){
			if(d>maxCount){
				maxCount = d;
			}
		}
		return maxCount;
	}
	private void visitRateTextMinShow(int width, String value) {
		// Bars narrower than 45 pixels show their value in the side label instead of inside the
		// bar; the two sibling methods below follow the same rule for their own bars.
		if(width<45){
			//宽度过小时改用旁边的标签显示数值
			visitRateText.setText("");
			visitrateq.setVisibility(View.VISIBLE);
			visitrateq.setText(value);
		}else{
			visitRateText.setText(value);
			visitrateq.setVisibility(View.GONE);
		}			
	}
	private void actualVisitMinShow(int width, String value) {
		if(width<45){
			//宽度过小时改用旁边的标签显示数值
			actualVisit.setText("");
			actualvisitq.setVisibility(View.VISIBLE);
			actualvisitq.setText(value);
		}else{
			actualVisit.setText(value);
			actualvisitq.setVisibility(View.GONE);
		}
		
	}
	private void planVisitMinShow(int width, String value) {
		if(width<45){
			planVisit.setText("");
			planvisitq.setVisibility(View.VISIBLE);
			planvisitq.setText(value);
		}else{
			planVisit.setText(value);
			planvisitq.setVisibility(View.GONE);
		}		
	}
}
