package wa.android.nc631.message.view;

import android.content.Context;

/**
 * A row with a value and an arrow, as in the query screens.
 */
public class WARow4ValueIcon extends wa.android.nc631.query.view.WARow4ValueIcon {

	public WARow4ValueIcon(Context context) {
		super(context);
	}
}
