/*
 * Wraps a WARow4Item and puts a gray ">" after it; callers fill the row through getLeftView.
 */
package wa.android.libs.commonform.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import wa.android.libs.row4itemview.WARow4Item;

/**
 * A four-value row with an arrow telling it opens more.
 */
public class WARow4ItemWithArrow extends LinearLayout {
	private WARow4Item leftView;

	public WARow4ItemWithArrow(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		leftView = new WARow4Item(context);
		// Width 0 with weight 1 lets the row take all the space the arrow leaves.
		addView(leftView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		TextView arrow = new TextView(context);
		arrow.setText(">");
		arrow.setTextColor(Color.GRAY);
		// This padding is in raw pixels, not scaled by density.
		arrow.setPadding(8, 0, 16, 0);
		addView(arrow);
	}

	public WARow4Item getLeftView() {
		return leftView;
	}
}
