/*
 * Builds one row in code: a value text, a rate text and an icon at the right end, in that order.
 * Callers set the two texts and can swap the icon drawable. The child views themselves stay fixed
 * after init.
 */
package wa.android.nc631.query.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import wa.android.common.R;
import wa.android.libs.groupview.WARowStyle;

public class WARow4ValueIcon extends LinearLayout {
	private TextView valueTextView;
	private ImageView iconImageView;
	private TextView rateTextView;
	private Context context;

	public WARow4ValueIcon(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {

		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// At least 48dp tall whatever the text, for example 96px at density 2.
		setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
		WARowStyle warowStyle = new WARowStyle(context);
		setPadding(warowStyle.getRowPaddingLeft(), warowStyle.getRowPaddingTop(), warowStyle.getRowPaddingRight(), warowStyle.getRowPaddingBottom());

		iconImageView = new ImageView(context);
		iconImageView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// The drawable is set as the background, so the wrap_content icon takes its size from it.
		// setIcon swaps it the same way.
		iconImageView.setBackgroundResource(R.drawable.wadetail_row_array);

		valueTextView = new TextView(context);
		LinearLayout.LayoutParams layoutparams2 = new LinearLayout.LayoutParams(
				0,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Value (width 0) and rate (content width) both have weight 1, so the width left after
		// measuring is split equally between them. With 200px left over after the icon, the
		// margins and a 60px rate text, value gets 100px and rate gets 160px.
		layoutparams2.weight = 1;
		valueTextView.setLayoutParams(layoutparams2);
		valueTextView.setTextColor(Color.BLACK);
		valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

		rateTextView = new TextView(context);
		LinearLayout.LayoutParams paramsrate = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsrate.rightMargin = warowStyle.getCommonPadding();
		paramsrate.leftMargin = warowStyle.getCommonPadding();
		paramsrate.weight = 1;
		rateTextView.setLayoutParams(paramsrate);
		rateTextView.setTextColor(Color.BLACK);
		rateTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

		addView(valueTextView);
		addView(rateTextView);
		addView(iconImageView);
	}

	public void setValue(String value) {
		this.valueTextView.setText(value);
	}

	public TextView getRateTextView() {
		return rateTextView;
	}

	public void setRateTextView(String rate) {
		this.rateTextView.setText(rate);
	}

	public void setIcon(int resId) {
		iconImageView.setBackgroundResource(resId);
	}
}
