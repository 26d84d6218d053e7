/*
 * Answers a request from on-device cache files on a background thread instead of the network. run
 * takes the WA00038 component's actions and asks LocalStorageUtil for each action's file names and
 * stored texts. Several files of one action are merged with resultsCombination. The per-action
 * responses are then merged by appending their action arrays to the first response. The final
 * string, or null when nothing was cached, goes to the listener's onLocalRequest, which therefore
 * runs on this worker thread rather than the main thread.
 */
package wa.android.common.network.localrequest;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wa.android.common.network.HttpListener;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WAReqComponentVO;
import wa.android.common.network.WARequestVO;

/**
 * Start it with start(), not run(), so the file reads happen off the calling thread; the three
 * fields are set once in the constructor and only read afterwards.
 */
public class LocalStorageHandler extends Thread {

	private WARequestVO requestVO ;
	private Context context;
	private HttpListener listener;
	public LocalStorageHandler(Context context, WARequestVO requestVO,
			HttpListener listener) {
		this.context = context;
		this.requestVO = requestVO;
		this.listener = listener;
	}

	@Override
	public void run() {	
		Log.d(getClass().getSimpleName(), "本地请求处理:开始");
		
		String resultString = getLocalData(requestVO);
		Log.d(LocalStorageHandler.class.getSimpleName(), "本地请求处理：结束-" + resultString);
		// resultString is null when no action had cached data; the listener is called in that case
		// too.
		listener.onLocalRequest(requestVO, resultString);	
	}

	private String getLocalData(WARequestVO requestVO) {	
		// Precondition: the request carries a WA00038 component; its actions are answered in list
		// order.
		WAReqComponentVO dataComponent = requestVO.getReqComponentVO("WA00038");
		List<String> result = new ArrayList<String>();
		for(WAReqActionVO action:dataComponent.actionList){	
			ArrayList<String> filename = LocalStorageUtil.getFileName(action);
			ArrayList<String> value = LocalStorageUtil.getData(context, action.getActiontype(), filename);
			// Actions with no stored file are skipped, so the result can hold fewer entries than
			// the action list, or none at all.
			if(value!=null&&value.size()>0){
				String ret = LocalStorageUtil.resultsCombination(value, action.getActiontype());
				result.add(ret);
			}
				
		}	
			
		return generateResult(result); 
		
		
		
	}
	/**
	 * An empty list gives null. One entry is returned unchanged. With more entries, the later
	 * action arrays are appended to the first one's "action" array, so the first response's
	 * envelope is kept.
	 */
	private String generateResult(List<String> result){
		String str = null;
		JSONObject result_json = null;
		if(result.size()==1){
			str = result.get(0);			
		}else if (result.size()>=2){
			
			try {
				
				 result_json = new JSONObject(result.get(0));
				 // result0_array is a live reference into result_json, so putting into it changes
				 // what result_json.toString() writes out later.
				 JSONArray result0_array = getActions(result_json);
				 for(int i = 1;i<result.size();i++){
					 JSONObject json_temp = new JSONObject(result.get(i));	
					 JSONArray value_array = getActions(json_temp);
					 if(value_array.length()>0){
						 for(int j =0;j<value_array.length();j++){
								result0_array.put(value_array.get(j));
						 }
					 }
				 }
					 
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			str = result_json.toString();
		}
		
		return str;
	}
	/**
	 * Walks wacomponents.wacomponent[0].actions.action; if any step is missing or of the wrong
	 * type, the exception is logged and null is returned.
	 */
	JSONArray getActions(JSONObject json){
		JSONArray value_array = null;
		try {
			value_array = json.getJSONObject("wacomponents")
					.getJSONArray("wacomponent").getJSONObject(0)
					.getJSONObject("actions").getJSONArray("action");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return value_array;
	}
	
}
