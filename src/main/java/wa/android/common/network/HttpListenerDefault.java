/*
 * Handles the response of a WARequestVO. OnHttpOK first scans the headers for a session-timeout
 * marker, and on a hit starts a relogin that is handed the request. Otherwise it decodes the body
 * with the network's encryption and compression settings and parses it as JSON. It then caches
 * today's calendar event list for component WA00038 and lets the request parse the
 * "wacomponents.wacomponent" array before notifying its listener. Every failure goes through
 * OnHttpFailed, which broadcasts for event-list requests, tells the request's listener and shows a
 * toast unless the handler is silent. onLocalRequest sends locally stored text through the same
 * parse path, without header checks, decoding or caching.
 */
package wa.android.common.network;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wa.android.common.network.localrequest.LocalStorageUtil;
import wa.android.common.network.login.ReloginListener;

/**
 * 默认处理类
 * <br/> 实现以下功能：
 * <br/> - 处理返回数据
 */
public class HttpListenerDefault implements HttpListener {
	/**
	 * When true, failures are only logged and no toast is shown.
	 */
	private boolean silence = false;
	protected Network network;
	
	protected HttpListenerDefault(Network network){
		this.network = network;
	}

	protected HttpListenerDefault(Network network, boolean isSilence){
		this.network = network;
		silence = isSilence;
	}


	/**
	 * 处理返回数据
	 */
	@Override
	public void OnHttpOK(WARequestVO request, Header[] headers, byte[] arg2) {
		// A "Sessiontimout" header makes this false, and the body is then ignored.
		boolean isOk = processHeaders(request, headers);
		if(isOk){
			JSONObject jsonObject = processData(request, arg2);
			// A null result means processData has already reported failure code 4.
			if(jsonObject == null) return;
			// Caching runs before parseResultFromJSON, so it happens even if parsing then fails.
			cacheEventList(request, jsonObject);
			parseResultFromJSON(request, jsonObject);
		}else{
			network.performLoginStateChanged(2);
			//	重新登录，并继续未完成请求
			network.getLoginManager().requestRelogin(new ReloginListener(request, network));
		}
	}

