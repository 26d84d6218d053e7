/*
 * A vertical LinearLayout of rows that inserts a 1px light-grey line between rows and keeps a
 * title TextView beside it, not inside it, for a container to place above.
 */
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
		// These full-width params are what WAPanelView.addGroup reuses when it adds the group.
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		titleView = new TextView(getContext());
		titleView.setTextColor(Color.GRAY);
		titleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	private TextView titleView;

	/**
	 * The title line; it is not a child of the group: the panel (or the caller) places it above
	 * the group.
	 */
	public void setTitle(String title) {
		titleView.setText(title);
	}

	public TextView getTitleView() {
		return titleView;
	}

	public void addRow(View row) {
		// A line is added only when the group already has a child, so three rows added in turn get
		// two lines.
		if (getChildCount() > 0) {
			View line = new View(getContext());
			line.setBackgroundColor(Color.LTGRAY);
			addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}
}
