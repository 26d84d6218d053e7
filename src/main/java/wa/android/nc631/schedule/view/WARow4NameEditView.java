/*
 * Builds in code a form row: a fixed-width, right-aligned blue label taken from WARowStyle, with
 * an editable field beside it. The row is at least 48 dp tall. setValue fills both parts, and
 * getValueTextView returns the field for reading input.
 */
package wa.android.nc631.schedule.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import wa.android.libs.groupview.WARowStyle;
import wa.android.module.nc631.yh.R;

public class WARow4NameEditView extends LinearLayout {

	private Context context;
	private TextView nameTextView;
	private EditText valueTextView;

	public WARow4NameEditView(Context context) {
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
		nameTextView.setLayoutParams(new LayoutParams(rowStyle.getNameWidth(),
				LayoutParams.WRAP_CONTENT));
		nameTextView.setPadding(0, 0, rowStyle.getNamePaddingRight(), 0);
		nameTextView.setEllipsize(TextUtils.TruncateAt.END);
		nameTextView.setTextColor(getResources().getColor(R.color.buleword));

		nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		nameTextView.setGravity(Gravity.RIGHT);
		nameTextView.setMaxLines(2);

		// No layout params are set here, so addView gives the field LinearLayout's default
		// wrap-content width and height; it does not stretch over the rest of the row.
		valueTextView = new EditText(context);
		valueTextView.setMaxLines(2);
		valueTextView.setGravity(Gravity.LEFT);
		valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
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

	/**
	 * Returned as a TextView although it is the EditText, so getText reflects what the user typed.
	 */
	public TextView getValueTextView() {
		return valueTextView;
	}

}
