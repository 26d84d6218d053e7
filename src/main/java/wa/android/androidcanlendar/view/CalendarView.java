/*
 * Draws a collapsible month calendar: a header panel with seven weekday labels sits above a scroll
 * view that holds three month pages (previous, current and next), and the panel height slides
 * between a collapsed and an expanded size. A Timer fires every millisecond on its own thread and
 * only posts messages to a Handler. The Handler grows or shrinks the panel by one pixel per tick,
 * and it asks the scroll view to re-snap while a location change is pending. The scroll view calls
 * back through onLongScroll, onLocationChanged, onAutoLocationCompleted and onAreaClick, and
 * onLongScroll moves the far page to the other end so the content keeps three pages. Each panel
 * height maps to a scroll offset through pace, and selections and the month in view are reported
 * to an onCalenderItemClickListener.
 */
package wa.android.androidcanlendar.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import wa.android.module.nc631.yh.R;

/**
 * Listens to touches on the header panel and to page-sized scrolls of the month scroll view.
 */
public class CalendarView extends LinearLayout implements View.OnTouchListener, ControllableScrollView.onLongScrollListener {

	/**
	 * Settled state: set true when the expand animation reaches HEADER_HEIGHT_SHOW and false when
	 * collapse reaches HEADER_HEIGHT_HIDE; taps and touches branch on it.
	 */
	private boolean isShow = true;
	/**
	 * Expanded header height; starts at 0.6 of the screen width and is reset to weekday row plus
	 * month height when a snap completes with a different value.
	 */
	private int HEADER_HEIGHT_SHOW;
	/**
	 * Collapsed header height, 0.2 of the screen width; the lower bound of drags and animation.
	 */
	private int HEADER_HEIGHT_HIDE;
	private int UNIT_WIDTH;
	private int UNIT_HEIGHT;
	private int WEEKTEXT_HEIGHT;
	private int BOTTOMEMPTY_HEIGHT;
	/**
	 * Ticks every millisecond; cancelled and nulled on detach, rebuilt on attach.
	 */
	private Timer timer;
	
	private TimerTask oneMilSec;
	/**
	 * While false, each tick posts message 0 and the panel moves one pixel; both animation ends
	 * set it back to true.
	 */
	private boolean timerPaused = true;
	/**
	 * Direction the animation is heading, read by message 0, as opposed to isShow, which records
	 * where it has arrived.
	 */
	private boolean isShowing = true;
	/**
	 * Reused layout params of calendarPanel; only the height is changed.
	 */
	private LayoutParams params;
	private int calendarPanelHeight;
	private boolean locationChanged = false;	//不是锁,只是记录状态.
	private boolean locationChangeComplete = true;	
	private boolean scrollStart = false;
	/**
	 * Pixels of scroll per pixel of header shrink: the chosen row's Y divided by SHOW minus HIDE,
	 * so a full collapse scrolls exactly chosenY past the top page.
	 */
	private float pace;
	/**
	 * Raw screen Y of the last ACTION_DOWN; base for the drag height and for the 50 px swipe test.
	 */
	private int rawPointY = 0;
	/**
	 * When true, the following ACTION_UP starts no animation.
	 */
	private boolean doNotMove = true;
	private GestureDetector gd1 = null;
	/**
	 * Created on the constructing thread, so the timer thread hands all view changes over to it.
	 */
	private Handler handler;
	private RelativeLayout calendarPanel;
	private ControllableScrollView calendarContentScrollView;
	private RelativeLayout calendarContent;
	private Context context;
	private MonthlyCalendarView bottomMonthView;
	private MonthlyCalendarView topMonthView;
	private MonthlyCalendarView middleMonthView;
	/**
	 * Height of the page above the visible one; added to each scroll offset so scrolling starts
	 * below it.
	 */
	private int topMonthHeight;
	
	private int year;
	private int day;
	private int month;
	private onCalenderItemClickListener mListener;
	private float resolutionWidth;
	
