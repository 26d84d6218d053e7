/*
 * Extends ExpandableListView with a header and a footer whose inner root views are collapsed to
 * height zero and stretched by touch. onTouchEvent tracks where a drag began (startMoveY), which
 * end is being pulled (currentPullPosition) and a small state machine (currentPullState: start,
 * pull, release, refresh). Crossing the measured height flips pull to release and rotates the
 * arrow. Releasing in the release state pins the view open, enters refresh and calls the listener;
 * the caller must then call onRefreshComplete, which collapses whichever end was pulled and
 * returns to start. Touches during a refresh change no state.
 */
package wa.android.libs.extlistview;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;

import wa.android.common.R;

/**
 * An expandable list that reloads when its top is pulled down and loads more when its bottom is
 * pulled up, with the same header and footer as the plain pull-to-refresh list.
 */
public class WAEXLoadListView extends ExpandableListView {

	/**
	 * Set through setOnRefreshListener; if it is left unset, a release still enters the refresh
	 * state.
	 */
	public interface OnRefreshListener {
		public void onUpRefresh();

		public void onDownRefresh();
	}

	/**
	 * Which end the current gesture is pulling; PULL_BODY means neither and is set on each
	 * finger-down outside a refresh.
	 */
	private static final int PULL_HEADER = 1;
	private static final int PULL_FOOTER = 2;
	private static final int PULL_BODY = 3;

	/**
	 * Pull state: START idle, PULL stretched below the threshold, RELEASE past it, REFRESH waiting
	 * for onRefreshComplete.
	 */
	private static final int STATE_START = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESH = 3;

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

	/**
	 * Natural heights plus 5px, used as the pull threshold and as the open height while
	 * refreshing.
	 */
	private int headerViewHeight;
	private int footerViewHeight;
	private int startMoveY;
	private int currentPullState;
	private int currentPullPosition;
	private Animation upAnimation;
	private Animation downAnimation;
	/**
	 * When false, a footer pull only shows the no-more-data text and never reaches the release
	 * state.
	 */
	private boolean canLoad = true;
	private OnRefreshListener onRefreshListener;

	public WAEXLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	/**
	 * Header and footer are measured at their natural height (the distance to pull), then
	 * collapsed until a pull stretches them.
	 */
	private void initViews(Context context) {
		setHeaderDividersEnabled(false);
		setFooterDividersEnabled(false);
		LayoutInflater inflater = LayoutInflater.from(context);

		headerView = inflater.inflate(R.layout.loadlistview_header, this, false);
		headerRootView = (ViewGroup) headerView.findViewById(R.id.loadlistviewheader_root);
		headerStateTextView = (TextView) headerView.findViewById(R.id.loadlistviewheader_stateTextView);
		headerInfoTextView = (TextView) headerView.findViewById(R.id.loadlistviewheader_infoTextView);
		headerInfoTextView.setText(R.string.LastRefresh);
		headerArrowImageView = (ImageView) headerView.findViewById(R.id.loadlistviewheader_arrow);
		headerArrowImageView.setImageResource(R.drawable.waexloadlistview_down_arrow);
		addHeaderView(headerView);
		// The header is not laid out yet, so it is measured by hand to learn its natural height
		// before its root is collapsed to zero.
		measureView(headerView);
		headerViewHeight = headerView.getMeasuredHeight() + 5;
		headerRootView.getLayoutParams().height = 0;

		footerView = inflater.inflate(R.layout.loadlistview_footer, this, false);
		footerRootView = (ViewGroup) footerView.findViewById(R.id.loadlistviewfooter_root);
		footerStateTextView = (TextView) footerView.findViewById(R.id.loadlistviewfooter_stateTextView);
		footerInfoTextView = (TextView) footerView.findViewById(R.id.loadlistviewfooter_infoTextView);
		footerInfoTextView.setText(R.string.LastRefresh);
		footerInfoTextView.setVisibility(View.INVISIBLE);
		footerArrowImageView = (ImageView) footerView.findViewById(R.id.loadlistviewfooter_arrow);
		footerArrowImageView.setImageResource(R.drawable.waexloadlistview_up_arrow);
		addFooterView(footerView);
		measureView(footerView);
		footerViewHeight = footerView.getMeasuredHeight() + 5;
		footerRootView.getLayoutParams().height = 0;

		// Both arrows pivot on their centre; fillAfter keeps the arrow at the end angle, -180
		// after upAnimation and 0 after downAnimation.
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
	}

	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A fixed width measures exactly; MATCH_PARENT or WRAP_CONTENT gives an unspecified width,
		// so the view takes the width its content wants.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int childHeightSpec;
		// Only a positive fixed height is imposed; otherwise the height is unspecified, which
		// yields the content height.
		if (p.height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	private String getCurrentDate() {
		return DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date()).toString();
	}

