/*
 * A row with a number, two stacked text lines and a ">"; setValuesForStyle lays up to four values
 * over the two lines, and setNum sets the number.
 */
package wa.android.libs.commonform.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A numbered summary row of a body line with an arrow. The style says how the values sit:
 * 1 = one line; 2 = first, second; 3 = first over second; 4 = first, second over third;
 * 5 = first over second, third; 6 = first, second over third, fourth.
 */
public class WARow4ItemWithArrowAndLineNumber extends LinearLayout {
	private TextView numView;
	private TextView firstLine;
	private TextView secondLine;

	public WARow4ItemWithArrowAndLineNumber(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		numView = new TextView(context);
		numView.setTextColor(Color.GRAY);
		numView.setPadding(0, 0, pad, 0);
		addView(numView);
		LinearLayout lines = new LinearLayout(context);
		lines.setOrientation(VERTICAL);
		firstLine = new TextView(context);
		firstLine.setTextColor(Color.rgb(31, 31, 31));
		secondLine = new TextView(context);
		secondLine.setTextColor(Color.GRAY);
		lines.addView(firstLine);
		lines.addView(secondLine);
		addView(lines, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		TextView arrow = new TextView(context);
		arrow.setText(">");
		arrow.setTextColor(Color.GRAY);
		addView(arrow);
	}

	public void setValuesForStyle(int style, List<String> values) {
		// Missing values come back as null, so a short or null list is accepted.
		String v1 = at(values, 0), v2 = at(values, 1), v3 = at(values, 2), v4 = at(values, 3);
		// Style 2 and any unknown style take the default case; style 6 with "A", "B", "C" shows "A
		// B" over "C".
		switch (style) {
		case 1:
			set(v1, null);
			break;
		case 3:
			set(v1, v2);
			break;
		case 4:
			set(join(v1, v2), v3);
			break;
		case 5:
			set(v1, join(v2, v3));
			break;
		case 6:
			set(join(v1, v2), join(v3, v4));
			break;
		default:
			set(join(v1, v2), null);
			break;
		}
	}

	private void set(String first, String second) {
		firstLine.setText(first == null ? "" : first);
		secondLine.setText(second == null ? "" : second);
		// A null second line hides it; an empty string keeps it visible but blank.
		secondLine.setVisibility(second == null ? GONE : VISIBLE);
	}

	private static String at(List<String> values, int i) {
		return values != null && values.size() > i ? values.get(i) : null;
	}

	/**
	 * An empty or null second part returns the first as is, possibly null; otherwise the parts are
	 * joined with two spaces, and a null first part becomes "".
	 */
	private static String join(String a, String b) {
		if (b == null || b.length() == 0) {
			return a;
		}
		return (a == null ? "" : a) + "  " + b;
	}

	public void setNum(String num) {
		numView.setText(num);
	}
}
