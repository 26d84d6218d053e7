/*
 * Draws a watermark onto a mutable ARGB_8888 copy of the photo, so the source bitmap is not
 * changed. It places an optional mark image in the bottom-right corner and stacks text lines
 * upward from the bottom-left, with every size and offset multiplied by the caller's scale.
 */
package wa.android.libs.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 给照片加水印：右下角的标记图（可为null）和左下角的几行文字
 */
public class BitmapWaterMarkerUtil {
	private static final float TEXT_SIZE = 14f;
	private static final float MARGIN = 8f;

	/**
	 * @param scale 文字和边距的放大倍数（以dp计的大小乘以它得到像素）
	 */
	public static Bitmap watermarkBitmap(Bitmap src, Bitmap mark, String[] texts, float scale) {
		if (src == null) {
			return null;
		}
		Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(result);
		float margin = MARGIN * scale;
		if (mark != null) {
			canvas.drawBitmap(mark, result.getWidth() - mark.getWidth() - margin,
					result.getHeight() - mark.getHeight() - margin, null);
		}
		if (texts != null) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.WHITE);
			paint.setTextSize(TEXT_SIZE * scale);
			paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
			float y = result.getHeight() - margin;
			// Lines are drawn from the last to the first, so the final entry sits at the bottom.
			// For example, scale 2 gives 28px text, a 16px margin and a step of 28 + 8 = 36px up
			// for each earlier line. A null entry is skipped but still uses up its line.
			for (int i = texts.length - 1; i >= 0; i--) {
				if (texts[i] != null) {
					canvas.drawText(texts[i], margin, y, paint);
				}
				y -= paint.getTextSize() + margin / 2;
			}
		}
		return result;
	}
}
