/*
 * Shows one node's visit reach rate for a month as three horizontal bars (target, actual, plan)
 * scaled against the largest count, plus a total rate that turns red below 60. The launching
 * Intent supplies the node id, the sibling node list, the month and the node name. Each load
 * creates a ReachedRateAnalysisProvider that reports back through the Handler, whose message codes
 * pick error toasts and then updateUI. Tapping the title opens a month-only picker that blocks
 * future months, and the up and down arrows step through the node list. The fields id, date and
 * dateNow are shared by all of these listeners and decide what each reload requests.
 */
package wa.android.nc631.query.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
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
import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.V631BaseActivity;
import wa.android.nc631.message.constants.Constants;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;
import wa.android.nc631.query.data.NodeVO;
import wa.android.nc631.query.data.ReachedRateAnalysisVO;
import wa.android.nc631.query.dataprovider.ReachedRateAnalysisProvider;

/**
 * 展示没有折线图的显示界面
 */
@SuppressLint("SimpleDateFormat")
public class OnlyChartReachedRateActivity extends V631BaseActivity{
	private String id;  //节点ID
	private String date;//日期
	private TextView title;// 日期标题
	/**
	 * Sibling nodes from the Intent; their order defines what the up and down arrows move to, and
	 * null disables both arrows.
	 */
	private ArrayList<NodeVO> nodelist;
	private Handler handler;
	/**
	 * Servlet address built in onCreate before any request is made; every provider call reuses it.
	 */
	private String url;
	private ProgressDialog progressDlg;
	/**
	 * Despite its name, this label shows the selected node's name, set from the Intent and by the
	 * up and down arrows.
	 */
	private TextView dachenglv; // 达成率
	private Button back;
	private LinearLayout l;// 拜访柱状图
	private View noDataView;
	
	// 拜访达成率
	private TextView visitRateText;
	
	// 总达成率
	private TextView totalRateText;
	/**
	 * The three bar views (visitRateText is the target bar) and, for each, a "q" side label that
	 * takes the number when its bar is too narrow to hold it.
	 */
	private TextView actualVisit;
	private TextView planVisit;
	private TextView zongdachenglvleft;
	private TextView planvisitq;
	private TextView visitrateq;
	private TextView actualvisitq;
	private TextView nodeTextView;// 节点
	
	//上下点击事件
	private ImageView upbtn;
	private ImageView downbtn;
	
