package wa.android.libs.listview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh list (pull the top to reload, the bottom to load more), with one header
 * and one footer view; the schedule screens' list with no calendar attached.
 */
public class WALoadListView extends wa.android.nc631.schedule.view.WALoadListView {

	public WALoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** declared here too, so that callers can import it as WALoadListView.OnRefreshListener */
	public interface OnRefreshListener extends wa.android.nc631.schedule.view.WALoadListView.OnRefreshListener {
	}
}
