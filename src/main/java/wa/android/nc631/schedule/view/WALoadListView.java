/*
 * A ListView that turns a drag past the top into pull-to-refresh and a drag past the bottom into
 * load-more, by stretching a header or footer row whose root starts at height zero. initViews
 * builds both rows, records their release thresholds and the arrow flip animations. onTouchEvent
 * then moves a shared pull state and pull position; on release past a threshold it shows a
 * progress dialog and calls the OnRefreshListener. The caller must end each refresh with
 * onRefreshComplete. While an attached DateCalendarView is shown, touches go to a gesture detector
 * whose upward fling hides the calendar.
 */
package wa.android.nc631.schedule.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Date;

import wa.android.libs.poll.R;
import wa.android.nc631.schedule.calendar.DateCalendarView;

/**
 * This LoadListView can support swipe up and down refreshing when at the bottom
 * or top of the listview.
 */
public class WALoadListView extends ListView implements AbsListView.OnScrollListener {

	private LayoutInflater mLayoutInflater;

	private View headerView;

	private ViewGroup headerRootView;

	private ImageView headerArrowImageView;

	private TextView headerStateTextView;

	private TextView headerInfoTextView;

	private View footerView;

	private ViewGroup footerRootView;

	private ImageView footerArrowImageView;

	private TextView footerStateTextView;

	private TextView footerInfoTextView;

	private ProgressDialog progressDlg;

	/**
	 * Natural header height plus 5 px, measured in initViews; the header must be laid out at least
	 * this tall to reach STATE_RELEASE, and it is held at this height while refreshing.
	 */
	private int headerViewHeight;

	/**
	 * Footer counterpart of headerViewHeight, used as the load-more release threshold.
	 */
	private int footerViewHeight;

	/**
	 * Y of the last ACTION_DOWN taken outside a refresh; each move measures its offset from here.
	 */
	private int startMoveY;

	/**
	 * Half the finger travel since startMoveY, so the row grows at half the finger's speed;
	 * dragging from y 100 to y 260 gives 80 px.
	 */
	private int offestY;

	/**
	 * Holds one of the STATE_* values; STATE_REFRESH blocks new drags until onRefreshComplete
	 * resets it.
	 */
	private int currentPullState;

	/**
	 * Holds one of the PULL_* values and chooses which row ACTION_UP and onRefreshComplete act on.
	 */
	private int currentPullPosition;

	/**
	 * Turns the arrow 180 degrees about its centre; fillAfter keeps it turned until downAnimation
	 * turns it back.
	 */
	private Animation upAnimation;

	private Animation downAnimation;

	private final int PULL_HEADER = 1;

	private final int PULL_FOOTER = 2;

	/* a touch that started in the body of the list */
	private final int PULL_BODY = 3;

	private final int STATE_START = 0;

	private final int STATE_PULL = 1;

	private final int STATE_RELEASE = 2;

	private final int STATE_REFRESH = 3;
	/*
	 * whether pulling the footer may load more data
	 */
	private boolean canLoad = true;
	/* not consulted by the touch handling */
	private boolean canDrag = true;

	public interface OnRefreshListener {

		public void onUpRefresh();

		public void onDownRefresh();
	}

	private OnRefreshListener onRefreshListener;

	/**
	 * Looked up by the same id as headerArrowImageView, so both fields hold one view and whichever
	 * visibility call comes later wins.
	 */
	private ImageView image1;

	/**
	 * Same view as footerArrowImageView, found by the same id.
	 */
	private ImageView image2;

	/**
	 * When set and not hidden, onTouchEvent hands touches to the gesture detector instead of the
	 * pull logic.
	 */
	private DateCalendarView calendarView = null;

	public WALoadListView(Context context) {
		super(context);
		this.context = context;
		initViews(context);
	}