	private String dateNow;//当前月份，格式为yyyy-MM
	/**
	 * Captured once in initViews, so the picker always opens on the month the screen was created,
	 * not on the last month chosen.
	 */
	private Calendar c;
	/**
	 * Kept as a field so onDateSet and CustomerDatePickerDialog.onDateChanged can retitle the
	 * dialog that is currently open.
	 */
	private DatePickerDialog mDialog;
	
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);//一进来加载该节点和该日期的数据
		// Created before initViews and initData because every provider receives this handler; code
		// -10 is a network failure, 0 is success, and 4 and 5 carry an exception VO whose first
		// message is toasted before the same map is still rendered.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch(msg.what) {
				case -10:
					toastMsg(getResources().getString(R.string.network_error));
					progressDlg.dismiss();
					showNoDataView();
					break;
				case 0:
					Map map = (Map) msg.obj;
					updateUI(map);
					progressDlg.dismiss();
					break;
				case 4:
					Map mapforerror = (Map) msg.obj;
					 
					// Code 4 expects the map to hold an ExceptionEncapsulationVO under "exception"
					// with at least one message, and code 5 expects one under "flagexception" with
					// at least one flag message.
					ExceptionEncapsulationVO ex=(ExceptionEncapsulationVO) mapforerror.
					get("exception");
					//获取错误消息
					toastMsg(ex.getMessageList().get(0));
					updateUI(mapforerror);
					progressDlg.dismiss();
					break;
				case 5:
					Map mapforflag = (Map) msg.obj;
					ExceptionEncapsulationVO exflge=(ExceptionEncapsulationVO) mapforflag.
					get("flagexception");
					//获取错误消息
					toastMsg(exflge.getFlagmessageList().get(0));
					updateUI(mapforflag);
					progressDlg.dismiss();
					break;
				}
			}
		};
		
		// The order matters: initViews sets id and date from the Intent, and the progress dialog
		// must exist, before initData reads them and shows it.
		url = Constants.getServerAddress(this)+CommonServers.SERVER_SERVLET_WA;
		initViews();
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.dataLoading));
		progressDlg.setCancelable(false);
		progressDlg.setIndeterminate(true);
		initData();
	}

	/**
	 * Runs once from onCreate; it is the only place dateNow is set, so the arrows and the picker's
	 * month limit depend on it having run.
	 */
	private void initData() {
		ReachedRateAnalysisProvider rrap = new ReachedRateAnalysisProvider(this, handler);
		progressDlg.show();
		//获取当前月份，然后判断点击的时候的日期
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM");//初始化Formatter的转换格式。
		dateNow = dateformat.format(new Date());
		// The date extra may be the localized current-month label rather than a yyyy-MM value, so
		// in that case the computed dateNow is sent instead.
		if (getResources().getString(R.string.current_month).equals(date)) {
			rrap.getReachedRateAnalysis(url, dateNow, id);
		}else {
			rrap.getReachedRateAnalysis(url, date, id);
		}
	}

	private void initViews() {
		setContentView(R.layout.activity_reacherateanalysis);
		c = Calendar.getInstance();
		// This id comes from a different module's R class than the rest of the layout.
		noDataView = findViewById(wa.android.salesorder.R.id.messagemain_nodataPanel);
		back = (Button) findViewById(R.id.tasktitlepanel_leftBtn);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		title = (TextView) findViewById(R.id.tasktitlepanel_titleTextView);
		// 点击日期按钮，弹出日期对话框选择时间
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each title tap builds a new dialog; onDateSet turns the chosen year and 0-based
				// month into a yyyy-MM string, stores it in the date field and reloads the current
				// node for that month.
				mDialog = new CustomerDatePickerDialog(OnlyChartReachedRateActivity.this, new DatePickerDialog.OnDateSetListener() { 
		        	@Override 
		        	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		        		// The month is not zero-padded here, so parsing and reformatting below
		        		// turns a single-digit month such as 3 into 03, matching the yyyy-MM form
		        		// of benyue and of the request.
		        		String changeDate = String.valueOf(year)+"-"+String.valueOf(monthOfYear + 1); //monthOfYear会比当前月份少一月,要加1
		        		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM");//初始化Formatter的转换格式。
						try {
							// This local Date shadows the date field only inside the try, and the
							// assignment after it writes the field.
							Date date = dateformat.parse(changeDate);
							changeDate = dateformat.format(date);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						Date date1 = new Date();
						SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM");
						String benyue = sdf1.format(date1);
						// The picked month is shown as the localized current-month label when it
						// is this month, otherwise as its yyyy-MM string.
						if (changeDate.equals(benyue)) {
							title.setText(getResources().getString(R.string.current_month));
						} else {
							title.setText(changeDate);
						}
						date = changeDate;
				           
						mDialog.setTitle(String.valueOf(year)+getResources().getString(wa.android.salesorder.R.string.year)+(monthOfYear + 1)+getResources().getString(wa.android.salesorder.R.string.month));
						ReachedRateAnalysisProvider rrap = new ReachedRateAnalysisProvider(
								OnlyChartReachedRateActivity.this, handler);
						progressDlg.show();
						String text=(String) title.getText();
						
						rrap.getReachedRateAnalysis(url, changeDate, id);
		        	} 
				}, c.get(Calendar.YEAR),  
						c.get(Calendar.MONTH),  
						c.get(Calendar.DAY_OF_MONTH)); 
	        	// Initial dialog title is built as year, the year word, month+1, then the month
	        	// word, because Calendar months are 0-based.
	        	mDialog.setTitle(String.valueOf(c.get(Calendar.YEAR))
								+ getResources().getString(
										wa.android.salesorder.R.string.year)
								+ (c.get(Calendar.MONTH) + 1)
								+ getResources().getString(
										wa.android.salesorder.R.string.month));
	        	mDialog.show(); 
	        	// Searches the shown dialog's view tree, so it must run after show() has inflated
	        	// the picker.
	        	DatePicker dp = findDatePicker((ViewGroup) mDialog.getWindow().getDecorView());
	            
	            if (dp != null) { 
	                // The local Class c and LinearLayout l shadow the calendar field and the bar
	                // container field, so only the picker's day column is hidden here.
	                Class c = dp.getClass(); 
	                Field f;
					try {
						// Reads DatePicker's private mDaySpinner by reflection to hide the day
						// column; if the field is absent or inaccessible, the stack trace is
						// printed and all three columns stay visible.
						f = c.getDeclaredField("mDaySpinner");
						f.setAccessible(true);
		                LinearLayout l = (LinearLayout)f.get(dp); 
		                l.setVisibility(View.GONE); 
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
		
		//往上点击事件
        upbtn=(ImageView) findViewById(R.id.upBtn);
        // Finds the current id in nodelist and moves to the previous node, reloading with the same
        // month rule as initData; on the first node, or when id is not in the list, nothing
        // happens.
        upbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(nodelist!=null){
                    for(int i=0; i<nodelist.size(); i++){
                        NodeVO node=nodelist.get(i);
                        if(node.getNodeid().equals(id)){
                            if(i-1>=0){
                            	id=nodelist.get(i-1).getNodeid();
                            	dachenglv.setText(nodelist.get(i-1).getNodename());
                            	ReachedRateAnalysisProvider rrap = new ReachedRateAnalysisProvider(
                    					OnlyChartReachedRateActivity.this, handler);
                    			progressDlg.show();
                    			if (getResources().getString(R.string.current_month).equals(date)) {
                    				rrap.getReachedRateAnalysis(url, dateNow, id);
                    			}else {
                    				rrap.getReachedRateAnalysis(url, date, id);
                    			}
                    			return;
                            }
                            
                        }
                    }
                }
                
            }
        });
        
        //往下点击事件
        downbtn=(ImageView) findViewById(R.id.downBtn);
        // Same as the up arrow but moves to the next node, doing nothing on the last one.
        downbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(nodelist!=null){
                    for(int i=0; i<nodelist.size(); i++){
                        NodeVO node=nodelist.get(i);
                        if(node.getNodeid().equals(id)){
                            if(i+1<nodelist.size()){
                            	id=nodelist.get(i+1).getNodeid();
                            	dachenglv.setText(nodelist.get(i+1).getNodename());
                            	ReachedRateAnalysisProvider rrap = new ReachedRateAnalysisProvider(
                    					OnlyChartReachedRateActivity.this, handler);
                    			progressDlg.show();
                    			if (getResources().getString(R.string.current_month).equals(date)) {
                    				rrap.getReachedRateAnalysis(url, dateNow, id);
                    			}else {
                    				rrap.getReachedRateAnalysis(url, date, id);
                    			}
                    			return;
                            }
                            
                        }
                    }
                }
            }
        });
        
		dachenglv = (TextView) findViewById(R.id.dachenglv);
		nodeTextView = (TextView) findViewById(R.id.node);
		nodeTextView.setVisibility(View.GONE);
		visitRateText = (TextView) findViewById(R.id.visitrate);
		totalRateText = (TextView) findViewById(R.id.zongdachenglv);
		actualVisit = (TextView) findViewById(R.id.actualvisit);
		planVisit = (TextView) findViewById(R.id.planvisit);
		zongdachenglvleft = (TextView) findViewById(R.id.zongdachenglvleft);
		planvisitq = (TextView) findViewById(R.id.planvisitq);
		visitrateq = (TextView) findViewById(R.id.visitrateq);
		actualvisitq = (TextView) findViewById(R.id.actualvisitq);
		l = (LinearLayout) findViewById(R.id.visitchart);
		//获得传过来的intent中的数据
		Intent intent = getIntent();
		// These extras must be present: id and nodelist drive the requests and arrows, and date is
		// compared against the current-month label.
		id = intent.getStringExtra("id");
		nodelist = (ArrayList<NodeVO>) intent.getSerializableExtra("nodelist");
		date=intent.getStringExtra("date");
		title.setText(date);
		dachenglv.setText(intent.getStringExtra("name"));
	}
	/**
	 * Depth-first search of the view tree that returns the first DatePicker found, or null when
	 * there is none or group is null.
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
	
	/**
	 * 展示VO对象中的数据(除了第一个总达成率和拜访达成率字符需要本地读取外,其他都是从webservice上拿到的)
	 *
	 * @param map
	 */
	@SuppressWarnings("deprecation")
	private void updateUI(Map map) {
		// A missing "reachedrate" entry, as may happen on the error codes, takes the no-data path.
		ReachedRateAnalysisVO data = (ReachedRateAnalysisVO) map.get("reachedrate");
		if (data == null) {
			showNoDataView();
		} else {
			zongdachenglvleft.setText(getResources().getString(
					R.string.reachedRate));
			totalRateText.setText(data.getRate());
			String rate = data.getRate();
			// The rate is expected to be a number followed by one suffix character: "75%" becomes
			// 75 and stays black, and "59.5%" becomes 59.5 and turns red. A value without a
			// numeric prefix would make Double.valueOf throw NumberFormatException.
			if (data.getRate() != null && !rate.equals("")) {
				rate = rate.trim();
				String str = rate.substring(0, rate.length() - 1);
				Double rateInt = Double.valueOf(str);
				if (rateInt < 60) {
					totalRateText.setTextColor(Color.RED);
				} else {
					totalRateText.setTextColor(Color.BLACK);
				}
			}
			String target = data.getTargetcount();
			String actual = data.getActualcount();
			String plan = data.getPlancount();
			
			// The largest of the three counts gets the full bar width (MATCH_PARENT), and
			// the other two are scaled to l's width. For example, with target 200, actual 150,
			// plan 100 and l 400 px wide, actual gets 300 px and plan gets 200 px. On a tie,
			// target is checked first, then actual. If l has not been laid out yet, its width is
			// 0, so every scaled bar gets width 0 and its number moves to the side label.
			Double maxCount = getMaxCount(target, actual, plan);
			// When all three counts are empty, maxCount is 0 and none of these branches match, so
			// the bars keep their previous widths and text.
			if (target!=null&&!target.equals("")&&Double.valueOf(target).equals(maxCount)) {
				visitRateText.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
				visitRateText.setText(target);
				visitrateq.setVisibility(View.GONE);
				// 设置相应的布局大小
				// 设置实际
				double dtemp1 = parseCount(actual)/maxCount;
				int width = (int) (l.getWidth() * dtemp1);
				actualVisit.getLayoutParams().width = width;
				actualVisitMinShow(width,actual);
				// 设置计划
				
				double dtemp2 = parseCount(plan)/maxCount;
				int width2 = (int) (l.getWidth() * dtemp2);
				planVisit.getLayoutParams().width = width2;
				planVisitMinShow(width2, plan);
			} else if (actual!=null&&!actual.equals("")&&Double.valueOf(actual).equals(maxCount)) {
				actualVisit.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
				actualVisit.setText(actual);
				actualvisitq.setVisibility(View.GONE);
				// 设置相应的布局大小
				// 设置目标
				double dtemp1 = parseCount(data.getTargetcount())/maxCount;
				int width = (int) (l.getWidth() * dtemp1);
				visitRateText.getLayoutParams().width = width;
				visitRateTextMinShow(width, target);
				// 设置计划
				double dtemp2 = parseCount(data.getPlancount())/maxCount;
				int width2 = (int) (l.getWidth() * dtemp2);
				planVisit.getLayoutParams().width = width2;
				planVisitMinShow(width2, plan);
			} else if (plan!=null&&!plan.equals("")&&Double.valueOf(plan).equals(maxCount)) {
				planVisit.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
				planVisit.setText(plan);
				planvisitq.setVisibility(View.GONE);
				// 设置相应的布局大小
				// 设置目标
				double dtemp1 = parseCount(data.getTargetcount())/maxCount;
				int width = (int) (l.getWidth() * dtemp1);
				visitRateText.getLayoutParams().width = width;
				visitRateTextMinShow(width, target);
				// 设置实际
				double dtemp2 = parseCount(data.getActualcount())/maxCount;
				int width2 = (int) (l.getWidth() * dtemp2);
				actualVisit.getLayoutParams().width = width2;
				actualVisitMinShow(width2, actual);
			}
			// The widths were changed on the existing LayoutParams objects, which does not trigger
			// a new layout by itself, so each bar is asked to relayout.
			visitRateText.requestLayout();
			actualVisit.requestLayout();
			planVisit.requestLayout();
		}
	}

	/**
	 * Bars narrower than 45 px get no text, and the count moves to the side label: a 40 px bar
	 * shows its number beside it, while a 45 px bar shows it inside.
	 */
	private void visitRateTextMinShow(int width, String target){
		if (width<45) {
			visitRateText.setText("");
			visitrateq.setVisibility(View.VISIBLE);
			visitrateq.setText(target);
		} else {
			visitRateText.setText(target);
			visitrateq.setVisibility(View.GONE);
		}
	}
	
	private void actualVisitMinShow(int width, String actual){
		if (width<45) {
			actualVisit.setText("");
			actualvisitq.setVisibility(View.VISIBLE);
			actualvisitq.setText(actual);
		} else {
			actualVisit.setText(actual);
			actualvisitq.setVisibility(View.GONE);
		}
	}
	
	private void planVisitMinShow(int width, String plan){
		if (width<45) {
			planVisit.setText("");
			planvisitq.setVisibility(View.VISIBLE);
			planvisitq.setText(plan);
		} else {
			planVisit.setText(plan);
			planvisitq.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Collects only the non-empty counts and keeps the largest, starting from 0, so negative or
	 * all-empty counts give 0; with target "200", actual "" and plan "100" it returns 200.
	 */
	private double getMaxCount(String target,String actual,String plan) {
		List<Double> countArray = new ArrayList<Double>();
		double maxCount = 0;
		if (target!=null&&!"".equals(target)) {
			countArray.add(Double.valueOf(target));
		}
		if (actual!=null&&!"".equals(actual)) {
			countArray.add(Double.valueOf(actual));
		}
		if (plan!=null&&!"".equals(plan)) {
			countArray.add(Double.valueOf(plan));
		}
		for	(Double d : countArray) {
			if (d>maxCount) {
				maxCount=d;
			}
		}
		return maxCount;
	}

	private void showNoDataView() {
	}

	/**
	 * Null or empty counts become 0, which gives that bar a width of 0 and sends its number to the
	 * side label.
	 */
	private double parseCount(String count) {
		return (count == null || "".equals(count)) ? 0 : Double.valueOf(count);
	}
	/**
	 * Non-static inner class so onDateChanged can read dateNow and mDialog from the activity.
	 */
	class CustomerDatePickerDialog extends DatePickerDialog{   
	       public CustomerDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {   
	            super(context, callBack, year, monthOfYear, dayOfMonth);   
	       }   
	        
	       // 不允许选择晚于当前月份的日期
	       @Override   
	       public void onDateChanged(DatePicker view, int year, int month,int day) {  
	    	    // Keeps the picker from moving past dateNow's month. A year after dateNow's year
	    	    // is set back to that year, keeping the chosen month unless it is later than
	    	    // dateNow's month. Within that year, a later
	    	    // month is set back to dateNow's month. The title is updated only when the
	    	    // selection is kept.
	    	    SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM");
				// If dateNow cannot be parsed, both limits stay 0 and the comparisons below use
				// year 0.
				int yearTemp = 0;
				int monthTemp = 0;
				Date dateTemp = null;
				try {
					dateTemp = dateformat.parse(dateNow);
					Calendar cal = Calendar.getInstance();
	    	    	cal.setTime(dateTemp);
	    	    	yearTemp = cal.get(Calendar.YEAR);
	    	    	monthTemp = cal.get(Calendar.MONTH);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if(year > yearTemp) {
	    	    	view.init(yearTemp, Math.min(month, monthTemp), day, this);
	    	    }else if(year == yearTemp){
	    	    	if (month > monthTemp) {
	    	    		view.init(yearTemp, monthTemp, day, this);
					}else {
						view.init(year, month, day, this);
						// Title format matches the one set in onClick: year, the year word,
						// month+1, then the month word.
						mDialog.setTitle(String.valueOf(year)+getResources().getString(wa.android.salesorder.R.string.year)+(month + 1)+getResources().getString(wa.android.salesorder.R.string.month));
					}
	    	    } else {
	    	    	view.init(year, month, day, this); 
		    	    mDialog.setTitle(String.valueOf(year)+getResources().getString(wa.android.salesorder.R.string.year)+(month + 1)+getResources().getString(wa.android.salesorder.R.string.month));
	    	    }
	    	    
	       }     
	        
	   } 
}
