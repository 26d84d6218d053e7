package wa.android.androidcanlendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * The scroll view around CalendarView's three month pages (top, middle, bottom).
 * In scroll mode the user drags the pages; on release the view settles on the page the drag reached:
 * it tells the listener onLocationChanged() and then moves a step on each autoRelocate() call. Settling
 * on the top or bottom page is a long scroll (onLongScroll), after which the owner rotates the pages and
 * calls setHeight, reLocate and setReady. Out of scroll mode only the owner scrolls it (scrollTo).
 * In both modes a tap is reported through onAreaClick with its position on the middle page.
 */
public class ControllableScrollView extends ScrollView {

	public interface onLongScrollListener {
		/** the view settled on the top (isUp) or bottom page */
		public void onLongScroll(boolean isUp);
		/** a drag ended: autoRelocate() is to be called until onAutoLocationCompleted */
		public void onLocationChanged();
		/**
		 * @param height the height of the page the view settled on
		 * @param position 1 top, 2 middle, 3 bottom page
		 */
		public void onAutoLocationCompleted(int height, int position);
		/** a tap at (x,y) relative to the middle page's top left corner */
		public void onAreaClick(int x, int y);
	}

	private onLongScrollListener listener;
	private boolean scrollMode = true;
	private int topHeight;
	private int middleHeight;
	private int bottomHeight;
	/** false from a long scroll until the owner has rotated the pages (setReady) */
	private boolean ready = true;
	private boolean relocating = false;
	private int targetY;
	private int targetPosition;
	private float downX;
	private float downY;
	private boolean tap;
	private int touchSlop;

	public ControllableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setVerticalScrollBarEnabled(false);
	}

	public void setOnLongScrollListener(onLongScrollListener listener) {
		this.listener = listener;
	}

	/** true: the user may drag the pages; false: only the owner scrolls */
	public void setScrollMode(boolean scrollMode) {
		this.scrollMode = scrollMode;
	}

	public void setHeight(int top, int middle, int bottom) {
		topHeight = top;
		middleHeight = middle;
		bottomHeight = bottom;
	}

	/**
	 * Called after the owner rotated the pages (isUp: a page was added above). The page the view settled
	 * on is the middle one now, so the scroll goes to the new top page's height.
	 */
	public void reLocate(boolean isUp) {
		relocating = false;
		scrollTo(topHeight);
	}

	public void setReady() {
		ready = true;
	}

	public void scrollTo(int y) {
		scrollTo(getScrollX(), y);
	}

	/** one step toward the page chosen when the drag ended */
	public void autoRelocate() {
		if (!relocating) {
			return;
		}
		int before = getScrollY();
		if (before != targetY) {
			int step = (targetY - before) / 4;
			if (step == 0) {
				step = targetY > before ? 1 : -1;
			}
			scrollTo(before + step);
			if (getScrollY() != targetY && getScrollY() != before) {
				return;
			}
		}
		// reached, or the scroll view can't go further
		relocating = false;
		int height = targetPosition == 1 ? topHeight : (targetPosition == 3 ? bottomHeight : middleHeight);
		if (targetPosition == 2) {
			ready = true;
		} else {
			ready = false;
			listener.onLongScroll(targetPosition == 1);
		}
		listener.onAutoLocationCompleted(height, targetPosition);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return scrollMode && ready && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!ready || relocating) {
			return true;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			tap = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
				tap = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (tap) {
				if (scrollMode) {
					super.onTouchEvent(ev);
				}
				listener.onAreaClick((int) ev.getX(), (int) ev.getY() + getScrollY() - topHeight);
				return true;
			}
			if (scrollMode) {
				super.onTouchEvent(ev);
				startRelocate();
			}
			return true;
		}
		if (scrollMode) {
			super.onTouchEvent(ev);
		}
		return true;
	}

	@Override
	public void fling(int velocityY) {
		// the pages settle through autoRelocate only
	}

	private void startRelocate() {
		int offset = getScrollY() - topHeight;
		if (offset < -middleHeight / 4) {
			targetY = 0;
			targetPosition = 1;
		} else if (offset > middleHeight / 4) {
			targetY = topHeight + middleHeight;
			targetPosition = 3;
		} else {
			targetY = topHeight;
			targetPosition = 2;
		}
		relocating = true;
		listener.onLocationChanged();
	}
}
