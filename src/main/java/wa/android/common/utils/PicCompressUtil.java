/*
 * Decodes an image file, scales it down to a target width when it is wider (keeping the aspect
 * ratio), and re-encodes it as JPEG. Both public methods share the private compress step, which
 * returns null when the file is not a decodable image; one writes the bytes over the source file
 * and the other returns them as Base64 text.
 */
package wa.android.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 照片压缩：宽于给定宽度时按比例缩到该宽度，再以JPEG压缩
 */
public class PicCompressUtil {

	/**
	 * JPEG quality on the 0 to 100 scale used by Bitmap.compress.
	 */
	private static final int QUALITY = 80;

	/** 压缩后写回原文件 */
	public static void CompressBitmap(String path, String name, int width) throws IOException {
		byte[] data = compress(path, width);
		// An undecodable file is left untouched.
		if (data == null) {
			return;
		}
		FileOutputStream out = new FileOutputStream(path);
		try {
			out.write(data);
			out.flush();
		} finally {
			out.close();
		}
	}

	/** 压缩后的Base64文本，读不出图片时为null */
	public static String getCompressBitmap(String path, String name, int width) {
		byte[] data = compress(path, width);
		// DEFAULT inserts line breaks into long output, unlike the NO_WRAP encoding in
		// common.utils.Base64.
		return data == null ? null : android.util.Base64.encodeToString(data, android.util.Base64.DEFAULT);
	}

	private static byte[] compress(String path, int width) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return null;
		}
		// Example: a 4000×3000 image with width 1000 gives height 3000·1000/4000 = 750. The long
		// product avoids int overflow, and Math.max keeps a very wide image at least one pixel
		// high. A width of zero or less turns scaling off.
		if (width > 0 && bitmap.getWidth() > width) {
			int height = (int) ((long) bitmap.getHeight() * width / bitmap.getWidth());
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, Math.max(height, 1), true);
			// The unscaled bitmap is freed as soon as the scaled copy exists.
			bitmap.recycle();
			bitmap = scaled;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
		bitmap.recycle();
		return out.toByteArray();
	}
}
