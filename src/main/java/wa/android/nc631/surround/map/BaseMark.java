/*
 * Base map mark with a position, an optional click listener and a color code, where MARK_COLOR_1
 * and MARK_COLOR_2 are 0 and 1. The nested interfaces let a mark show text in its icon or draw a
 * line to a following mark.
 */
package wa.android.nc631.surround.map;

import android.view.View;

public class BaseMark {
    public double latitude;
    public double longitude;
    public double helevation;
    public View.OnClickListener listener;
    public static final int MARK_COLOR_1 = 0;
    public static final int MARK_COLOR_2 = 1;
    public int markColor = MARK_COLOR_1;

    protected static interface showInMark {
	String getMarkText();
    }

    protected static interface lineToAnother {
	BaseMark getNext();
    }
}
