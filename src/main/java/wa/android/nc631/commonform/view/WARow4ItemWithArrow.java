package wa.android.nc631.commonform.view;

import android.content.Context;

/**
 * A four-value row with an arrow (the form engine's row).
 */
public class WARow4ItemWithArrow extends wa.android.libs.commonform.view.WARow4ItemWithArrow {

	public WARow4ItemWithArrow(Context context) {
		super(context);
	}
}
