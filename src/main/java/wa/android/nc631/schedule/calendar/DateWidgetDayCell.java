/*
 * Draws one day cell of the calendar. It wraps an inflated day-item layout whose text views show
 * the day number, a has-schedule dot, a selection circle and a today circle. Touches go first to a
 * GestureDetector, whose fling handler tells the owning DateCalendarView to change month or
 * unhide. Other touches are tracked by hand, and a release close to the press calls the
 * OnItemClick listener. The context must be an Activity, because the constructor and the fling
 * handler both cast it.
 */
package wa.android.nc631.schedule.calendar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import wa.android.module.nc631.yh.R;

/**
 * <p>
 * Descript:日期cell
 * </p>
 */
public class DateWidgetDayCell extends LinearLayout{
	/**
	 * 日期点击调用事件
	 */
	public interface OnItemClick {
		/**
		 * Receives the cell that was tapped or activated by key.
		 */
		void OnClick(DateWidgetDayCell v);
	}
	/**
	 * Pixel threshold used by onFling for both vertical and horizontal travel. The constructor
	 * replaces it with 20dp scaled to the screen.
	 */
	private int verticalMinDistance = 20;
	/**
	 * At zero, any non-zero vertical speed passes the velocity test.
	 */
	private int minVelocity         = 0;
	private OnItemClick itemClick   = null;
	private Paint pt                = new Paint();
	private RectF rect              = new RectF();
	private String sDate            = "";
	private int iDateYear           = 0;
	/**
	 * getDate passes this straight to Calendar.MONTH, so it counts from 0.
	 */
	private int iDateMonth          = 0;
	private int iDateDay            = 0;
	private boolean bSelected       = false;
	private boolean bIsActiveMonth  = false;
	private boolean bToday          = false;
	private boolean bTouchedDown    = false;
	private boolean bHoliday        = false;
	private boolean hasRecord       = false;
	/**
	 * Raw screen Y positions of the last press and release. The gap between them decides whether a
	 * release counts as a tap.
	 */
	private int startY              = 0;
	private int endY                = 0;
	private int length              = 0;
	private Context context;
	private LinearLayout cellLayout;
	/** 有日程标识,刷新后标识消失 */
	private TextView point;
	/** 日期 */
	private TextView date;
	/** 选中背景 */
	private TextView circle;
	/** 今日背景 */
	private TextView todayCircle;
	/**
	 * Static and mutable, so changing it affects the alpha animation of every cell. The value is
	 * in milliseconds.
	 */
	public static int ANIM_ALPHA_DURATION  = 100;
	private GestureDetector calenderGestureListener;
	private DateCalendarView dateCalendarView;
	/**
	 * 日期项，即日历上的每一个单元格，由布局文件(dayitem)加载而成
	 * 
	 * @param context
	 * @param iWidth  widith
	 * @param iHeight height
	 */
	public DateWidgetDayCell(Context context, int iWidth, int iHeight,DateCalendarView dateCalendarView) {
		super(context);
		this.context = context;
		float densityDpi = context.getResources().getDisplayMetrics().density;
		// With density 2.0, for example, the threshold becomes 40 px.
		this.verticalMinDistance = (int) (20 * densityDpi);
		// Throws ClassCastException if the context is not an Activity.
		LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
		cellLayout   = (LinearLayout) layoutInflater.inflate(R.layout.layout_dayitem, null);
		point        = (TextView)cellLayout.findViewById(R.id.layout_dayitem_detail);
		date         = (TextView)cellLayout.findViewById(R.id.layout_dayitem_date);
		circle       = (TextView)cellLayout.findViewById(R.id.layout_dayitem_background);
		todayCircle  = (TextView)cellLayout.findViewById(R.id.layout_dayitem_todaybackground);
		setFocusable(true);
		setLayoutParams(new LinearLayout.LayoutParams(iWidth, iHeight));
		// The cell width is also the tap tolerance in onTouchEvent.
		length = iWidth;
		calenderGestureListener = new GestureDetector(context,new CalenderGestureListener());
		this.dateCalendarView = dateCalendarView;
		this.addView(cellLayout,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
	}
	
	/**
	 * 取得日期单元格对应的日期（Calendar）对象
	 * 
	 * @return
	 */
	public Calendar getDate() {
		Calendar calDate = Calendar.getInstance();
		// clear() drops the current time of day and other fields, so the result is midnight of the
		// cell's date.
		calDate.clear();
		calDate.set(Calendar.YEAR, iDateYear);
		calDate.set(Calendar.MONTH, iDateMonth);
		calDate.set(Calendar.DAY_OF_MONTH, iDateDay);
		return calDate;
	}
	/**
	 * 获取需要显示小点的区域日期
	 * 如果重新加载日历，小点事件消失
	 * @return
	 */
	public String  getSchedulePointDate(){
		// No zero padding is added, and the month is the zero-based value. Month 2 and day 5 give
		// "...-2-5".
		return new StringBuilder().append(iDateYear)
								  .append("-")
								  .append(iDateMonth)
								  .append("-")
								  .append(iDateDay).toString();
	}
	
	/**
	 * 显示有日程标识
	 */
	public void setDatePoint(){
		point.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 
	 * 隐藏有日程标识
	 */
	public void cancelDatePoint(){
		point.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 设置日期单元格要显示的文字，根据年、月和当月的有效月份
	 * 
	 * @param iYear
	 *            年
	 * @param iMonth
	 *            月
	 * @param iDay
	 *            日
	 * @param bToday
	 *            今天，当前日期，只能有一个为真，其余为假
	 * @param iActiveMonth
	 *            当月的有效月份
	 */
	public void setData(int iYear, int iMonth, int iDay, Boolean bToday, Boolean bHoliday, int iActiveMonth, boolean hasRecord) {
		//如果重新加载日历，小点事件消失
		if(iDateYear != iYear || iDateMonth != iMonth || iDateDay != iDay) {
			// The dot is hidden only when the date actually changes, so reloading the same day
			// keeps it.
			point.setVisibility(View.INVISIBLE);
		}
		iDateYear  = iYear;
		iDateMonth = iMonth;
		iDateDay   = iDay;
		sDate      = Integer.toString(iDateDay);
		date.setText(sDate);
		
		// Only the month is compared, not the year.
		bIsActiveMonth = (iDateMonth == iActiveMonth);
		if (!bIsActiveMonth) {
			//非本月
			date.setTextColor(Color.rgb(143, 143, 143));
			if(bToday) {
				todayCircle.setVisibility(View.VISIBLE);	
			} else {
				todayCircle.setVisibility(View.INVISIBLE);	
			}	
		} else {
			//本月
			date.setTextColor(Color.rgb(95, 95, 95));
			if(bToday) {
				todayCircle.setVisibility(View.VISIBLE);	
			} else {
				todayCircle.setVisibility(View.INVISIBLE);	
			}
		}
		this.bToday   = bToday;
		this.bHoliday = bHoliday;
		this.hasRecord = hasRecord;
	}

	public void setDate(TextView date) {
		this.date = date;
	}
	
	public TextView getDateTextView() {
		return date;
	}
	

	/**
	 * 设置日期单元格是否是选中状态
	 * 
	 * @param bEnable
	 *            是否选中
	 */
	@Override
	public void setSelected(boolean bEnable) {
		// The circle is set to match bSelected on every call. super.setSelected is not called, so
		// the View's own selected state stays as it was.
		if (bSelected != bEnable) {
			bSelected = bEnable;
		}
		if(bSelected){
			circle.setVisibility(View.VISIBLE);
		}else{
			circle.setVisibility(View.INVISIBLE);
		}
		invalidate();
	}

	/**
	 * 返回日期单元格是否是选中状态。
	 * 
	 * @return
	 */
	public boolean getSelected() {
		return bSelected;
	}

	/**
	 * 设置日历上每个日期的点击监听器
	 * 
	 * @param itemClick
	 *            监听器
	 */
	public void setItemClick(OnItemClick itemClick) {
		this.itemClick = itemClick;
	}


	/**
	 * 响应日期被点击，调用监听器。
	 */
	public void doItemClick() {
		if (itemClick != null) {
			itemClick.OnClick(DateWidgetDayCell.this);
		}
	}

	/**
	 * 响应屏幕触摸事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean bResult = false;
		// The detector consumes flings and scroll moves. Its onDown returns false, so ACTION_DOWN
		// always reaches the manual branch below.
		if (calenderGestureListener.onTouchEvent(event)){
			return true;
		}else{
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Returning true on down keeps the later move, up and cancel events coming to this
				// cell.
				bResult      = true;
				bTouchedDown = true;
				startY = (int) event.getRawY();
				invalidate();
			}
			if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				bResult      = true;
				bTouchedDown = false;
				invalidate();
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				bResult      = true;
				bTouchedDown = false;
				endY = (int) event.getRawY();
				invalidate();
				// With a cell width of 100 px, a vertical drift of 60 px still counts as a tap,
				// but 120 px does not.
				if(Math.abs(endY-startY)<length){
					doItemClick();
				}
			}
		}
		return bResult;
	}

	/**
	 * 响应键盘事件，当用键盘或轨迹球选择日期时，认为是点击动作，因此调用doItemClick方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The super result is returned, but the click fires for center or enter whatever super
		// returned.
		boolean bResult = super.onKeyDown(keyCode, event);
		if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
				|| (keyCode == KeyEvent.KEYCODE_ENTER)) {
			doItemClick();
		}
		return bResult;
	}
	
	
	public static void startAlphaAnimIn (View view) {
		// Fades from half to full opacity over ANIM_ALPHA_DURATION.
		AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
		anim.setDuration(ANIM_ALPHA_DURATION);
		anim.startNow();
		view.startAnimation(anim);
	}
	// 根据颜色在右上角绘制提醒三角
	public void CreateReminder(Canvas canvas, int Color) {
		pt.setStyle(Paint.Style.FILL_AND_STROKE);
		pt.setColor(Color);
		Path path = new Path();
		rect.set(0, 0, getWidth(), getHeight());
		// Both legs are a quarter of the width. A width of 80 gives the points (60,0), (80,0) and
		// (80,20).
		path.moveTo(rect.right - rect.width() / 4, rect.top);
		path.lineTo(rect.right, rect.top);
		path.lineTo(rect.right, rect.top + rect.width() / 4);
		path.lineTo(rect.right - rect.width() / 4, rect.top);
		path.close();
		canvas.drawPath(path, pt);
	}

	public int getiDateYear() {
		return iDateYear;
	}

	public void setiDateYear(int iDateYear) {
		this.iDateYear = iDateYear;
	}

	public int getiDateMonth() {
		return iDateMonth;
	}

	public void setiDateMonth(int iDateMonth) {
		this.iDateMonth = iDateMonth;
	}

	public int getiDateDay() {
		return iDateDay;
	}

	public void setiDateDay(int iDateDay) {
		this.iDateDay = iDateDay;
	}
	/**
	 * Only flings act. onDown and onSingleTapUp return false so that taps fall through to the
	 * manual handling in onTouchEvent.
	 */
	class CalenderGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent arg0) {
			return false;
		}
		@Override
		public void onLongPress(MotionEvent e) {
			
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			// The Activity cast is needed to read the screen width in pixels.
			Context baseActivity = DateWidgetDayCell.this.context;
			WindowManager windowManager = ((Activity) baseActivity)
					.getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			int screenWidth = display.getWidth();
			if (e2.getY() - e1.getY() > verticalMinDistance
					&& Math.abs(velocityY) > minVelocity) {
				// 下滑
				if (dateCalendarView.isIshidingrow()) {
					// 下滑日历头部
					if (!dateCalendarView.isIshiding()||dateCalendarView.getLayContent().getHeight()<screenWidth) {
						// The calendar is unhidden when it is not hiding, or when the content
						// height is below the screen width.
						dateCalendarView.unhideCalender();
					}
				} else {
					// 在日历的部分下滑
					if (Math.abs(velocityY)<Math.abs(velocityX))
					{
						// A down-and-left fling whose horizontal speed is greater goes to the next
						// month.
						if (e2.getX()-e1.getX()<0) {
							dateCalendarView.getNextMonth();
							return true;
						}
					}
					// This is reached when vertical speed dominates or the fling went right, so a
					// mostly downward fling shows the previous month.
					dateCalendarView.getPreMonth();
				}
			} else if (e1.getY() - e2.getY() > verticalMinDistance
					&& Math.abs(velocityY) > minVelocity) {
				// 上划
				if (Math.abs(velocityY)<Math.abs(velocityX))
				{
					// Mirrors the downward case: up-and-right with horizontal speed greater gives
					// the previous month, otherwise the next month.
					if (e2.getX()-e1.getX()>0) {
						dateCalendarView.getPreMonth();
						return true;
					}
				}
				dateCalendarView.getNextMonth();
			} else if (e2.getX() - e1.getX() > verticalMinDistance
					|| e1.getX() - e2.getX() > verticalMinDistance) {
				// The vertical travel was under the threshold here, and this branch has no
				// velocity check. Right goes to the previous month, left to the next.
				if (e2.getX() - e1.getX() > 0) {
					dateCalendarView.getPreMonth();
				} else {
					dateCalendarView.getNextMonth();
				}
			}
			// Returns true for every fling, even one that changed nothing, so onTouchEvent skips
			// its tap logic.
			return true;
		}
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
		
		@Override
		public void onShowPress(MotionEvent e) {
			
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// Move events count as consumed. ACTION_UP after a slow drag still falls through to
			// the manual check.
			return true;
		}
	}
}
