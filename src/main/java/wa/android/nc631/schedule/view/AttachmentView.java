/*
 * Builds one horizontal, vertically centered row: an icon on the left, starting as the platform
 * delete drawable with an 8dp right margin, then the given AttachmentListView stretched over the
 * rest of the width. removeLeftIcon hides the icon so the list view widens to the full row.
 */
package wa.android.nc631.schedule.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * An attachment row with a left icon (delete, or add on the take-photo row). Its layout params
 * are LinearLayout params from the start, so callers may set margins before adding it.
 */
public class AttachmentView extends LinearLayout {

	private ImageView leftIconImageView;
	private AttachmentListView attachmentListView;

	public AttachmentView(Context context, AttachmentListView attachmentListView) {
		super(context);
		this.attachmentListView = attachmentListView;
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		leftIconImageView = new ImageView(context);
		leftIconImageView.setBackgroundResource(android.R.drawable.ic_delete);
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// 8dp in pixels; the cast truncates, so density 1.5 gives 12 and density 2 gives 16.
		iconParams.rightMargin = (int) (8 * context.getResources().getDisplayMetrics().density);
		leftIconImageView.setLayoutParams(iconParams);

		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT);
		rowParams.weight = 1;
		// Replaces whatever layout params the list view had: width 0 with weight 1 makes it fill
		// the space left after the icon and its margin.
		attachmentListView.setLayoutParams(rowParams);

		addView(leftIconImageView);
		addView(attachmentListView);
	}

	public ImageView getLeftIconImageView() {
		return leftIconImageView;
	}

	public void removeLeftIcon() {
		// GONE, not INVISIBLE, so the icon and its margin stop taking space.
		leftIconImageView.setVisibility(View.GONE);
	}

	public AttachmentListView getattachmentListView() {
		return attachmentListView;
	}
}
