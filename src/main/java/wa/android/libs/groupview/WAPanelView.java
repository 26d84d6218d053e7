/*
 * Stacks groups vertically, adding each group's title above it when the title has text and is not
 * already attached elsewhere.
 */
package wa.android.libs.groupview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 面板：自上而下排列若干分组
 */
public class WAPanelView extends LinearLayout {

	public WAPanelView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public WAPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void addGroup(WAGroupView group) {
		// A view can have only one parent, so a title already placed elsewhere is skipped rather
		// than added again.
		if (group.getTitleView().getParent() == null && group.getTitleView().getText().length() > 0) {
			addView(group.getTitleView());
		}
		addView(group, group.getLayoutParams());
	}

	/** a group that has no rows: only its title shows */
	public void addGroupWithOutRow(WAGroupView group) {
		addGroup(group);
	}
}
