/*
 * A name-and-value row for details; setValue shows null as empty text, and getSizeTextView hands
 * callers the value's TextView.
 */
package wa.android.libs.commonform.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A detail row: a name on the left, its value on the right.
 */
public class NameValueView extends LinearLayout {
	private TextView nameView;
	private TextView valueView;

	public NameValueView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// 10 dp of padding on all sides, converted with the screen density.
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		nameView = new TextView(context);
		nameView.setTextColor(Color.rgb(120, 120, 120));
		// The name column is fixed at 110 dp; the value takes the rest through weight 1.
		addView(nameView, new LayoutParams((int) (110 * getResources().getDisplayMetrics().density), LayoutParams.WRAP_CONTENT));
		valueView = new TextView(context);
		valueView.setTextColor(Color.rgb(31, 31, 31));
		addView(valueView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void setValue(String name, String value) {
		nameView.setText(name == null ? "" : name);
		valueView.setText(value == null ? "" : value);
	}

	/**
	 * The value's text view.
	 */
	public TextView getSizeTextView() {
		return valueView;
	}
}
