/*
 * Adds an optional fallback to the shared requester: when a request fails, the request can be
 * stored locally so it can be sent again later. request remembers the last request it sent, and
 * onRequestFailed hands that request to saveRequest only after setSaveData has switched saving on.
 * saveRequest turns the request into JSON and passes it to CacheUti with the app version and the
 * labels. askBeforeSave decides which CacheUti method is called.
 */
package wa.android.nc631.datarequester;

import android.app.ProgressDialog;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

import wa.android.common.App;
import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WARequestVO;
import wa.android.nc631.cache.CacheUti;

/**
 * 数据请求基类（发送与结果Message见libs的WAVORequester）。
 * 设置了setSaveData时，请求失败时把请求暂存到本地，以后可以重发。
 */
public abstract class WAVORequester extends wa.android.libs.commonform.dataprovider.WAVORequester {
	private boolean saveData = false;
	private boolean askBeforeSave = true;
	private ProgressDialog saveProgress;
	private List<String> saveLabels;
	/**
	 * Set by request, so onRequestFailed knows which request to store; it stays null until request
	 * has been called.
	 */
	private WARequestVO lastRequest;

	public WAVORequester(BaseActivity context, Handler handler, int msgId) {
		super(context, handler, msgId);
	}

	public void request(String url, WARequestVO vo) {
		// Recorded before the superclass sends, so the request is already known if the failure is
		// reported while the send is still running.
		lastRequest = vo;
		super.request(url, vo);
	}

	/**
	 * 网络失败时先询问再暂存请求
	 */
	public void setSaveData(ProgressDialog progress, String... labels) {
		setSaveData(true, progress, labels);
	}

	/**
	 * 网络失败时暂存请求；askFirst为false时不询问直接暂存
	 */
	public void setSaveData(boolean askFirst, ProgressDialog progress, String... labels) {
		this.saveData = true;
		this.askBeforeSave = askFirst;
		this.saveProgress = progress;
		// The labels are copied into a new list, so the caller's array is not the list that is
		// saved.
		this.saveLabels = new ArrayList<String>(Arrays.asList(labels));
	}

	/**
	 * 请求失败：发出-10（arg1为失败原因）；设置了setSaveData时暂存这次请求
	 */
	public void onRequestFailed(int errorType) {
		super.onRequestFailed(errorType);
		// Nothing is stored unless setSaveData was called and a request went through request; the
		// failure message from the superclass is sent either way.
		if (saveData && lastRequest != null) {
			saveRequest(lastRequest);
		}
	}

	private void saveRequest(WARequestVO vo) {
		// The waiting dialog is dismissed before saving, so it does not stay on screen over
		// whatever the save shows.
		if (saveProgress != null && saveProgress.isShowing()) {
			saveProgress.dismiss();
		}
		String json;
		try {
			json = vo.toJSONData().toString();
		} catch (JSONException e) {
			// If the request cannot be written as JSON, nothing is stored.
			e.printStackTrace();
			return;
		}
		int[] ver = ((App) context.getApplicationContext()).getAppVersion();
		if (askBeforeSave) {
			CacheUti.saveData2(context, ver, json, saveLabels);
		} else {
			CacheUti.saveDataWithoutCertain(context, ver, json, saveLabels);
		}
	}
}
