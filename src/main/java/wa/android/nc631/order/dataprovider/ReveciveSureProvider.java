/*
 * Confirms receipt of goods. requestSureRevecive packs each ReciviceVO into one JSON entry of a
 * single UpdateGoodsaccounts action under WA00038 and sends it. onRequested turns the per-action
 * replies into a Handler message whose map holds a success flag and any server error texts.
 * onRequestFailed reports an exchange that produced no reply.
 */
package wa.android.nc631.order.dataprovider;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.datarequester.WAVORequester;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;
import wa.android.nc631.order.data.ReciviceVO;

public class ReveciveSureProvider extends WAVORequester {

    /**
     * Success here is 0, unlike OrderUpdateProvider's 1; 4 and 5 mark failure.
     */
    public final static int MSG_MATERIEL_OK = 0;
    public final static int MSG_MATERIEL_FAILED = -1;
    public final static int PART_ACTION_FAILED = 4;//部分action访问失败
    public final static int FLAG_PART_ACTION_FAILED=5;//无内容
    
	public ReveciveSureProvider(BaseActivity activity, Handler handler, int eventId) {
		super(activity, handler, eventId);
	}
	
	public ReveciveSureProvider(BaseActivity activity, Handler handler) {
		// Event id defaults to 100.
		super(activity, handler, 100);
	}
    
	/**
	 * 确认收货
	 */
	public void requestSureRevecive(String servicesUrl,String userid,List<ReciviceVO> reciviceVOlist){
		WARequestVO requestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("UpdateGoodsaccounts");
		JSONArray jsonArray = new JSONArray();
		// userid is repeated in every entry. The id, reveivenum and product id go out as strings,
		// so a reveivenum of 2 becomes "2".
		for (ReciviceVO productVO : reciviceVOlist) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("id", productVO.getId());
				jsonObject.put("reveivenum", productVO.getReveivenum()+"");
				jsonObject.put("productid", productVO.getProductid()+"");
				jsonObject.put("userid", userid);
			} catch (JSONException e) {
			}
			jsonArray.put(jsonObject);
		}
		// The array travels as one serialized string parameter; an empty list sends "[]".
		actionVO.addPar("reveiveinfo", jsonArray.toString());
		actionVO.addPar("visit_type", "app");
		
		requestVO.addWAActionVO("WA00038", actionVO);
		
		request(servicesUrl, requestVO);
	}

	/**
	 * Only an UpdateGoodsaccounts action with flag 0 counts as success. A non-zero flag
	 * contributes the server's description, or the noDataReturn text when that is blank.
	 */
	@Override
	public void onRequested(WARequestVO vo) {
		
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00038").actionList;
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();//flag非0显示的错误信息
		Map dataMap = new HashMap();
		boolean isSuccess = false;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			String errorDesc = "";
			if(resVO != null){
				if(resVO.flag==0){
					if (actionType.equals("UpdateGoodsaccounts")) {
						WAResStructVO resStructVO = resVO.responseList.get(0);
						isSuccess = true;
					}
				}else{
					if (resVO.desc.length()!=0) {
						errorDesc = resVO.desc;
					} else {   
						errorDesc = context.getResources().getString(R.string.noDataReturn);
					}
				}
			}
			if (!errorDesc.equals("")) {
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}
		}
		if (isSuccess) {
			dataMap.put("data", isSuccess);
		}
		// Computed before flagexception is added, so an error alone never counts as data.
		boolean isGetVaule = false;
		if (dataMap.size() > 0) {
			isGetVaule = true;
		}
		if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			dataMap.put("flagexception", flagpartExceptionvo);
		}
		if (partExceptionvo.getMessageList().size() != 0) {
			dataMap.put("exception", partExceptionvo);
		}
		// When both success and an error are present, code 0 is sent and the handler must check
		// flagexception itself. With no data and no messages, nothing is posted.
		if(isGetVaule){
			handler.sendMessage(makeMessage(MSG_MATERIEL_OK,dataMap));
		}else if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		}else if (partExceptionvo.getMessageList().size() != 0) {
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
		}
	}
	
	/**
	 * Code -10 with failedReason in arg1.
	 */
	@Override
	public void onRequestFailed(int failedReason) {
		
		Message msg = makeMessage(-10, null);
		msg.arg1 = failedReason;
		handler.sendMessage(msg);
	}
}
