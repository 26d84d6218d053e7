/*
 * Prepares a photo on disk by compressing the file at filePath + fileName to the screen width.
 * When the "watermarker" preference equals "y" in either case, it stamps the
 * "watermarker_channelname" text on the image, overwrites the file as JPEG at quality 100 and
 * compresses it again. Exceptions are printed and swallowed.
 */
package wa.android.libs.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import wa.android.common.utils.PicCompressUtil;
import wa.android.common.utils.PreferencesUtil;
import wa.android.libs.bitmap.BitmapWaterMarkerUtil;
import wa.android.libs.bitmap.ImageUtil;

public class PhotoHandler {
	
	@SuppressLint("NewApi")
	public File handlerPhoto(Context context,String filePath,String fileName){
		File file = null;
		try {
			// The context must be an Activity; otherwise the cast throws before the File is
			// created, and null is returned.
			int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
			PicCompressUtil.CompressBitmap(filePath + fileName, fileName, width);

			file = new File(filePath + fileName);
			if (PreferencesUtil.readPreference(context, "watermarker").equalsIgnoreCase("y")) {
				Bitmap zoomBmp = ImageUtil.getLastBitmapFormPath(filePath + fileName, ImageUtil.getBitmapDegree(filePath + fileName));
				String watermarketext = PreferencesUtil.readPreference(context, "watermarker_channelname");
				// The watermark scale is image width divided by screen width, times density, so a
				// 1080 px image on a 1080 px screen at density 3 gives 3.0.
				zoomBmp = BitmapWaterMarkerUtil.watermarkBitmap(zoomBmp, null, new String[]{watermarketext}, zoomBmp.getWidth()/(float)width*context.getResources().getDisplayMetrics().density);
				FileOutputStream out = new FileOutputStream(file);
				zoomBmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				out.close();
				PicCompressUtil.CompressBitmap(filePath + fileName, fileName, width);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

}
