package wa.android.nc631.commonform.view;

import android.content.Context;

/**
 * A name/value detail row (the form engine's row).
 */
public class NameValueView extends wa.android.libs.commonform.view.NameValueView {

	public NameValueView(Context context) {
		super(context);
	}
}
