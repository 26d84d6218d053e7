/*
 * Trims the text and parses it with Color.parseColor, turning a parse failure into black; the text
 * must not be null.
 */
package wa.android.libs.row4itemview;

import android.graphics.Color;

/**
 * 颜色文字转成颜色值："#rrggbb"/"#aarrggbb"或颜色名（red、blue等）；认不出的为黑色
 */
public class ColorTranslation {

	public static int getColor(String color) {
		try {
			return Color.parseColor(color.trim());
		} catch (IllegalArgumentException e) {
			return Color.BLACK;
		}
	}
}
