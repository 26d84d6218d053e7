/*
 * Builds a horizontal row in code: a title that takes the leftover width, a size label, and an
 * arrow image, with padding from WARowStyle. Texts are set through setTitle and setSize, or
 * directly on the TextViews the getters return. remove only hides views, and this class has no
 * method that shows them again.
 */
package wa.android.nc631.schedule.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import wa.android.libs.groupview.WARowStyle;

/**
 * Attachment row: file name, size and an arrow. remove() hides size and arrow (the take-photo
 * row).
 */
public class AttachmentListView extends LinearLayout {

	private Context context;
	private TextView titleTextView;
	private TextView sizeTextView;
	private ImageView arrowImageView;

	public AttachmentListView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// 48 dp is turned into pixels by density and truncated: at density 2.0 the row is at least
		// 96 px tall.
		setMinimumHeight((int) (48 * context.getResources().getDisplayMetrics().density));

		WARowStyle warowStyle = new WARowStyle(context);
		setPadding(warowStyle.getRowPaddingLeft(), warowStyle.getRowPaddingTop(),
				warowStyle.getRowPaddingRight(), warowStyle.getRowPaddingBottom());

		titleTextView = new TextView(context);
		// Width 0 with weight 1 gives the title whatever width is left after the size and the
		// arrow. Together with single line, this keeps a long name from pushing the size and arrow
		// off the row.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		titleTextView.setLayoutParams(params);
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		titleTextView.setSingleLine();

		sizeTextView = new TextView(context);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params1.leftMargin = warowStyle.getCommonPadding();
		params1.rightMargin = warowStyle.getCommonPadding();
		sizeTextView.setLayoutParams(params1);
		sizeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

		arrowImageView = new ImageView(context);
		arrowImageView.setImageResource(wa.android.localstorage.R.drawable.detail_row_arrow);

		// The order of addView sets the left-to-right order: title, size, arrow.
		addView(titleTextView);
		addView(sizeTextView);
		addView(arrowImageView);
	}

	public void setTitle(String title) {
		titleTextView.setText(title);
	}

	public void setSize(String size) {
		sizeTextView.setText(size);
	}

	public TextView getTitleTextView() {
		return titleTextView;
	}

	public TextView getSizeTextView() {
		return sizeTextView;
	}

	/** hides the size and the arrow */
	public void remove() {
		// GONE, not INVISIBLE, frees the space, so the weighted title widens into it.
		sizeTextView.setVisibility(View.GONE);
		arrowImageView.setVisibility(View.GONE);
	}
}
