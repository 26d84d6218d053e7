/*
 * Helpers for the save-for-later flow used when the network is poor. Both save methods pass the
 * request string and parameters to LocalStorageUtil.saveDataWithActivity, naming
 * CacheRequestActivity as the screen that later resubmits the entry. saveData2 first asks the user
 * in a dialog and toasts the outcome, while saveDataWithoutCertain saves at once and shows a
 * notice dialog only on success. getCurTime formats the current time for display.
 */
package wa.android.nc631.cache;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import wa.android.localstorage.LocalStorageUtil;

/**
 * 
 * 暂存模块公用工具类
 */
public class CacheUti {
	/**
	 * Produces two lines, month/day above hour:minute in 24-hour form; one static instance is
	 * shared by every call.
	 */
	private static SimpleDateFormat formatDateTime = new SimpleDateFormat("MM/dd\nHH:mm",
			Locale.getDefault());
	/**
	 * 
	 * @param context
	 * @param ver
	 *            传给暂存存储的参数
	 * @param json
	 *            需要暂存的请求字符串，本类不做加密
	 * @param strings
	 *            传给暂存存储的参数
	 */
	public static void saveData2(final Context context, final int[] ver,
			final String json, final List<String> strings) {
		Dialog alertDialog = new AlertDialog.Builder(context)
				.setTitle("网络异常")
				.setMessage("当前网络信号不好，是否暂存？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Saving happens only from the positive button; the negative button's
						// handler is empty, so declining just closes the dialog with nothing
						// stored.
						if (LocalStorageUtil.saveDataWithActivity(context, ver,
								json, strings, CacheRequestActivity.class)) {
							Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT)
									.show();
						}
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		alertDialog.show();
	}

	/**
	 * 不需要确认框提示
	 */
	public static void saveDataWithoutCertain(final Context context,
			final int[] ver, final String json, final List<String> strings) {
		boolean flag = LocalStorageUtil.saveDataWithActivity(context, ver,
				json, strings, CacheRequestActivity.class);
		// When saving fails no dialog appears and the method returns without further notice.
		if (flag) {
			Dialog alertDialog2 = new AlertDialog.Builder(context)
					.setTitle("网络异常").setMessage("当前网络信号不好，已暂存")
					.setNegativeButton("知道了", null).create();
			alertDialog2.show();
		}
	}
	/**
	 * 获取当前时间并格式化
	 * 
	 * @return
	 */
	public static String getCurTime() {
		return formatDateTime.format(new Date());
	}
}
