/*
 * Adds two paging controls to a ListView, both driven through IXListViewListener. A downward drag
 * of more than 60 raw pixels, starting while the first row is visible, calls onRefresh. Scrolling
 * to the end or tapping the footer calls onLoadMore. The flags mPullRefreshing and mPullLoading
 * block repeated calls until the caller calls stopRefresh or stopLoadMore. Both features start
 * disabled, so callers must turn them on with setPullRefreshEnable and setPullLoadEnable.
 */
package wa.android.nc631.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import wa.android.module.nc631.yh.R;

/**
 * A list with a pull-to-refresh header and a "load more" footer. The footer calls onLoadMore when
 * tapped, or when the user scrolls it into view, while pull-load is enabled. Header and footer are
 * not selectable, so item clicks only reach the adapter's rows.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** how far (px) the header must be pulled down to refresh */
	private static final int PULL_REFRESH_DISTANCE = 60;

	/**
	 * Null is allowed: the hint texts still change, but no one is told.
	 */
	private IXListViewListener mListViewListener;

	private LinearLayout mHeaderView;
	private TextView mHeaderHintView;
	private TextView mHeaderTimeView;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private LinearLayout mFooterView;
	private TextView mFooterHintView;
	private boolean mEnablePullLoad = true;
	private boolean mPullLoading = false;

	/**
	 * -1 means no pull is being tracked; it only holds a Y value while a drag started at the top
	 * of the list.
	 */
	private float mLastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// The list listens to its own scroll state, which is what triggers load-more at the end of
		// the list.
		super.setOnScrollListener(this);

		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderHintView = new TextView(context);
		mHeaderHintView.setText(R.string.PullToRefresh);
		mHeaderTimeView = new TextView(context);
		mHeaderView.addView(mHeaderHintView);
		mHeaderView.addView(mHeaderTimeView);
		// The header is passed as not selectable, so taps on it do not reach the item click
		// listener.
		addHeaderView(mHeaderView, null, false);

		mFooterView = new LinearLayout(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterHintView = new TextView(context);
		mFooterHintView.setGravity(Gravity.CENTER);
		mFooterHintView.setText(R.string.ScrollUpToLoadMore);
		mFooterHintView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mFooterView.addView(mFooterHintView);
		addFooterView(mFooterView, null, false);

		// The hint views already exist at this point, which these calls need, and they hide both
		// controls until a caller enables them.
		setPullRefreshEnable(false);
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderHintView.setVisibility(enable ? View.VISIBLE : View.GONE);
		// The time line is shown only when enabled and setRefreshTime has given it text.
		mHeaderTimeView.setVisibility(enable && mHeaderTimeView.length() > 0 ? View.VISIBLE : View.GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mFooterHintView.setVisibility(View.VISIBLE);
			mFooterHintView.setText(mPullLoading ? R.string.Loading : R.string.ScrollUpToLoadMore);
		} else {
			// Disabling resets the loading flag, so enabling again shows the idle hint and allows
			// a new load.
			mPullLoading = false;
			mFooterHintView.setVisibility(View.GONE);
		}
	}

	public void stopRefresh() {
		// Calls made while no refresh is running change nothing.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderHintView.setText(R.string.PullToRefresh);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHintView.setText(R.string.ScrollUpToLoadMore);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTimeView.setText(time);
		mHeaderTimeView.setVisibility(mEnablePullRefresh ? View.VISIBLE : View.GONE);
	}

	private void startLoadMore() {
		// Prevents a second onLoadMore while one is running; stopLoadMore must be called before
		// the next page can load.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		// The flag is set before the listener runs, so a stopLoadMore called synchronously inside
		// onLoadMore clears it as expected.
		mPullLoading = true;
		mFooterHintView.setText(R.string.Loading);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void startRefresh() {
		if (!mEnablePullRefresh || mPullRefreshing) {
			return;
		}
		// The flag is set before calling onRefresh, so a stopRefresh made inside the callback
		// takes effect.
		mPullRefreshing = true;
		mHeaderHintView.setText(R.string.Refreshing);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Rows below the top are not tracked, so a drag that starts mid-list cannot trigger a
			// refresh.
			mLastY = getFirstVisiblePosition() == 0 ? ev.getRawY() : -1;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Raw screen Y is used. For example, a press at 300 and a release at 370 give 70 > 60
			// and refresh, while a release at 350 gives 50 and does not.
			if (mLastY >= 0 && ev.getRawY() - mLastY > PULL_REFRESH_DISTANCE) {
				startRefresh();
			}
			mLastY = -1;
			break;
		default:
			break;
		}
		// The event is always passed on, so normal scrolling and clicks still work.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// a scroll the user ended with the footer in view loads the next page
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& getLastVisiblePosition() == getCount() - 1) {
			// getCount includes the header and footer, so this position is the footer; the guard
			// in startLoadMore still applies.
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
