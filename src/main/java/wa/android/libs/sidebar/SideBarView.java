/*
 * Draws a vertical strip of index letters and reports which one the finger is over. The letter
 * list, text size and both colors are static and shared by every instance, and each constructor
 * resets the size to 12sp and the colors to their defaults. onMeasure fixes a row height from the
 * font metrics, and onDraw lays each entry on that row height and circles the chosen one.
 * dispatchTouchEvent turns the touch y into a row index, updates choose, notifies the listener and
 * shows the letter in an optional TextView.
 */
package wa.android.libs.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 字母侧边栏
 */
public class SideBarView extends View {

	/**
	 * The static block fills this with A to Z and "#", which is 27 entries, and setData replaces
	 * the list for all instances.
	 */
	public static List<String> data = new ArrayList<String>();

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private static int textsize;// 文字大小【单位px】
	private static int unselect_color;
	private static int selected_color;
	/**
	 * Index of the highlighted entry, which starts at 0, so the first letter is highlighted before
	 * any touch.
	 */
	private int choose = 0;
	private Paint paint = new Paint();

	private TextView mTextDialog;
	static {

		String by = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
		for (int i = 0; i < by.length(); i++) {
			data.add(String.valueOf(by.charAt(i)));
		}

	}

	public static List<String> getData() {
		return data;
	}

	public static void setData(List<String> data) {

		SideBarView.data = data;

	}

	public int getChoose() {
		return choose;
	}

	public void setChoose(int choose) {
		this.choose = choose;
	}

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	public static int getTextsize() {
		return textsize;
	}

	public static void setTextsize(int textsize) {
		SideBarView.textsize = textsize;
	}

	public static int getSelected_color() {
		return selected_color;
	}

	public static void setSelected_color(int selected_color) {
		SideBarView.selected_color = selected_color;
	}

	public static int getUnselect_color() {
		return unselect_color;
	}

	public static void setUnselect_color(int unselect_color) {
		SideBarView.unselect_color = unselect_color;
	}

	public SideBarView(Context context) {
		super(context);
		textsize = sp2px(getContext(), 12);
		unselect_color = Color.parseColor("#3399ff");
		selected_color = 0xffffffff;
	}

	public SideBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textsize = sp2px(getContext(), 12);
		unselect_color = Color.parseColor("#3399ff");
		selected_color = 0xffffffff;
	}

	public SideBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textsize = sp2px(getContext(), 12);
		unselect_color = Color.parseColor("#3399ff");
		selected_color = 0xffffffff;
	}

	private int singleHeight;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Row height is the font's bottom minus its top at the current text size, and both drawing
		// and touch mapping rely on this value.
		paint.setTextSize(textsize);
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// 取得单行高度
		singleHeight = (int) (fontMetrics.bottom - fontMetrics.top);
		// 高度固定为28行
		setMeasuredDimension(widthMeasureSpec, singleHeight * 28);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		// 获取view的宽度
		int width = getWidth();
		if (data.size() != 0) {

			for (int i = 0; i < data.size(); i++) {

				// The paint is reset after each row, so size, color and antialiasing are set again
				// for every entry.
				paint.setTextSize(textsize);
				paint.setColor(unselect_color);
				paint.setAntiAlias(true);
				// 获取当前这行文字的宽度 文字居中
				float xPos = width / 2 - paint.measureText(data.get(i)) / 2;
				// 获取当前这行文字的高度
				float yPos = singleHeight * i + singleHeight;
				// The chosen row gets a filled circle in the unselected color, centered a quarter
				// row above the baseline with a radius of half a row, and its letter is drawn over
				// it in the selected color. With row height 20 at index 2, the baseline is 60, the
				// center is 55 and the radius is 10.
				if (i == choose) {
					paint.setStyle(Paint.Style.FILL);
					paint.setStrokeWidth(10);
					canvas.drawCircle(width / 2, yPos - singleHeight / 4,
							singleHeight / 2, paint);
					paint.setColor(selected_color);
				}

				canvas.drawText(data.get(i), xPos, yPos, paint);
				paint.reset();// 重置画笔
			}
		}
	}

	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// Rounds to the nearest pixel: 12sp at scaled density 2.625 gives 31.5, which plus 0.5
		// truncates to 32.
		return (int) (spValue * fontScale + 0.5f);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = choose;
		final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
		// Maps touch height to an index by row height. For example row height 20 and y 100 give
		// 100/20 = 5, so index 5 ("F").
		final int c = (int) (y / singleHeight);

		switch (action) {
		// Releasing clears the background and hides the letter popup but keeps choose, so the last
		// letter stays highlighted.
		case MotionEvent.ACTION_UP:
			setBackgroundDrawable(new ColorDrawable(0x00000000));
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			break;

		default:
			// The listener is notified only when the index changes and falls on an entry, so
			// touches beyond the list leave choose unchanged.
			if (oldChoose != c) {
				if (c >= 0 && c < data.size()) {
					if (listener != null) {
						listener.onTouchingLetterChanged(data.get(c));
					}
					if (mTextDialog != null) {
						mTextDialog.setText(data.get(c));
						mTextDialog.setVisibility(View.VISIBLE);
					}
					choose = c;
					invalidate();
				}
			}

			break;
		}
		// Returning true consumes every event, so this view receives the whole gesture.
		return true;
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
}
