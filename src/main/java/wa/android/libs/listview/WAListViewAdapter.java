package wa.android.libs.listview;

import android.widget.BaseAdapter;

/**
 * Base of the adapters of the app's lists.
 */
public abstract class WAListViewAdapter extends BaseAdapter {

	public WAListViewAdapter() {
	}
}
