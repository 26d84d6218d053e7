package wa.android.libs.groupview;

import android.content.Context;

/**
 * Paddings and widths shared by the rows of a group, in pixels for the context's screen density.
 */
public class WARowStyle {
	private float density;

	public WARowStyle(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	private int dpToPx(int dp) {
		return (int) (dp * density);
	}

	public int getRowPaddingLeft() {
		return dpToPx(12);
	}

	public int getRowPaddingTop() {
		return dpToPx(8);
	}

	public int getRowPaddingRight() {
		return dpToPx(12);
	}

	public int getRowPaddingBottom() {
		return dpToPx(8);
	}

	/**
	 * Width of the name column of a name/value row.
	 */
	public int getNameWidth() {
		return dpToPx(90);
	}

	/**
	 * Gap between the name and the value of a row.
	 */
	public int getNamePaddingRight() {
		return dpToPx(10);
	}

	/**
	 * Gap between the parts of a row.
	 */
	public int getCommonPadding() {
		return dpToPx(8);
	}
}
