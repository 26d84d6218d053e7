/*
 * Logs an uncaught exception, writes the package name and stack trace to a timestamped file if the
 * crash log directory already exists, then passes the exception to the handler that was the
 * default when init ran. getInstance gives one shared instance, and init must run before that
 * instance is installed as the default handler.
 */
package wa.android.nc631;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常的处理：把异常写到/sdcard/NC631/crashlog/下的日志文件，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	private static final String LOG_DIR = "/sdcard/NC631/crashlog/";
	private static CrashHandler instance;

	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		// Captures the current default before this instance is installed; if called after
		// installing, it would capture itself and uncaughtException would call itself.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LogUtil.e(TAG, "uncaught exception in " + thread.getName(), ex);
		saveCrashLog(ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashLog(Throwable ex) {
		File dir = new File(LOG_DIR);
		// The directory is never created here: when it is absent, nothing is written.
		if (!dir.isDirectory()) {
			return;
		}
		StringWriter text = new StringWriter();
		PrintWriter printer = new PrintWriter(text);
		printer.println(context == null ? "" : context.getPackageName());
		ex.printStackTrace(printer);
		printer.close();
		// Files are named crash-yyyyMMdd-HHmmss.log, so two crashes in the same second share a
		// name and the later one overwrites the first.
		String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date());
		FileWriter writer = null;
		try {
			writer = new FileWriter(new File(dir, "crash-" + time + ".log"));
			writer.write(text.toString());
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception ignored) {
				}
			}
		}
	}
}
