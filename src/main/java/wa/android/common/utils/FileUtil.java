/*
 * Small file helpers: one writes UTF-8 text and creates missing parent directories, and the other
 * reads a whole file into memory, returning null when the path is not a regular file.
 */
package wa.android.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

	/** 以UTF-8写入文本，必要时建立上级目录 */
	public static void writeFile(File file, String content, boolean append) {
		FileOutputStream out = null;
		try {
			// A path with no parent skips directory creation; the result of mkdirs is not checked,
			// so a failure shows up as an IOException when the stream opens.
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			out = new FileOutputStream(file, append);
			out.write(content.getBytes("UTF-8"));
			out.flush();
		} catch (IOException e) {
			// Write failures are printed here and not rethrown, so the caller cannot tell success
			// from failure.
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 文件不存在时返回null */
	public static byte[] readFromFile(File file) throws IOException {
		// A missing path and a directory both give null rather than an exception.
		if (!file.isFile()) {
			return null;
		}
		FileInputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
