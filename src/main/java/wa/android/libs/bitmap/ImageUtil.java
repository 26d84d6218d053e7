/*
 * Reads a photo's EXIF orientation as a number of degrees, and decodes a photo file rotated by a
 * given angle. The degree returned by the first method can be passed straight to the second to get
 * an upright bitmap.
 */
package wa.android.libs.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 照片工具：照片的旋转角度，按角度转正后的位图
 */
public class ImageUtil {

	/**
	 * 照片EXIF中记录的旋转角度（0、90、180、270）
	 */
	public static int getBitmapDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				// Every other orientation value falls back to 0, including normal, undefined and
				// the flipped ones. The IOException path below also returns 0.
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 读出照片并按degree转正
	 */
	public static Bitmap getLastBitmapFormPath(String path, int degree) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null || degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// createBitmap may return the same object, so the original is recycled only when a new
		// bitmap was made. Otherwise the returned bitmap would be recycled too.
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}
}