	/**
	 * A pull stretches the header (at the top) or the footer (at the bottom) by half the finger's
	 * travel; released past their natural height they call onUpRefresh or, while more can be
	 * loaded, onDownRefresh.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// During a refresh the old start and pull position are kept, so onRefreshComplete
			// still knows which end to collapse.
			if (currentPullState != STATE_REFRESH) {
				startMoveY = (int) event.getY();
				currentPullPosition = PULL_BODY;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (currentPullState == STATE_REFRESH) {
				break;
			}
			if (getFirstVisiblePosition() == 0
					&& (currentPullPosition == PULL_HEADER || (int) event.getY() > startMoveY)) {
				// Half the finger travel: with a start of 100 and the finger at 300 this gives
				// 100px; with a threshold of 80 that is past it, so the state turns to release.
				int offsetY = Math.max(0, ((int) event.getY() - startMoveY) / 2);
				currentPullPosition = PULL_HEADER;
				headerRootView.getLayoutParams().height = offsetY;
				headerRootView.requestLayout();
				if (offsetY < headerViewHeight) {
					// The state checks make each animation and text change run once per crossing,
					// not on every move event.
					if (currentPullState != STATE_PULL) {
						headerStateTextView.setText(R.string.PullToRefresh);
						currentPullState = STATE_PULL;
						headerArrowImageView.clearAnimation();
						headerArrowImageView.startAnimation(downAnimation);
					}
				} else if (currentPullState != STATE_RELEASE) {
					headerArrowImageView.clearAnimation();
					headerArrowImageView.startAnimation(upAnimation);
					currentPullState = STATE_RELEASE;
					headerStateTextView.setText(R.string.ReleaseToRefresh);
				}
			} else if (getLastVisiblePosition() >= getCount() - 1 && startMoveY > (int) event.getY()) {
				int offsetY = (startMoveY - (int) event.getY()) / 2;
				currentPullPosition = PULL_FOOTER;
				footerRootView.getLayoutParams().height = offsetY;
				footerRootView.requestLayout();
				if (!canLoad) {
					// Nothing more to load: releasing only collapses the footer.
					currentPullState = STATE_PULL;
					footerStateTextView.setText(R.string.LatestData);
					footerArrowImageView.setVisibility(View.GONE);
				} else if (offsetY < footerViewHeight) {
					if (currentPullState != STATE_PULL) {
						footerStateTextView.setText(R.string.ScrollUpToLoadMore);
						currentPullState = STATE_PULL;
						footerArrowImageView.setVisibility(View.VISIBLE);
						footerArrowImageView.clearAnimation();
						footerArrowImageView.startAnimation(downAnimation);
					}
				} else if (currentPullState != STATE_RELEASE) {
					footerArrowImageView.clearAnimation();
					footerArrowImageView.startAnimation(upAnimation);
					currentPullState = STATE_RELEASE;
					footerStateTextView.setText(R.string.ReleaseToLoad);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (currentPullState == STATE_REFRESH) {
				break;
			}
			// Released past the threshold, the view is held open at its threshold height showing
			// the busy text until onRefreshComplete; otherwise it snaps shut.
			if (currentPullPosition == PULL_HEADER) {
				if (currentPullState == STATE_RELEASE) {
					headerRootView.getLayoutParams().height = headerViewHeight;
					headerRootView.requestLayout();
					headerArrowImageView.clearAnimation();
					headerArrowImageView.setVisibility(View.GONE);
					currentPullState = STATE_REFRESH;
					headerStateTextView.setText(R.string.Refreshing);
					if (onRefreshListener != null) {
						onRefreshListener.onUpRefresh();
					}
				} else {
					headerRootView.getLayoutParams().height = 0;
					headerRootView.requestLayout();
					currentPullState = STATE_START;
				}
			} else if (currentPullPosition == PULL_FOOTER) {
				if (currentPullState == STATE_RELEASE) {
					footerRootView.getLayoutParams().height = footerViewHeight;
					footerRootView.requestLayout();
					footerArrowImageView.clearAnimation();
					footerArrowImageView.setVisibility(View.GONE);
					currentPullState = STATE_REFRESH;
					footerStateTextView.setText(R.string.Loading);
					if (onRefreshListener != null) {
						onRefreshListener.onDownRefresh();
					}
				} else {
					footerRootView.getLayoutParams().height = 0;
					footerRootView.requestLayout();
					currentPullState = STATE_START;
				}
			}
			break;
		default:
			break;
		}
		// Every path ends here, so the list still scrolls and handles clicks as usual.
		return super.onTouchEvent(event);
	}

	/**
	 * Ends a reload or a load: the stretched header or footer collapses and shows the time.
	 */
	public void onRefreshComplete() {
		// Collapses only the end recorded as pulled; a call after a body gesture touches neither
		// view but still resets the state to start.
		if (currentPullPosition == PULL_HEADER) {
			headerArrowImageView.setVisibility(View.VISIBLE);
			headerInfoTextView.setText(getResources().getString(R.string.LastRefresh) + ":"
					+ getCurrentDate());
			headerRootView.getLayoutParams().height = 0;
			headerRootView.requestLayout();
		} else if (currentPullPosition == PULL_FOOTER) {
			footerArrowImageView.setVisibility(View.VISIBLE);
			footerInfoTextView.setText(getResources().getString(R.string.LastRefresh) + ":"
					+ getCurrentDate());
			footerRootView.getLayoutParams().height = 0;
			footerRootView.requestLayout();
		}
		currentPullState = STATE_START;
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		onRefreshListener = l;
	}

	/**
	 * Whether pulling the bottom loads more.
	 */
	public void setCanLoad(boolean canLoad) {
		// Read on each footer move, so a change applies to the next pull.
		this.canLoad = canLoad;
	}
}