	public CalendarView(Context context) {
		super(context);
		this.context=context;
		LayoutInflater.from(context).inflate(R.layout.layout_calendarview, this,
				true);
		initData();
		initView();

	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.layout_calendarview, this,
				true);
		initData();
		initView();
	}
	
	public boolean isShowing() {
		return isShowing;
	}
	public void setShowing(boolean isShowing) {
		this.isShowing = isShowing;
	}

	
	public void setOnCalendarItemClickListener(onCalenderItemClickListener listener) {
		this.mListener = listener;
	}
	/**
	 * Only stores the values; pages are built from year and month in generateCalendar, so call
	 * resetAll afterwards for the date to show.
	 */
	public void setDate(int year,int month,int day){
		this.year = year;
		this.month = month;
		this.day = day;
		
	}

	/**
	 * Drops all pages and rebuilds the three around the stored year and month.
	 */
	public void resetAll() {
		calendarContent.removeAllViews();
		generateCalendar();
	}

	/**
	 * Called by the scroll view after it scrolls past a whole page. With isUp, the bottom page is
	 * reused as the month before the top page; otherwise the top page becomes the month after the
	 * bottom page. Then the three references rotate, the listener gets the new middle month, and
	 * the scroll view gets the new heights and re-snaps.
	 */
	@Override
	public void onLongScroll(boolean isUp) {
		if (isUp) {
			int month = topMonthView.getMonth();
			int year = topMonthView.getYear();
			MonthlyCalendarView convertView = bottomMonthView;
			//根据需求调整位置及月份
			calendarContent.removeView(convertView);
			int id;
			if (month == 0) {
				convertView.setMonth(year-1,11);
				// Ids are year*13+month, which stays unique because month is below 13; for month 0
				// of year y the new page gets (y-1)*13+11 and is pinned to the parent top so the
				// old top page can sit BELOW it.
				id = (year-1)*13+11;
			} else {
				convertView.setMonth(year,month-1);
				id = year*13+month-1;
			}
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, convertView.getMonthHeight());
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			convertView.setId(id);
			calendarContent.addView(convertView,params);
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, topMonthView.getMonthHeight());
			params1.addRule(RelativeLayout.BELOW, id);
			// The former top page now hangs below the new one instead of the parent top.
			topMonthView.setLayoutParams(params1);
			//更新变量
			bottomMonthView = middleMonthView;
			middleMonthView = topMonthView;
			topMonthView = convertView;
			topMonthHeight = topMonthView.getMonthHeight();
			//更新用户端信息
			mListener.onMonthNow(middleMonthView.getYear(), middleMonthView.getMonth());
			//通知控制器更新重新锁定
			calendarContentScrollView.setHeight(topMonthView.getMonthHeight(), middleMonthView.getMonthHeight(), bottomMonthView.getMonthHeight());
			calendarContentScrollView.reLocate(true);
			calendarContentScrollView.setReady();
			// Recompute pace for the new middle page's chosen row.
			float y = middleMonthView.getChosenY();
			float z = HEADER_HEIGHT_SHOW - HEADER_HEIGHT_HIDE;
			pace = y / z;
		} else {
			int month = bottomMonthView.getMonth();
			int year = bottomMonthView.getYear();
			MonthlyCalendarView convertView = topMonthView;
			//根据需求调整位置及月份
			calendarContent.removeView(convertView);
			// With the top page removed, the middle page takes over the parent-top rule, since its
			// old BELOW anchor is gone.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, middleMonthView.getMonthHeight());
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			middleMonthView.setLayoutParams(params);
			int id;
			if (month == 11) {
				convertView.setMonth(year+1, 0);
				id = (year+1)*13 + 0;
			}
			else {
				convertView.setMonth(year,month+1);
				id = year*13 +month+1;
			}
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, convertView.getMonthHeight());
			// Anchored below the bottom page, whose id is year*13+month from the values read
			// above; for month 11 of year y the new page shows month 0 of y+1 with id (y+1)*13.
			params1.addRule(RelativeLayout.BELOW, year*13+month);
			convertView.setId(id);
			calendarContent.addView(convertView,params1);
			//更新变量
			topMonthView = middleMonthView;
			middleMonthView = bottomMonthView;
			bottomMonthView = convertView;
			topMonthHeight = topMonthView.getMonthHeight();
			float y = middleMonthView.getChosenY();
			float z = HEADER_HEIGHT_SHOW - HEADER_HEIGHT_HIDE;
			pace = y / z;
			//更新用户端信息
			mListener.onMonthNow(middleMonthView.getYear(), middleMonthView.getMonth());
			//通知控制器更新重新锁定
			calendarContentScrollView.setHeight(topMonthView.getMonthHeight(), middleMonthView.getMonthHeight(), bottomMonthView.getMonthHeight());
			calendarContentScrollView.reLocate(false);
			calendarContentScrollView.setReady();
		}
		
	}

	/**
	 * Raises the flag the timer polls: each tick then posts message 1, and autoRelocate runs until
	 * onAutoLocationCompleted clears it.
	 */
	@Override
	public void onLocationChanged() {
		locationChanged = true;
	}

	/**
	 * Called when the scroll view settles; height is the height of the month page now in view, and
	 * position 2 reports that month. If the expanded header no longer equals weekday row plus that
	 * height, the new target is stored and the timer unpaused, so message 0 moves the panel one
	 * pixel per tick toward it, with scrollStart making each step scroll before resizing.
	 */
	@Override
	public void onAutoLocationCompleted(int height, int position) {
		locationChanged = false;
		if (position == 2) {
			mListener.onMonthNow(middleMonthView.getYear(), middleMonthView.getMonth());
		}
		isShowing = true;
		if (HEADER_HEIGHT_SHOW != WEEKTEXT_HEIGHT+height) {
			HEADER_HEIGHT_SHOW = WEEKTEXT_HEIGHT +height;
			timerPaused = false;
			float y = middleMonthView.getChosenY();
			float z = HEADER_HEIGHT_SHOW - HEADER_HEIGHT_HIDE;
			pace = y / z;
			scrollStart = true;
		}
	}

	/**
	 * Handles a tap at X,Y on the visible page; setChosen returns the day number under the point
	 * and is called again for each test.
	 */
	@Override
	public void onAreaClick(int X, int Y) {
		
			Calendar calendar = Calendar.getInstance();
			// maxDay comes from the month shown on the middle page. Taps on cells whose day number
			// falls outside 1..maxDay are ignored.
			calendar.set(middleMonthView.getYear(), middleMonthView.getMonth(), 1);   //新建日历对象.设置为对应月份的1号
			int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH); //返回当前月份的最大天数
			if (isShow) {
				if (middleMonthView.setChosen(X, Y)>maxDay) {
				}else if (middleMonthView.setChosen(X, Y)<1) {			
				}else {
					// Expanded: drop the old mark, mark and report the new day, and recompute pace
					// so a later collapse scrolls to the new row.
					middleMonthView.clearChosen();
					mListener.onCalenderItemClick(middleMonthView.setChosen(X, Y));
					float y = middleMonthView.getChosenY();
					float z = HEADER_HEIGHT_SHOW - HEADER_HEIGHT_HIDE;
					pace = y / z;
					scrollStart = true;
				}
			} else {
				if (middleMonthView.setChosen(X, Y)>maxDay) {
				}else if (middleMonthView.setChosen(X, Y)<1) {			
				}else {
					// Collapsed: passes the current chosen Y so the selection stays on the one row
					// still visible.
					mListener.onCalenderItemClick(middleMonthView.setChosen(X, middleMonthView.getChosenY()));
					//以下两行关系动画。慎修改
					scrollStart = false;
				}
			
			}
		
	}

	//用于初始化程序所有变量
	private void initData() {
		// All sizes derive from the display width; for 720 px that gives SHOW 432, HIDE 144, unit
		// 102, weekday row 45 and bottom gap 27.
		this.resolutionWidth=((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		HEADER_HEIGHT_SHOW = (int) (resolutionWidth * 0.6);
		HEADER_HEIGHT_HIDE = (int) (resolutionWidth * 0.2);
		UNIT_WIDTH = (int) (resolutionWidth / 7);
		UNIT_HEIGHT = (int) (resolutionWidth / 7);
		WEEKTEXT_HEIGHT = (int) (resolutionWidth * 0.0625);
		BOTTOMEMPTY_HEIGHT = (int) (resolutionWidth * 0.0375) ;
		calendarPanelHeight = HEADER_HEIGHT_SHOW;
		Calendar calendar = Calendar.getInstance();
		// No-op default, so callbacks fired before a listener is set do nothing.
		this.mListener = new onCalenderItemClickListener() {
			
			@Override
			public void onMonthNow(int year, int month) {
				
			}
			
			@Override
			public void onCalenderItemClick(int day) {
				
			}
		};
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DATE);
		params = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				HEADER_HEIGHT_SHOW);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0: // 日历需要伸缩
					if (isShowing) { //如果处于全显示状态
						// Expanding: grow while below the target and shrink while above it. A
						// panel at 500 with SHOW 432 shrinks to 432; on the next tick
						// increaseCalendarPanelHeight finds it not below SHOW and pauses the
						// timer.
						if (calendarPanelHeight <= HEADER_HEIGHT_SHOW) {
							increaseCalendarPanelHeight();
						} else {
							decreaseCalenderPanelHeight();
						}
					} else { //处于完全折叠状态
						decreaseCalenderPanelHeight();
					}
					break;
				case 1: // 日历需要重新定位
					calendarContentScrollView.autoRelocate();
					break;
				}

			}
		};

		oneMilSec = new TimerTask() {

			@Override
			public void run() {
				// Runs on the timer thread, so it only posts messages and the handler does the
				// view work.
				if (!timerPaused)
					handler.sendEmptyMessage(0);
				if (locationChanged) {
					handler.sendEmptyMessage(1);
				}
			}
		};
		timer = new Timer(); //建立独立的计时器
		// With a 1 ms period, the animation moves one pixel per tick.
		timer.scheduleAtFixedRate(oneMilSec, 0, 1);
	}

	//针对所有视图的初始化
	private void initView() {
		calendarPanel = (RelativeLayout) findViewById(R.id.layout_calendarview_calendar_panel);
		// Labels start with Monday in column 0; each sits UNIT_WIDTH*i from the left, as wide as a
		// day cell.
		for (int i = 0; i < 7; i++) {
			TextView textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			switch (i) {
			case 0:
				textView.setText(context.getString(wa.android.salesorder.R.string.monday));
				break;
			case 1:
				textView.setText(context.getString(wa.android.salesorder.R.string.tuesday));
				break;
			case 2:
				textView.setText(context.getString(wa.android.salesorder.R.string.wednesday));
				break;
			case 3:
				textView.setText(context.getString(wa.android.salesorder.R.string.thursday));
				break;
			case 4:
				textView.setText(context.getString(wa.android.salesorder.R.string.friday));
				break;
			case 5:
				textView.setText(context.getString(wa.android.salesorder.R.string.saturday));
				break;
			case 6:
				textView.setText(context.getString(wa.android.salesorder.R.string.sunday));
				break;
			}
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25);
			textView.setTextColor(0xaf000000);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					UNIT_WIDTH,
					WEEKTEXT_HEIGHT);
			//以下两行很重要不能随意修改
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.leftMargin = UNIT_WIDTH * i;   //总是设置为宽度的倍数
			calendarPanel.addView(textView, params);  //星期因此被加在了整个主页面上
		}

		calendarPanel.setOnTouchListener(this);  //注意这里的主页面是星期的主面
		calendarContentScrollView = (ControllableScrollView) findViewById(R.id.layout_calendarview_calendar_scrollpanel);
		calendarContentScrollView.setScrollMode(true); 
		calendarContentScrollView.setOnLongScrollListener(this); //监听器监听在这个控制滚动视图上
		calendarContent = (RelativeLayout) findViewById(R.id.layout_calendarview_calendardetail);
		generateCalendar();
	}

	/**
	 * Builds pages for the month before, the stored month and the month after, each anchored BELOW
	 * the previous one's id, and wraps the year at months 0 and 11.
	 */
	private void generateCalendar() {
		//生成上一个月的日历页
		MonthlyCalendarView view = new MonthlyCalendarView(context,UNIT_HEIGHT);
		int toph;
		int id;
		if (month != 0) {
			toph =view.setMonth(year,month-1);
			id = year*13+month-1;
			view.setId(id);
		} else {
			id = (year-1)*13 + 11;
			toph = view.setMonth(year-1, 11);
			view.setId(id);
		}
		topMonthHeight = toph;
		topMonthView = view;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,toph);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		calendarContent.addView(view,params);

		//生成当前月的日历页
		MonthlyCalendarView view1 = new MonthlyCalendarView(context,UNIT_HEIGHT);
		view1.setId(year*13+month);
		int midh = view1.setMonth(year,month);
		middleMonthView = view1;
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,midh);
		params1.addRule(RelativeLayout.BELOW,id);
		calendarContent.addView(view1,params1);
		
		//生成下一个月的日历页
		view = new MonthlyCalendarView(context,UNIT_HEIGHT);
		int both;
		if (month != 11) {
			id = year*13 + month+1;
			both=view.setMonth(year, month+1);
			view.setId(id);
		} else {
			id = (year+1)*13 + 0;
			both = view.setMonth(year+1, 0);
			view.setId(id);
		}
		bottomMonthView = view;
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,both);
		params2.addRule(RelativeLayout.BELOW,year*13+month);
		calendarContent.addView(view,params2);
		// Posted so the scroll runs after layout; an offset of toph puts the current month at the
		// top.
		final int i = toph;
		calendarContentScrollView.setHeight(toph,midh,both);
		calendarContentScrollView.post(new Runnable() {
			
			@Override
			public void run() {
				calendarContentScrollView.scrollTo(0, i);
				
			}
		});
		
		
		float y = middleMonthView.getChosenY();
		float z = HEADER_HEIGHT_SHOW - HEADER_HEIGHT_HIDE;
		pace = y / z;
		
		// Fits the expanded header to the current month's height through onAutoLocationCompleted,
		// which also reports the month.
		if (middleMonthView.getHeight()!=HEADER_HEIGHT_SHOW && isShow) {
			onAutoLocationCompleted(middleMonthView.getMonthHeight(), 2);
		}
	}

	/**
	 * Applies header height h and scrolls to (SHOW-h)*pace+topMonthHeight. With SHOW 432, HIDE 144
	 * and chosenY 204, pace is 204/288, so at h=144 the offset is 204 plus the top page height and
	 * the chosen row reaches the top. A change not smaller than the display height is ignored.
	 */
	private void setCalendarPanelHeight(int h) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight();
		if (Math.abs(calendarPanelHeight - h) < height) {
			calendarPanelHeight = h;
			params.height = h;
			calendarPanel.setLayoutParams(params);
			calendarContentScrollView.scrollTo((int) ((HEADER_HEIGHT_SHOW-h)*pace + topMonthHeight));
		}
	}

	/**
	 * Same offset and guard, but the scroll is applied before the height change; used while
	 * scrollStart is set.
	 */
	private void setCalendarPanelHeightWithOutScroll(int h) {
		calendarContentScrollView.scrollTo((int) ((HEADER_HEIGHT_SHOW-h)*pace + topMonthHeight));
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight();
		if (Math.abs(h - calendarPanelHeight) < height) {
			calendarPanelHeight = h;
			params.height = h;
			calendarPanel.setLayoutParams(params);
		}
	}

	/**
	 * One-pixel step toward SHOW; once there, it turns scroll mode on, marks the panel expanded
	 * and pauses the timer.
	 */
	private void increaseCalendarPanelHeight() {

		if (calendarPanelHeight < HEADER_HEIGHT_SHOW) {
			if (scrollStart) {
				setCalendarPanelHeightWithOutScroll(calendarPanelHeight+1);
			}
			else {
				setCalendarPanelHeight(calendarPanelHeight + 1);  //日期框高度
			}
		} else {
			calendarContentScrollView.setScrollMode(true);
			isShow = true;
			timerPaused = true;
		}
	}

	/**
	 * Same tap logic as onAreaClick, but the day limit comes from the stored year and month rather
	 * than the middle page.
	 */
	private void setCalendarData(int X, int Y) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month, 1);   //新建日历对象.设置为对应月份的1号
		int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH); //返回当前月份的最大天数
		if (isShow) {
			if (middleMonthView.setChosen(X, Y)>maxDay) {
			}else if (middleMonthView.setChosen(X, Y)<1) {			
			}else {
				middleMonthView.clearChosen();
				mListener.onCalenderItemClick(middleMonthView.setChosen(X, Y));
				float y = middleMonthView.getChosenY();
				float z = HEADER_HEIGHT_SHOW - HEADER_HEIGHT_HIDE;
				pace = y / z;
				scrollStart = true;
			}
		} else {
			if (middleMonthView.setChosen(X, Y)>maxDay) {
			}else if (middleMonthView.setChosen(X, Y)<1) {			
			}else {
				mListener.onCalenderItemClick(middleMonthView.setChosen(X, middleMonthView.getChosenY()));
				//以下两行关系动画。慎修改
				scrollStart = false;
			}
		}
	}

	/**
	 * One-pixel step toward HIDE; once there, it turns scroll mode off, marks the panel collapsed,
	 * clears scrollStart and pauses the timer.
	 */
	private void decreaseCalenderPanelHeight() {
		if (calendarPanelHeight > HEADER_HEIGHT_HIDE) {
			if (scrollStart) {
				setCalendarPanelHeightWithOutScroll(calendarPanelHeight-1);
			}
			else {
				setCalendarPanelHeight(calendarPanelHeight - 1);
			}
		} else {
			calendarContentScrollView.setScrollMode(false);
			isShow = false;
			if (scrollStart) {
				scrollStart = false;
			}
			timerPaused = true;
		}
	}

	// 向下滑动后,所有日历展开
	private void showAllCalender() {
		isShowing = true;
		float y = middleMonthView.getChosenY();
		float z = HEADER_HEIGHT_SHOW - HEADER_HEIGHT_HIDE;
		pace = y / z;
		timerPaused = false; // 打开计时器
	}

	// 向上滑动后,所有日历折叠
	public void hideAllCalender() {
		isShowing = false;
		float y = middleMonthView.getChosenY();
		float z = HEADER_HEIGHT_SHOW - HEADER_HEIGHT_HIDE;
		pace = y / z;
		timerPaused = false;
	}

	/**
	 * The timer already exists from construction; after a detach has cancelled it, a new task and
	 * timer are made here, because a cancelled Timer cannot be scheduled again.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (timer == null) {
			oneMilSec = new TimerTask() {

				@Override
				public void run() {
					if (!timerPaused)
						handler.sendEmptyMessage(0);
					if (locationChanged) {
						handler.sendEmptyMessage(1);
					}
				}
			};
			timer = new Timer();
			timer.scheduleAtFixedRate(oneMilSec, 0, 1);
		}
	}

	/**
	 * Stops the ticks and drops queued messages so nothing resizes the detached view.
	 */
	@Override
	protected void onDetachedFromWindow() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		handler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return gd1 != null && gd1.onTouchEvent(ev);
	}

	/**
	 * Header drag: the height follows the finger upward from HIDE, clamped to HIDE..SHOW. On
	 * release, a move over 50 px against the current state flips it, and a shorter move animates
	 * back.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			rawPointY = (int) event.getRawY();
			if (v.getId() == R.id.layout_calendarview_calendar_panel) {
				if (isShow) {
					doNotMove = true;
				} else {
					doNotMove = false;
					return true;
				}
			} else if (v.getId() == R.id.layout_calendarview_schedule_panel) {
				if (isShow) {
					doNotMove = false;
					return true;
				} else {
					doNotMove = true;
				}
			} else {
				return true;
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (v.getId() == R.id.layout_calendarview_calendar_panel) {
				// Pressed at raw Y 300 and moved to 400 with HIDE 144, this gives a height of 244.
				int height = (int) event.getRawY() + HEADER_HEIGHT_HIDE
						- rawPointY;
				if (height > HEADER_HEIGHT_HIDE && height < HEADER_HEIGHT_SHOW) {
					setCalendarPanelHeight(height);
				} else if (height <= HEADER_HEIGHT_HIDE) {
					setCalendarPanelHeight(HEADER_HEIGHT_HIDE);
				} else {
					setCalendarPanelHeight(HEADER_HEIGHT_SHOW);
				}
				return true;
			} else if (v.getId() == R.id.layout_calendarview_schedule_panel) {
				int height = HEADER_HEIGHT_SHOW + (int) event.getRawY()
						- rawPointY;
				if (height < HEADER_HEIGHT_SHOW && height > HEADER_HEIGHT_HIDE) {
					setCalendarPanelHeight(HEADER_HEIGHT_SHOW);// 在最上面，所以从HEADER_HEIGHT_SHOW开始展开
				} else if (height < HEADER_HEIGHT_HIDE) {
					setCalendarPanelHeight(HEADER_HEIGHT_HIDE);
				} else {
					setCalendarPanelHeight(HEADER_HEIGHT_SHOW);
				}
				return true;
			}

		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// doNotMove is false only after an ACTION_DOWN that returned true, so only such
			// presses start an animation here.
			if (!doNotMove) {
				if (isShow) {
					// Expanded: an upward move of more than 50 px collapses the panel, and
					// anything less springs it back open.
					if (rawPointY - event.getRawY() > 50) {
						hideAllCalender();
					} else {
						showAllCalender();
					}
				} else {
					if (event.getRawY() - rawPointY > 50) {
						showAllCalender();
					} else {
						hideAllCalender();
					}
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Clears the marks on the outer pages and passes day to the middle page's clearData.
	 */
	public void clearData(int day) {

		topMonthView.clearData();
		bottomMonthView.clearData();
		middleMonthView.clearData(day);
		
	}
	/**
	 * Marks day on the middle page.
	 */
	public void setDayBg(int day){
		
		middleMonthView.setChosen(day);
	}
	//外部可监听的回调函数
	public interface onCalenderItemClickListener{
		/**
		 * 回调函数,当点击日历中的每一天时调用
		 * @param day 点击的日期
		 */
		public void onCalenderItemClick(int day);
		/**
		 * 回调函数,当日历今日移动时触发
		 * @param year 年份
		 * @param month 月份
		 */
		public void onMonthNow(int year,int month);
	}
	
}
