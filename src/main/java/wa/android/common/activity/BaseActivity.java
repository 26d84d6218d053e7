/*
 * Common base for the app's activities: a progress dialog, toasts, a one-button alert, requests
 * through the shared Network instance and the application's global variables. When a subclass sets
 * APPLogFunName and is not a system page, every resume writes a function-use log line.
 */
package wa.android.common.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import wa.android.common.App;
import wa.android.common.network.Network;
import wa.android.common.network.WARequestVO;

/**
 * 界面基类：进度框、提示、对话框、网络请求和全局变量；
 * 设置了APPLogFunName的界面在显示时记录一次功能使用日志。
 */
public class BaseActivity extends Activity {
	/** 功能名称和标题，用于记录功能使用日志 */
	public String APPLogFunName;
	public String APPLogFunTitle;
	protected ProgressDialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, so showProgress must not be called before onCreate.
		progress = new ProgressDialog(this);
		progress.setIndeterminate(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, not only on the first display.
		if (APPLogFunName != null && !isSystemActivity()) {
			Log.i("APPLog", "function: " + APPLogFunName + " / " + APPLogFunTitle);
		}
	}

	/**
	 * 系统界面（如设置）不记录功能使用日志
	 */
	public boolean isSystemActivity() {
		return false;
	}

	public void toastMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void toastMsg(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void showProgress() {
		// Skips when the dialog is already up or the activity is finishing.
		if (!isFinishing() && !progress.isShowing()) {
			progress.show();
		}
	}

	public void showProgress(int resId) {
		// The message stays on the dialog for later showProgress() calls that give none.
		progress.setMessage(getString(resId));
		showProgress();
	}

	public void hideProgress() {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
	}

	/**
	 * 提示框；titleRes为-1时没有标题
	 */
	public void alert(int titleRes, String msg, int buttonRes, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (titleRes != -1) {
			builder.setTitle(titleRes);
		}
		builder.setMessage(msg);
		// The listener may be null; the button then just closes the dialog.
		builder.setPositiveButton(buttonRes, listener);
		builder.show();
	}

	public void request(String url, WARequestVO vo) {
		Network.getInstance(this).request(url, vo);
	}

	public void requestInSilence(String url, WARequestVO vo) {
		Network.getInstance(this).requestSilence(url, vo);
	}

	/**
	 * Needs the application object to be an App subclass, or the cast throws.
	 */
	public void putGlobalVariable(String key, Object value) {
		((App) getApplicationContext()).addGlobalVariable(key, value);
	}

	public Object getGlobalVariable(String key) {
		return ((App) getApplicationContext()).getGlobalVariable(key);
	}

	public Object removeGlobalVariable(String key) {
		return ((App) getApplicationContext()).removeGlobalVariable(key);
	}
}
