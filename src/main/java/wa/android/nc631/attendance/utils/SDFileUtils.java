/*
 * Appends timestamped debug lines to one log file at the root of external storage, and only while
 * the static isDebug flag is true. get() hands out one lazily created instance, writeToSDFile
 * stamps and logs each line, and createFile keeps the file bounded by starting it over once it
 * passes 1 MB.
 */
package wa.android.nc631.attendance.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

//创建只有一个的SD卡，如果sd卡超过1M那么清空创建新文件
public class SDFileUtils {
	private String fileName = "logFile.txt";// 文件名
	private String SDPATH = Environment.getExternalStorageDirectory() + "/";
	public static boolean isDebug = false;
	private static SDFileUtils logFile = null;

	public static SDFileUtils get() {
		if (logFile == null) {
			logFile = new SDFileUtils();
		}
		return logFile;
	}
	/**
	 * 创建文件
	 * 
	 * @return File
	 * @throws IOException
	 */
	private File createFile() throws IOException {
		File file = null;
		file = new File(SDPATH + fileName);
		file.createNewFile();
		// 1 * 1024 * 1024 is 1,048,576 bytes; the check runs before each write, so the file can
		// exceed this by one line before it is cleared, and all earlier lines are lost at once.
		if (file.length() > 1 * 1024 * 1024) {
			file.delete();
			file.createNewFile();
		}
		return file;
	}

	/**
	 * 保存数据。
	 * 
	 * @param text
	 *            保存的字符串
	 */
	public void writeToSDFile(String text) {
		OutputStream os = null;
		if (isDebug) {
			Date date = new Date();
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
			// The pattern ends in a space, so the stamp and the text are separated by four spaces,
			// and every entry ends with a newline.
			text = dateFormat.format(date) + "   " + text + "\n";
			Log.e("attend", text);
			try {
				File file = createFile();
				// Append mode keeps earlier entries; getBytes() encodes with the platform default
				// charset.
				os = new FileOutputStream(file, true);
				os.write(text.getBytes());
				os.flush();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (os != null) {
						os.close();
					}
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		}
	}
}
