/*
 * Resubmits a request that was saved for later. The launching intent carries the path of a text
 * file holding the request string and the DataItem for the saved entry. onCreate shows a
 * non-cancelable progress dialog, reads the file, and sends its content to the server as component
 * "WA00038". The response callback shows a toast, deletes the saved entry through LocalStorageUtil
 * only when an action's flag is 0, and finishes the activity after reporting.
 */
package wa.android.nc631.cache;

import android.os.Bundle;

import java.io.File;
import java.util.List;

import wa.android.common.App;
import wa.android.common.activity.BaseActivity;
import wa.android.common.network.RequestListener;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.libs.commonform.R;
import wa.android.localstorage.DataItem;
import wa.android.localstorage.LocalStorageUtil;

/**
 * 
 * 将暂存的请求重新提交到后台，成功后删除暂存数据。
 * 
 * 原理简述：
 * 缓存的数据会同文件路径传递到此处。将其转换成字符串请求后台。
 * 
 */
public class CacheRequestActivity extends BaseActivity {
	DataItem dataItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Non-cancelable, so Back cannot dismiss the progress dialog while the request runs.
		progress.setCancelable(false);

		String filepath = getIntent().getStringExtra(
				LocalStorageUtil.INTENT_PARMAS);
		dataItem = (DataItem) getIntent().getSerializableExtra(
				LocalStorageUtil.INTENT_PARMAS_CALLBACKDATA);
		WARequestVO requestVO = new WARequestVO(new RequestListener() {

			@Override
			public void onRequested(WARequestVO vo) {
				hideProgress();
				List<WAReqActionVO> listAction = vo
						.getReqComponentVO("WA00038").actionList;
				for (WAReqActionVO action : listAction) {
					WAResActionVO resVO = action.resActionVO;
					// Flag 0 means success; only then is the cached entry removed, so a request
					// the server rejects stays saved for another attempt.
					if (resVO.flag == 0) {
						toastMsg(getString(R.string.requestSuccess));
						LocalStorageUtil.deleteVO(CacheRequestActivity.this,
								dataItem);
						CacheRequestActivity.this.finish();
					} else {
						String errorDesc = resVO.desc;
						toastMsg(errorDesc);
						CacheRequestActivity.this.finish();
					}
				}
			}

			@Override
			public void onRequestFailed(int reqtag) {
				// On a network failure the saved entry is kept as well, and the screen closes
				// after the toast.
				hideProgress();
				toastMsg(CacheRequestActivity.this
						.getString(wa.android.module.nc631.yh.R.string.net_error));
				CacheRequestActivity.this.finish();
			}

		});
		showProgress();
		// 读取暂存的请求数据
		String json = (String) LocalStorageUtil.ReadTxtFile(new File(filepath));
		((App) getApplication()).getNetworkInstance().request(
				CommonServers.getServerAddress(this)
						+ CommonServers.SERVER_SERVLET_WA, json, requestVO,
				"WA00038");
	}
}
