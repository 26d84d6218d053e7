/*
 * Builds in code a horizontal row: a required-field marker, a label that takes the spare width, a
 * blue value text and a trailing arrow. It uses WARowStyle padding and is at least 48 dp tall.
 * Callers fill it through setLeftText and setRightTextView and toggle the marker with setFlag.
 */
package wa.android.nc631.schedule.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import wa.android.libs.groupview.WARowStyle;
import wa.android.module.nc631.yh.R;

public class WARow3Value extends LinearLayout {

	private Context context;
	private TextView leftTextView;
	private ImageView rightIconImageView;
	private TextView rightTextView;
	
	private ImageView leftIconImageView;

	public WARow3Value(Context context) {
		super(context);
		this.context = context;
		
		init();
	}

	public void setBackgroundResources(int resId) {
		super.setBackgroundResource(resId);
	}
	/**
	 * Converts dp to px by screen density, truncating toward zero; 48 dp is 96 px at density 2.0
	 * and 72 px at 1.5.
	 */
	private int dp2Px(int size){
		float f = context.getResources().getDisplayMetrics().density;
		return (int) (size * f);
	}

	private void init() {
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setMinimumHeight(dp2Px(48));

	
		WARowStyle warowStyle = new WARowStyle(context);
		setPadding(warowStyle.getRowPaddingLeft(), warowStyle.getRowPaddingTop(),
				warowStyle.getRowPaddingRight(), warowStyle.getRowPaddingBottom());

		// The marker starts INVISIBLE rather than GONE, so it keeps its width and labels line up
		// whether or not it is shown.
		leftIconImageView = new ImageView(context);
		leftIconImageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		leftIconImageView.setBackgroundResource(R.drawable.cell_ic_requiredfields);
		leftIconImageView.setVisibility(View.INVISIBLE);

		leftTextView = new TextView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// As the only weighted child, the label gets all width left after the value and arrow,
		// which pushes them to the right edge.
		params.weight=1;
		leftTextView.setLayoutParams(params);
		
		
		leftTextView.setSingleLine();
		leftTextView.setEllipsize(TextUtils.TruncateAt.END);
		leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		leftTextView.setMaxLines(2);

		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The value text gets the row style's common margin on both sides and a 28 dp minimum
		// width.
		params1.rightMargin = warowStyle.getCommonPadding();
		params1.leftMargin = warowStyle.getCommonPadding();
		rightTextView = new TextView(context);
		rightTextView.setLayoutParams(params1);
		rightTextView.setMinimumWidth(dp2Px(28));
		rightTextView.setTextColor(getResources().getColor(R.color.buleword));
		rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		rightTextView.setGravity(Gravity.RIGHT);
		rightTextView.setMaxLines(2);

		rightIconImageView = new ImageView(context);
		rightIconImageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		rightIconImageView.setBackgroundResource(wa.android.localstorage.R.drawable.detail_row_arrow);

		// The add order sets the left-to-right order of the children.
		addView(leftIconImageView);
		addView(leftTextView);
		addView(rightTextView);
		addView(rightIconImageView);
	}

	public TextView getLeftTextView() {
		return leftTextView;
	}

	public TextView getRightTextView() {
		return rightTextView;
	}

	public ImageView getRightIconImageView() {
		return rightIconImageView;
	}

	/**
	 * A null flag throws when it is unboxed.
	 */
	public void setFlag(Boolean flag) {
		if (flag) {
			leftIconImageView.setVisibility(View.VISIBLE);
		} else {
			leftIconImageView.setVisibility(View.INVISIBLE);
		}
	}

	public void setLeftText(String lefttext) {
		leftTextView.setText(lefttext);
	}

	public void setRightTextView(String righttext) {
		rightTextView.setText(righttext);
	}
}
