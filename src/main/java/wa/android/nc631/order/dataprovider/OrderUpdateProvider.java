/*
 * Sends an order update to the server and reports the reply through a Handler. updateOrders builds
 * one UpdateOrders action under component WA00038 from the contact fields, the order and one JSON
 * entry per product, then calls the inherited request. onRequested reads each action's response
 * from the request object it receives, and onRequestFailed handles an exchange that produced no
 * reply. Callers learn the outcome only from the message code and its map payload.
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
import wa.android.module.nc631.yh.R;
import wa.android.nc631.datarequester.WAVORequester;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;
import wa.android.nc631.order.data.OrderVO;
import wa.android.nc631.order.data.ProductVO;

public class OrderUpdateProvider  extends WAVORequester {
	
	/**
	 * Handler codes: 1 means success, and 4 and 5 are the failure codes onRequested picks between;
	 * the other providers in this package use 0 for success.
	 */
	public final static int MSG_MATERIEL_OK = 1;
    public final static int MSG_MATERIEL_FAILED = -1;
    public final static int PART_ACTION_FAILED = 4;//部分action访问失败
    public final static int FLAG_PART_ACTION_FAILED=5;//无内容
    
	public OrderUpdateProvider(BaseActivity activity, Handler handler, int eventId) {
		super(activity, handler, eventId);
	}
	
	public OrderUpdateProvider(BaseActivity activity, Handler handler) {
		// Uses event id 100 when the caller gives none.
		super(activity, handler, 100);
	}
    
	/**
	 * 更新订货单
	 */
	public void updateOrders(String servicesUrl,String usrid,String contact_name,String contact_phone,OrderVO orderVO){
		WARequestVO requestVO = new WARequestVO(this);
		
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("UpdateOrders");
		actionVO.addPar("usrid", usrid);
		actionVO.addPar("orderid", orderVO.getId());
		actionVO.addPar("contact_phone", contact_phone);
		actionVO.addPar("contact_name", contact_name);
		actionVO.addPar("sendDate", orderVO.getSendDate());
		actionVO.addPar("ts", "");
		JSONArray jsonArray = new JSONArray();
		// Every value is sent as a string, so a product with num 3 yields "num":"3". An empty
		// product list still sends the action, with productlist "[]".
		for (ProductVO productVO : orderVO.getProductListVO().getMeteriallist()) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("productid", productVO.getId());
				jsonObject.put("num", productVO.getNum()+"");
				jsonObject.put("materialspec", productVO.getSpecifications());
				jsonObject.put("materialname", productVO.getName());
			} catch (JSONException e) {
			}
			jsonArray.put(jsonObject);
		}
		actionVO.addPar("productlist", jsonArray.toString());
		actionVO.addPar("visit_type", "app");
		
		// onRequested looks up the reply under this same WA00038 key.
		requestVO.addWAActionVO("WA00038", actionVO);
		
		request(servicesUrl, requestVO);
	}
	
	/**
	 * Success needs an UpdateOrders action with flag 0. A non-zero flag adds the server's
	 * description, or the noDataReturn text when that is empty, to the flag-message list. An
	 * action with no response adds nothing.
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
					if (actionType.equals("UpdateOrders")) {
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
		// Taken before the exception entries go in, so it reflects only the data entry; if it were
		// moved below them, a failed update would be reported as success.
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
		// Success outranks errors, so a mixed reply sends code 1 with flagexception still in the
		// map. With neither data nor messages, nothing is sent.
		if(isGetVaule){
			handler.sendMessage(makeMessage(MSG_MATERIEL_OK,dataMap));
		}else if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		}else if (partExceptionvo.getMessageList().size() != 0) {
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
		}
	}
	
	/**
	 * Sends code -10 with the failure reason in arg1 and no payload.
	 */
	@Override
	public void onRequestFailed(int failedReason) {
		
		Message msg = makeMessage(-10, null);
		msg.arg1 = failedReason;
		handler.sendMessage(msg);
	}

}
