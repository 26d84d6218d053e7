package wa.android.libs.row4itemview;

import android.content.Context;

/**
 * The four-value row without an icon: the same row as WARow4ItemIcon, filled from four values.
 */
public class WARow4Item extends WARow4ItemIcon {

	public WARow4Item(Context context) {
		super(context);
	}

	public void setValue(String first, String second, String third, String forth) {
		super.setValue(new String[] { first, second, third, forth });
	}
}
