/*
 * Builds a horizontal row in code with a right-aligned name label beside a left-aligned value
 * label, each limited to two lines and cut off with an ellipsis at the end. Callers fill it
 * through setValue or restyle the labels through the two getters.
 */
package wa.android.nc631.schedule.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import wa.android.libs.groupview.WARowStyle;
import wa.android.module.nc631.yh.R;

public class WARow4NameValueC extends LinearLayout {

	private Context context;
	private TextView nameTextView;
	private TextView valueTextView;

	public WARow4NameValueC(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		WARowStyle rowStyle = new WARowStyle(context);
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		this.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// Converts 48 dp to pixels and truncates the result, so at density 2.0 the row is at least
		// 96 px tall.
		this.setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
		this.setPadding(rowStyle.getRowPaddingLeft(),
				rowStyle.getRowPaddingTop(), rowStyle.getRowPaddingRight(),
				rowStyle.getRowPaddingBottom());
		nameTextView = new TextView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Both widths are zero, so the weights split the free width: 0.65 against the value's 1
		// gives the name about 39% and the value about 61%.
		params.weight = 0.65f;
		nameTextView.setLayoutParams(params);
		nameTextView.setPadding(0, 0, rowStyle.getNamePaddingRight(), 0);
		nameTextView.setEllipsize(TextUtils.TruncateAt.END);
		nameTextView.setTextColor(context.getResources().getColorStateList(
                R.color.textcolor_blue_selector));
		nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		// Right-aligning the name and left-aligning the value makes the two texts meet at the
		// column split.
		nameTextView.setGravity(Gravity.RIGHT);
		nameTextView.setMaxLines(2);
		
		LinearLayout.LayoutParams paramsValue = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsValue.weight = 1;
		valueTextView = new TextView(context);
		valueTextView.setMaxLines(2);
		valueTextView.setLayoutParams(paramsValue);
		valueTextView.setGravity(Gravity.LEFT);
		valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		valueTextView.setTextColor(context.getResources().getColorStateList(
                R.color.textcolor_selector));
		valueTextView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		valueTextView.setMaxLines(2);
		
		// The name is added first so it sits on the left.
		this.addView(nameTextView);
		this.addView(valueTextView);
	}

	public void setValue(String name, String value) {
		nameTextView.setText(name);
		valueTextView.setText(value);
	}

	public TextView getNameTextView() {
		return nameTextView;
	}

	public TextView getValueTextView() {
		return valueTextView;
	}

}
