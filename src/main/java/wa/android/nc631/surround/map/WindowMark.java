/*
 * A mark with a title and description shown in the map's info window. ClickAbleString pairs a
 * label's text with the listener run when that label is tapped.
 */
package wa.android.nc631.surround.map;

import android.view.View;

import java.util.List;

public class WindowMark extends BaseMark {
    public String title;
    public String des;
    public View.OnClickListener  windowListener;

    interface lablesClickAble {
	List<ClickAbleString> getClickAbleLable();
    }

    public static class ClickAbleString {
	public String text;
	public int textColor =0xFFF00000;
	public boolean isUnderline = true;
	public View.OnClickListener listener;
    }
}