	public WALoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews(context);
	}

	public WALoadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews(context);
	}

	private GestureDetector listGestureListener;
	private Context context;
	private Button todayBtn;

	/**
	 * The tip shares its text view with the pull states, so the next footer drag or load replaces
	 * it.
	 */
	public void setListBottomTip(String tipString) {
		footerStateTextView.setText(tipString);
		footerStateTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * Order matters: each row is added and measured while its root still has its layout height,
	 * and only then is the root collapsed to 0, so the stored threshold is the full row height.
	 * Each arrow's height is pinned to its bitmap's height.
	 */
	private void initViews(Context context) {
		listGestureListener = new GestureDetector(context, new calendarLayoutGestureListener());
		setHeaderDividersEnabled(false);
		setFooterDividersEnabled(false);
		progressDlg = new ProgressDialog(context);
		progressDlg.setMessage(getResources().getString(R.string.loading));
		progressDlg.setCancelable(false);
		progressDlg.setIndeterminate(true);
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// header layout
		headerView = mLayoutInflater.inflate(wa.android.common.R.layout.loadlistview_header, this, false);
		headerRootView = (ViewGroup) headerView.findViewById(wa.android.common.R.id.loadlistviewheader_root);
		headerStateTextView = (TextView) headerView
				.findViewById(wa.android.common.R.id.loadlistviewheader_stateTextView);
		headerInfoTextView = (TextView) headerView.findViewById(wa.android.common.R.id.loadlistviewheader_infoTextView);
		headerInfoTextView.setText(wa.android.common.R.string.LastRefresh);
		headerArrowImageView = (ImageView) headerView.findViewById(wa.android.common.R.id.loadlistviewheader_arrow);
		image1 = (ImageView) headerView.findViewById(wa.android.common.R.id.loadlistviewheader_arrow);
		addHeaderView(headerView);
		measureView(headerView);
		headerViewHeight = headerView.getMeasuredHeight() + 5;
		headerRootView.getLayoutParams().height = 0;
		android.graphics.Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				wa.android.common.R.drawable.waexloadlistview_down_arrow);
		headerArrowImageView.getLayoutParams().height = bitmap.getHeight();
		// footer layout
		footerView = mLayoutInflater.inflate(wa.android.common.R.layout.loadlistview_footer, this, false);
		footerRootView = (ViewGroup) footerView.findViewById(wa.android.common.R.id.loadlistviewfooter_root);
		footerStateTextView = (TextView) footerView
				.findViewById(wa.android.common.R.id.loadlistviewfooter_stateTextView);
		footerInfoTextView = (TextView) footerView.findViewById(wa.android.common.R.id.loadlistviewfooter_infoTextView);
		footerInfoTextView.setText(wa.android.common.R.string.LastRefresh);
		footerInfoTextView.setVisibility(View.INVISIBLE);
		footerArrowImageView = (ImageView) footerView.findViewById(wa.android.common.R.id.loadlistviewfooter_arrow);
		image2 = (ImageView) footerView.findViewById(wa.android.common.R.id.loadlistviewfooter_arrow);
		addFooterView(footerView);
		measureView(footerView);
		footerViewHeight = footerView.getMeasuredHeight() + 5;
		footerRootView.getLayoutParams().height = 0;
		android.graphics.Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
				wa.android.common.R.drawable.waexloadlistview_up_arrow);
		footerArrowImageView.getLayoutParams().height = bitmap1.getHeight();
		// arrow animation
		upAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		upAnimation.setDuration(200);
		upAnimation.setInterpolator(new LinearInterpolator());
		upAnimation.setFillAfter(true);
		downAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		downAnimation.setDuration(200);
		downAnimation.setInterpolator(new LinearInterpolator());
		downAnimation.setFillAfter(true);
		setOnScrollListener(this);
	}

	/**
	 * Measures a view that has not been laid out. Width comes from the view's own layout width
	 * against an unspecified parent of size 0. Height is exact when a positive height is set and
	 * unspecified otherwise, so wrap-content rows report their natural height. Missing
	 * LayoutParams count as fill-parent width and wrap-content height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null)
			p = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0)
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		else
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Timestamp for the last-refresh text, as yyyy-MM-dd with the hour of day in the 1 to 24 form
	 * (kk), minutes and seconds.
	 */
	private String getCurrentDate() {
		DateFormat dateFormat = new DateFormat();
		return DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date()).toString();
	}

	@SuppressLint({ "NewApi", "dNewApi" })
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Pull handling runs only when no calendar is attached or it is hidden; otherwise the else
		// branch feeds the gesture detector.
		if (calendarView == null || calendarView.isIshide()) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// During a refresh a new touch keeps the old start point and position, so the
					// running refresh is left alone. PULL_BODY makes a tap with no pull do nothing
					// on ACTION_UP.
					if (currentPullState != STATE_REFRESH) {
						startMoveY = (int) event.getY();
						currentPullPosition = PULL_BODY;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (currentPullState != STATE_REFRESH) {
						// The header path takes priority whenever item 0 is visible, so on a list
						// short enough to show both rows only a downward drag has any effect.
						if (getFirstVisiblePosition() == 0) {
							int count = event.getPointerCount();
							// Each pointer recomputes offestY and resizes the header, so with
							// several fingers the last pointer's offset is the one kept.
							for (int i = 0; i < count; i++) {
								int moveY = (int) event.getY(i);
								offestY = (moveY - startMoveY) / 2;
								// startMoveY > 0 rejects a drag that began at y 0.
								if (offestY > 0 && startMoveY > 0) {
									currentPullPosition = PULL_HEADER;
									headerRootView.getLayoutParams().height = offestY;
									headerRootView.requestLayout();
									smoothScrollToPosition(0);
									// The context must be an Activity or this cast throws.
									Activity activity = (Activity) context;
									WindowManager windowManager = activity.getWindowManager();
									Display display = windowManager.getDefaultDisplay();
									int screenHeigh = display.getHeight();
									// The text and arrow change only when there is no calendar or
									// its content is shorter than the screen. Otherwise the header
									// stretches, but the state does not move between pull and
									// release.
									if (calendarView == null
											|| calendarView.getLayContent().getHeight() < screenHeigh) {
										// getHeight is the last laid-out height, so it trails the
										// height just requested by one layout pass. Example: with
										// a threshold of 85, a laid-out height of 80 gives
										// STATE_PULL with the arrow down, and 85 or more gives
										// STATE_RELEASE with the arrow turned.
										if (headerRootView.getHeight() < headerViewHeight) {
											if (currentPullState != STATE_PULL) {
												headerStateTextView.setText(wa.android.common.R.string.PullToRefresh);
												currentPullState = STATE_PULL;
												headerArrowImageView.clearAnimation();
												headerArrowImageView.startAnimation(downAnimation);
											}
										} else if (headerRootView.getHeight() >= headerViewHeight
												&& currentPullState != STATE_RELEASE) {
											headerArrowImageView.clearAnimation();
											headerArrowImageView.startAnimation(upAnimation);
											currentPullState = STATE_RELEASE;
											headerStateTextView.setText(wa.android.common.R.string.ReleaseToRefresh);
										}
									}
								}
							}
						} else if (getLastVisiblePosition() >= getCount() - 1) {
							int count = event.getPointerCount();
							for (int i = 0; i < count; i++) {
								int moveY = (int) event.getY(i);
								offestY = (startMoveY - moveY) / 2;
								if (offestY > 0) {
									currentPullPosition = PULL_FOOTER;
									footerRootView.getLayoutParams().height = offestY;
									footerRootView.requestLayout();
									smoothScrollToPosition(getCount() - 1);
									// With canLoad false the footer still stretches but shows the
									// latest-data text in STATE_PULL, so ACTION_UP only collapses
									// it.
									if (canLoad) {
										footerArrowImageView.setVisibility(View.VISIBLE);
										Activity activity = (Activity) context;
										WindowManager windowManager = activity.getWindowManager();
										Display display = windowManager.getDefaultDisplay();
										int screenHeigh = display.getHeight();
										if (calendarView == null
												|| calendarView.getLayContent().getHeight() < screenHeigh) {
											if (footerRootView.getHeight() < footerViewHeight) {
												if (currentPullState != STATE_PULL) {
													footerStateTextView.setText(wa.android.common.R.string.ScrollUpToLoadMore);
													currentPullState = STATE_PULL;
													footerArrowImageView.clearAnimation();
													footerArrowImageView.startAnimation(downAnimation);
												}
											} else if (footerRootView.getHeight() >= footerViewHeight
													&& currentPullState != STATE_RELEASE) {
												footerArrowImageView.clearAnimation();
												footerArrowImageView.startAnimation(upAnimation);
												currentPullState = STATE_RELEASE;
												footerStateTextView.setText(wa.android.common.R.string.ReleaseToLoad);
											}
										}
									} else {
										currentPullState = STATE_PULL;
										footerStateTextView.setText(wa.android.common.R.string.LatestData);
										footerArrowImageView.setVisibility(View.GONE);
										image2.setVisibility(View.INVISIBLE);
									}
								}
							}
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					// Releasing at STATE_RELEASE starts a refresh: the row stays open at its
					// threshold height, the arrow is hidden, and the listener is called.
					// setOnRefreshListener must have been called first or this throws. Releasing
					// short of the threshold collapses the row.
					if (currentPullPosition == PULL_HEADER) {
						if (currentPullState == STATE_RELEASE) {
							progressDlg.show();
							headerRootView.getLayoutParams().height = headerViewHeight;
							headerArrowImageView.setVisibility(View.GONE);
							image1.setVisibility(View.INVISIBLE);
							currentPullState = STATE_REFRESH;
							headerStateTextView.setText(wa.android.common.R.string.Refreshing);
							onRefreshListener.onUpRefresh();
						} else if (currentPullState == STATE_PULL) {
							headerRootView.getLayoutParams().height = 0;
							headerRootView.requestLayout();
						}
					} else if (currentPullPosition == PULL_FOOTER) {
						if (currentPullState == STATE_RELEASE) {
							progressDlg.show();
							footerRootView.getLayoutParams().height = footerViewHeight;
							footerArrowImageView.setVisibility(View.GONE);
							image2.setVisibility(View.INVISIBLE);
							currentPullState = STATE_REFRESH;
							footerStateTextView.setText(wa.android.common.R.string.Loading);
							onRefreshListener.onDownRefresh();
						} else if (currentPullState == STATE_PULL) {
							footerRootView.getLayoutParams().height = 0;
							footerRootView.requestLayout();
						}
					}
					break;
				default:
					break;
			}
		} else {
			listGestureListener.onTouchEvent(event);
			// Returning false on move keeps the list from scrolling while the calendar is shown.
			switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					return false;
				default:
					break;
			}
		}
		// Events that did not return early also reach ListView's own handling, so normal scrolling
		// keeps working alongside the pull logic.
		return super.onTouchEvent(event);
	}

	public void setforbid() {
	}

	/**
	 * onRefresh to update data, invoke the method.
	 */
	public void setIsRefresh(boolean flag) {
		// true shows both footer texts and allows load-more; false hides them and turns a footer
		// drag into the latest-data case.
		if (flag) {
			footerInfoTextView.setVisibility(View.VISIBLE);
			footerStateTextView.setVisibility(View.VISIBLE);
			this.setCanLoad(true);
		} else {
			footerStateTextView.setVisibility(View.INVISIBLE);
			footerInfoTextView.setVisibility(View.INVISIBLE);
			this.setCanLoad(false);
		}
	}

	/**
	 * Must follow each listener callback. It dismisses the dialog, returns the state to
	 * STATE_START, stamps the row's info text with the current time and collapses the row. Without
	 * this call the list stays in STATE_REFRESH and ignores new pulls.
	 */
	public void onRefreshComplete() {
		if (currentPullState == STATE_REFRESH) {
			progressDlg.dismiss();
		}
		if (currentPullPosition == PULL_HEADER) {
			currentPullState = STATE_START;
			headerArrowImageView.setVisibility(View.VISIBLE);
			image1.setVisibility(View.VISIBLE);
			headerInfoTextView.setText(getResources().getString(wa.android.common.R.string.LastRefresh) + ":"
					+ getCurrentDate());
			headerRootView.getLayoutParams().height = 0;
			headerRootView.requestLayout();
		} else if (currentPullPosition == PULL_FOOTER) {
			currentPullState = STATE_START;
			// footerArrowImageView and image2 are one view, so the arrow ends up visible.
			footerArrowImageView.setVisibility(View.INVISIBLE);
			image2.setVisibility(View.VISIBLE);
			footerInfoTextView.setText(getResources().getString(wa.android.common.R.string.LastRefresh) + ":"
					+ getCurrentDate());
			footerRootView.getLayoutParams().height = 0;
			footerRootView.requestLayout();
		}
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		onRefreshListener = l;
	}

	/**
	 * Registered on itself in initViews, but scroll events are ignored.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	public boolean isCanLoad() {
		return canLoad;
	}

	public void setCanLoad(boolean canLoad) {
		this.canLoad = canLoad;
	}

	public void setCanDrag(boolean canDrag) {
		this.canDrag = canDrag;
	}

	public boolean isCanDrag() {
		return canDrag;
	}

	/**
	 * Passing null restores pull handling for every touch.
	 */
	public void setCalendarView(DateCalendarView calendarView) {
		this.calendarView = calendarView;
	}

	/**
	 * Fed every touch while the calendar shows. onDown returns true so the detector keeps tracking
	 * the gesture and can report a fling.
	 */
	class calendarLayoutGestureListener extends GestureDetector.SimpleOnGestureListener {
		final int SWIPE_MIN_DISTANCE = 10; // 移动的最小距离
		final int SWIPE_THRESHOLD_VELOCITY = 0; // 移动的最小速度

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// An upward fling of more than 10 px, for example from y 300 to y 250, hides the
			// calendar and the today button. The catch covers a todayBtn that was never set. A
			// fling with no start event hides them as well.
			if (e2 != null && e1 != null) {
				// an upward fling hides the calendar
				if ((e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE)
						&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
					calendarView.hideCalender();
					try {
						todayBtn.setVisibility(View.INVISIBLE);
					} catch (Exception e) {
					}

				}
			} else if (e2 != null) {
				calendarView.hideCalender();
				try {
					todayBtn.setVisibility(View.INVISIBLE);
				} catch (Exception e) {
				}
			}

			// onTouchEvent does not use this return value.
			return false;
		}
	}

	public Button getTodayBtn() {
		return todayBtn;
	}

	public void setTodayBtn(Button todayBtn) {
		this.todayBtn = todayBtn;
	}

}
