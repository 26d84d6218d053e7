/*
 * Builds in code a read-only label/value row: a blue, right-aligned label and a black value text
 * share the row width by weight, each up to two lines. It uses WARowStyle padding and is at least
 * 48 dp tall. setValue fills both.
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

public class WARow4NameValue extends LinearLayout {

	private Context context;
	private TextView nameTextView;
	private TextView valueTextView;

	public WARow4NameValue(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		WARowStyle rowStyle = new WARowStyle(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
		setPadding(rowStyle.getRowPaddingLeft(), rowStyle.getRowPaddingTop(),
				rowStyle.getRowPaddingRight(), rowStyle.getRowPaddingBottom());

		nameTextView = new TextView(context);
		// Zero widths with weights 0.4 and 1.0 split the free width 0.4 : 1.4 after the label's 8
		// dp margin; for example, 700 px free gives the label 200 px and the value 500 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		params.weight = 0.4f;
		params.rightMargin = (int) (8 * getResources().getDisplayMetrics().density);
		nameTextView.setLayoutParams(params);
		nameTextView.setEllipsize(TextUtils.TruncateAt.END);
		nameTextView.setTextColor(context.getResources().getColor(R.color.buleword));
		nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		nameTextView.setGravity(Gravity.RIGHT);
		nameTextView.setMaxLines(2);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		params1.weight = 1.0f;
		valueTextView = new TextView(context);
		valueTextView.setMaxLines(2);
		valueTextView.setLayoutParams(params1);
		valueTextView.setGravity(Gravity.LEFT);
		valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		valueTextView.setTextColor(context.getResources().getColor(wa.android.common.R.color.list_text_black));
		// valueOf("END") resolves to TruncateAt.END, so an overlong value ends in an ellipsis.
		valueTextView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		valueTextView.setMaxLines(2);
		addView(nameTextView);
		addView(valueTextView);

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
