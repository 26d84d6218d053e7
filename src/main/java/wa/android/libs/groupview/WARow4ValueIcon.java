/*
 * A clickable horizontal row: an icon at its own size followed by a text that takes the rest of
 * the width, both centred vertically.
 */
package wa.android.libs.groupview;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 一行：左边图标，右边文字
 */
public class WARow4ValueIcon extends LinearLayout {
	private ImageView icon;
	private TextView value;

	public WARow4ValueIcon(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setClickable(true);
		icon = new ImageView(context);
		value = new TextView(context);
		addView(icon, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Width 0 with weight 1 gives the text all the space the icon leaves; the 8dp left margin
		// is 16px at density 2.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		lp.leftMargin = (int) (8 * context.getResources().getDisplayMetrics().density);
		addView(value, lp);
	}

	public void setValue(String text) {
		value.setText(text);
	}

	public void setIcon(int resId) {
		icon.setImageResource(resId);
	}
}
