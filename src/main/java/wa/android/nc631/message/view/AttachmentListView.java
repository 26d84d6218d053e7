package wa.android.nc631.message.view;

import android.content.Context;

/**
 * An attachment row (file name, size, arrow), as in the schedule screens.
 */
public class AttachmentListView extends wa.android.nc631.schedule.view.AttachmentListView {

	public AttachmentListView(Context context) {
		super(context);
	}
}
