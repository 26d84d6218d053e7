package wa.android.libs.groupview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 分组：一组行，行间有分隔线
 */
public class WAGroupView extends LinearLayout {

	public WAGroupView(Context context) {
		super(context);
		init();
	}

	public WAGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	private TextView titleView;

	/**
	 * A title line above the rows.
	 */
	public void setTitle(String title) {
		if (titleView == null) {
			titleView = new TextView(getContext());
			titleView.setTextColor(Color.GRAY);
			addView(titleView, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		titleView.setText(title);
	}

	public void addRow(View row) {
		if (getChildCount() > (titleView == null ? 0 : 1)) {
			View line = new View(getContext());
			line.setBackgroundColor(Color.LTGRAY);
			addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}
}
