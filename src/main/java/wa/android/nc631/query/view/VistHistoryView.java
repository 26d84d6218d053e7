/*
 * Builds one list row in code, from left to right: a required-field marker, a title that takes the
 * spare width, a gray status text and a right arrow. Both icons start INVISIBLE, so they keep
 * their space and the title stays in the same place whether or not a caller reveals them. Callers
 * fill the title with setTitle and the status with setEnteryed. Taps reach them only on the title,
 * through ItemOnClickListener.
 */
package wa.android.nc631.query.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import wa.android.common.R;
import wa.android.libs.groupview.WARowStyle;

public class VistHistoryView extends LinearLayout {
	private TextView titleTextView;
	private ImageView leftIconImageView;
	private ImageView rightIconImageView;
	private Context context;

	private TextView isEnteryTextView;

	public VistHistoryView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public void setBackgroundResources(int id) {
		super.setBackgroundResource(id);
	}

	private void init() {
		// The background is set before setPadding below. A background drawable with its own
		// padding would otherwise replace the row-style padding.
		this.setBackgroundResources(R.drawable.wadetail_group_background);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		setLayoutParams(layoutparams);
		// At least 48dp tall, for example 144px at density 3.
		setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));

		WARowStyle warowStyle = new WARowStyle(context);
		setPadding(warowStyle.getRowPaddingLeft(), warowStyle.getRowPaddingTop(), warowStyle.getRowPaddingRight(), warowStyle.getRowPaddingBottom());

		leftIconImageView = new ImageView(context);
		leftIconImageView
		.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		leftIconImageView.setBackgroundResource(wa.android.module.nc631.yh.R.drawable.cell_ic_requiredfields);
		// INVISIBLE keeps the marker's width, so titles line up across rows whether or not the
		// marker is shown.
		leftIconImageView.setVisibility(View.INVISIBLE);

		titleTextView = new TextView(context);
		LinearLayout.LayoutParams titlelayoutparams = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Width 0 with weight 1 gives the title all the width not taken by the two icons and the
		// status text.
		titlelayoutparams.weight = 1;
		titleTextView.setLayoutParams(titlelayoutparams);

		titleTextView.setEllipsize(TextUtils.TruncateAt.END);
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

		LinearLayout.LayoutParams rightpLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The common padding on both sides separates the status text from the title and from the
		// arrow.
		rightpLayoutParams.rightMargin = warowStyle.getCommonPadding();
		rightpLayoutParams.leftMargin = warowStyle.getCommonPadding();
		isEnteryTextView = new TextView(context);
		isEnteryTextView.setLayoutParams(rightpLayoutParams);
		isEnteryTextView.setTextColor(getResources().getColor(R.color.list_text_gray_new));
		isEnteryTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);


		rightIconImageView = new ImageView(context);
		rightIconImageView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		rightIconImageView.setBackgroundResource(wa.android.localstorage.R.drawable.detail_row_arrow);
		rightIconImageView.setVisibility(View.INVISIBLE);

		addView(leftIconImageView);
		addView(titleTextView);
		addView(isEnteryTextView);
		addView(rightIconImageView);
	}

	public ImageView getLeftIconImageView() {
		return leftIconImageView;
	}

	public void setLeftIconImageView(ImageView leftIconImageView) {
		this.leftIconImageView = leftIconImageView;
	}

	public void setItemOnClickListener(final ItemOnClickListener onItemClickListener) {

		// Only the title receives this listener, not the row or its icons. The listener must be
		// non-null when a tap arrives.
		this.titleTextView.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				onItemClickListener.onClick(v);

			}
		});
	}

	public void remove() {

		// Detaches the arrow from the row, which frees the space it held. The field still refers
		// to the removed view.
		this.removeView(rightIconImageView);
	}

	public TextView getTitleTextView() {
		return titleTextView;
	}

	public void setTitleTextView(TextView titleTextView) {
		this.titleTextView = titleTextView;
	}

	public ImageView getRightIconImageView() {
		return rightIconImageView;
	}

	public void setRightIconImageView(ImageView rightIconImageView) {
		this.rightIconImageView = rightIconImageView;
	}

	public void setTitle(String title) {
		this.titleTextView.setText(title);
	}

	public void setEnteryed(String size) {
		this.isEnteryTextView.setText(size);
	}

	public TextView getIsEnteryTextView() {
		return isEnteryTextView;
	}

	/**
	 * Setters here only replace the stored reference. The view in the row stays the one built in
	 * init, and later setEnteryed calls write to the new view.
	 */
	public void setIsEnteryTextView(TextView isEnteryTextView) {
		this.isEnteryTextView = isEnteryTextView;
	}

	public static interface ItemOnClickListener {

		abstract void onClick(View v);
	}
}
