/*
 * Builds a horizontal detail row in code: a single-line name, a value that takes the leftover
 * width, and an icon on the right. The value is right-aligned, in the buleword color, and at most
 * three lines. The icon has no image until setRightImage is called. Callers get the value and icon
 * views through the getters, for example to add a click listener to the icon alone.
 */
package wa.android.nc631.schedule.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import wa.android.libs.groupview.WARowStyle;
import wa.android.module.nc631.yh.R;

/**
 * Row of the visit detail: name on the left, value text, and a right icon (sign-in/sign-out icon
 * or arrow) that can take its own click listener.
 */
public class AttachmentListView_new extends LinearLayout {

	private Context context;
	private TextView nameTextView;
	private TextView valueTextView;
	private ImageView rightIconImageView;

	public AttachmentListView_new(Context context) {
		super(context);
		this.context = context;
		init();
	}

	/**
	 * The product is truncated: 48 dp at density 1.5 gives 72 px, and at density 1.33 it gives
	 * 63.84, which becomes 63 px.
	 */
	private int dp2Px(int size) {
		float f = context.getResources().getDisplayMetrics().density;
		return (int) (size * f);
	}

	private void init() {
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// These params apply only until a parent adds the row with params of its own.
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setMinimumHeight(dp2Px(48));

		WARowStyle warowStyle = new WARowStyle(context);
		setPadding(warowStyle.getRowPaddingLeft(), warowStyle.getRowPaddingTop(),
				warowStyle.getRowPaddingRight(), warowStyle.getRowPaddingBottom());

		nameTextView = new TextView(context);
		// The name is only as wide as its text. The weighted value takes the rest of the width, so
		// a long name leaves less room for the value.
		nameTextView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		nameTextView.setSingleLine();

		valueTextView = new TextView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		params.leftMargin = warowStyle.getCommonPadding();
		params.rightMargin = warowStyle.getCommonPadding();
		valueTextView.setLayoutParams(params);
		valueTextView.setTextColor(getResources().getColor(R.color.buleword));
		valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		// Right alignment keeps short values next to the icon. Longer values wrap to at most three
		// lines.
		valueTextView.setGravity(Gravity.RIGHT);
		valueTextView.setMaxLines(3);

		rightIconImageView = new ImageView(context);
		rightIconImageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		addView(nameTextView);
		addView(valueTextView);
		addView(rightIconImageView);
	}

	public void setName(String name) {
		nameTextView.setText(name);
	}

	public void setValue(String value) {
		valueTextView.setText(value);
	}

	public void setRightImage(int resId) {
		rightIconImageView.setImageResource(resId);
	}

	public TextView getValueTextView() {
		return valueTextView;
	}

	public ImageView getRightIconImageView() {
		return rightIconImageView;
	}
}