	/**
	 * 解析Header
	 */
	protected boolean processHeaders(WARequestVO request, Header[] headers){
		// The header name must match exactly, including case, and the first match ends the scan.
		for(Header header : headers){
			if("Sessiontimout".equals(header.getName())){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 解析Data
	 */
	protected JSONObject processData(WARequestVO request, byte[] arg2){
		byte[] responseData = NetworkEncodeUtil.decode(arg2, network.isEncrypt(),
				network.getEncryptiontype(), network.isCompress(),
				network.getDpOrder());
		// A body that cannot be decoded counts as failure code 4.
		if(responseData == null){
			OnHttpFailed(request, 4);
			return null;
		}
		String enc = "utf-8";
		String jsonString = null;
		try {
			jsonString = new String(responseData, enc);
		} catch (UnsupportedEncodingException e) {
			Log.d(getClass().getSimpleName(), "SYS：JSON接收处理中发现不支持UTF-8");
			// 如果不支持UTF-8则采用默认方式编码
			jsonString = new String(responseData);
		}
		JSONObject jo = null;
		try {
			/**
			 * 长数据打印BEGIN
			 */
			int length = jsonString.length();
			// Logs in 3000-character chunks. For length 7000, the loop logs 0–3000 and 3000–6000,
			// pos becomes 9000, and the last call logs 6000–7000. For length 100 the loop is
			// skipped and substring(0) logs the whole string.
			int pos = 3000;
			while (pos < length) {
				Log.d(getClass().getSimpleName(),
						jsonString.substring(pos - 3000, pos));
				pos += 3000;
			}
			Log.d(getClass().getSimpleName(), jsonString.substring(pos - 3000));
			/**
			 * 长数据打印END
			 */
			jo = new JSONObject(jsonString);
		} catch (JSONException e) {
			Log.d(getClass().getSimpleName(), "网络数据处理：装载数据时发生错误"
					+ e.getMessage());
			// Reports code 4 and returns null, which tells callers to stop.
			OnHttpFailed(request, 4);
			e.printStackTrace();
		}
		return jo;
	}
	
	/**
	 * Same as the byte-array version, but for text that is already decoded, such as local storage
	 * results.
	 */
	protected JSONObject processData(WARequestVO request, String str_data){
		String jsonString = str_data;
		JSONObject jo = null;
		try {
			/**
			 * 长数据打印BEGIN
			 */
			int length = jsonString.length();
			int pos = 3000;
			while (pos < length) {
				Log.d(getClass().getSimpleName(),
						jsonString.substring(pos - 3000, pos));
				pos += 3000;
			}
			Log.d(getClass().getSimpleName(), jsonString.substring(pos - 3000));
			/**
			 * 长数据打印END
			 */
			jo = new JSONObject(jsonString);
		} catch (JSONException e) {
			Log.d(getClass().getSimpleName(), "本地数据处理：装载数据时发生错误"
					+ e.getMessage());
			OnHttpFailed(request, 4);
			e.printStackTrace();
		}
		return jo;
	}

	/**
	 * 网络请求失败时
	 */
	@Override
	public void OnHttpFailed(WARequestVO request, int error) {
		/**失败之后，如果Action中有“getEventList”，则发送isShowProcessDialog广播
		 * */
		getEventListFailed(request);
		// The listener is told before any toast, and this also happens in silent mode.
		request.listener.onRequestFailed(error);
		if(silence){
			Log.d(getClass().getSimpleName(), "网络：请求失败-后台模式-" + String.valueOf(error));
		}else{
			Log.d(getClass().getSimpleName(), "网络：请求失败：" + String.valueOf(error));
			// Codes 2 and 3 show the same message, chosen by the current connectivity. Codes
			// outside 0–4 show no toast.
			switch(error){
			case 0:
				network.toastMsg(R.string.unknownError);
				break;
			case 1:
				network.toastMsg(R.string.illegalServerAddressError);
				break;
			case 2:
				if(!network.isNetworkConnected()){
					network.toastMsg(R.string.networkUnavailable);
				}else{
					network.toastMsg(R.string.connectionTimeout);
				}
				break;
			case 3:
				if(!network.isNetworkConnected()){
					network.toastMsg(R.string.networkUnavailable);
				}else{
					network.toastMsg(R.string.connectionTimeout);
				}
				break;
			case 4:
				network.toastMsg(R.string.illegalServerAddressOrAugumentError);
				break;
			}
		}
	}
	private void getEventListFailed(WARequestVO request){
			// Sends one "isShowProcessDialog" broadcast for each getEventList action in component
			// WA00038.
			WAReqComponentVO componentVO = request.getReqComponentVO("WA00038");
			if(componentVO != null){
				List<WAReqActionVO> listAction = componentVO.actionList;
				Context context = network.getContext();
				for(WAReqActionVO action : listAction){
					String actionType = action.getActiontype();
					if(actionType != null){
						if(actionType.equals("getEventList")){
							Intent intent = new Intent("isShowProcessDialog");
							context.sendBroadcast(intent);
						}
					}
				}
			
		}
	}
	
	protected void parseResultFromJSON(WARequestVO request, JSONObject jsonObject){
		try {
			// Missing keys, or a JSONException thrown while parsing, become failure code 4, and
			// onRequested is then not called.
			JSONArray wacomponentArray = jsonObject.getJSONObject("wacomponents").getJSONArray("wacomponent");
			//	解析返回内容
			request.parseFromJSON(wacomponentArray);
			request.listener.onRequested(request);
		} catch (JSONException e) {
			e.printStackTrace();
			OnHttpFailed(request, 4);
		}
	}
	
	
	/**
	 * @param req :需要判断是否有“getEventList"的REQUEST
	 * @param json ：被缓存的json数据
	 */
	private void cacheEventList(WARequestVO req,JSONObject json){
		WAReqComponentVO componentVO = req.getReqComponentVO("WA00038");
		if(componentVO != null){
			List<WAReqActionVO> listAction = componentVO.actionList;
			Date today = new Date(System.currentTimeMillis());
			// The literal time part plus the first 10 characters give today's "yyyy-MM-dd" in the
			// device's default time zone.
			SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
			String today_yyyyMMddHHmmss = formatDate.format(today);
			String todayDate = today_yyyyMMddHHmmss.substring(0,10);
			//日历同步的日期是否为当天（是的话需要同步缓存到本地）
			boolean flag = false;
			Context context = network.getContext();
			for(WAReqActionVO action : listAction){
				String actionType = action.getActiontype();
				if(actionType != null){
					if(actionType.equals("getEventList")){
						List<WAParameter> params = action.getParams();
						for(WAParameter param : params){
							// A "day" parameter is cast to WAParameterStr, and its value must be
							// at least 10 characters long for the date comparison.
							if(param.key.equals("day")){
								WAParameterStr parameterStr = (WAParameterStr)param;
								String dateToday = parameterStr.value;
								if(dateToday.substring(0,10).equals(todayDate)){
									flag = true;
								}
							}
						}
					}
				}
			}
			
			// The response is cached only when some getEventList action asks for today's date.
			if(flag){
				for(WAReqActionVO action : listAction){
					String actionType = action.getActiontype();
					if("getEventList".equals(actionType)){
						String json_last_time = getLocalData(req);
						// The file is rewritten only when nothing is stored yet or the stored
						// combined result differs from the new response text.
						if("".equals(json_last_time) 
								||  (!(json_last_time.equals(json.toString())))){
							// Only the first file name from getFileName is used for the saved
							// copy.
							String filename = LocalStorageUtil.getFileName(action).get(0);
							LocalStorageUtil.savaJson(context,actionType,filename,json.toString());
						}	
					}
				}
			}
			
		}
	
	}
	
	
	/**
	 * Gathers the stored results of every action in component WA00038 and merges them into one
	 * JSON string. The component must exist, which cacheEventList checks before calling.
	 */
	private String getLocalData(WARequestVO requestVO) {
		//把结果放在result中
		List<String> result = new ArrayList<String>();
		//获得reqComponent
		WAReqComponentVO reqComponentVO = requestVO.getReqComponentVO("WA00038");
		//遍历列表中的reqaction
		for(WAReqActionVO reqActionVO:reqComponentVO.actionList){
			ArrayList<String> fileName = LocalStorageUtil.getFileName(reqActionVO);
			Context context = network.getContext();
			ArrayList<String> results = LocalStorageUtil.getData(context,reqActionVO.getActiontype(), fileName);
			if(results!=null && results.size()>0){
				String lists = LocalStorageUtil.resultsCombination(results,reqActionVO.getActiontype());
				result.add(lists);
			}
		}
		//拼接结果
		return generateResult(result);
	}
	
	/**
	 * No results give "", and one result is returned as it is. With two or more, the action arrays
	 * of the later results are appended onto the first one's array, and the first object's text is
	 * returned. A pair is skipped when either array is null.
	 */
	private String generateResult(List<String> results) {
		String result = null;
		JSONObject json1 = null;
		if (results.size() == 0) {
			result = "";
		} else if (results.size() == 1) {
			result = results.get(0);
		} else if (results.size() >= 2) {
			try {
				json1 = new JSONObject(results.get(0));
				JSONArray array1 = getActions(json1);
				for(int i=1;i<results.size();i++){
					JSONObject json2 = new JSONObject(results.get(i));
					JSONArray array2 = getActions(json2);
					if(array1 == null || array2 == null) continue;
					for(int j=0;j<array2.length();j++){
						array1.put(array2.get(j));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			result = json1.toString();
		}
		return result;
	}
	
	/**
	 * Follows wacomponents → wacomponent[0] → actions → action, and returns null if any step is
	 * missing.
	 */
	JSONArray getActions(JSONObject json){
		JSONArray array = null;
		try {
			array = json.getJSONObject("wacomponents").getJSONArray(
					"wacomponent").getJSONObject(0).getJSONObject("actions")
					.getJSONArray("action");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}

	@Override
	public void onLocalRequest(WARequestVO req, String result) {
		int length = result.length();
		// Local results skip the header check, decoding and caching, and go straight to parsing.
		JSONObject jsonObject = processData(req, result);
		if(jsonObject == null) return;
		parseResultFromJSON(req, jsonObject);
	}

	
	
}
