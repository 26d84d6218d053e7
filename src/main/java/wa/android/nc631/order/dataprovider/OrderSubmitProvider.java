/*
 * Submits a new order to the server and tells a Handler whether the save went through. saveOrders
 * copies the order's send date, channel node, contact details and product lines into one
 * SaveOrders action under component WA00038. The product lines are encoded as a JSON array string.
 * The base class then calls onRequested, which treats any flag 0 SaveOrders reply as success and
 * gathers failure texts from the others, or onRequestFailed for transport errors. At most one
 * message is sent per reply.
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
import wa.android.nc631.order.data.OrderVO;
import wa.android.nc631.order.data.ProductVO;

public class OrderSubmitProvider extends WAVORequester {

	public OrderSubmitProvider(BaseActivity content, Handler handler,
			int enumType) {
		super(content, handler, enumType);
	}

	public OrderSubmitProvider(BaseActivity content, Handler handler) {
		// Falls back to 100 as the enumType.
		super(content, handler, 100);
	}

	/**
	 * Code 0 means the save succeeded, and 4 and 5 are the partial-failure codes sent by
	 * onRequested.
	 */
	public static final int MSG_MATERIEL_OK = 0;

	public static final int MSG_MATERIEL_FAILED = -1;
	public static final int PART_ACTION_FAILED = 4;
	public static final int FLAG_PART_ACTION_FAILED = 5;

	public void saveOrders(String url, String groupid, String usrid,
			String contact_name, String contact_phone, OrderVO orderVO) {
		WARequestVO waaRequestVO = new WARequestVO(this);
		WAReqActionVO aaActionVO = WAReqActionVO.createCommonActionVO("SaveOrders");

		aaActionVO.addPar("groupid", groupid);
		aaActionVO.addPar("usrid", usrid);
		aaActionVO.addPar("sendDate", orderVO.getSendDate());
		// orderVO, its WebSiteVO and its product list must all be non-null, because they are
		// dereferenced here without checks.
		aaActionVO.addPar("channelnodeid", orderVO.getWebSiteVO().getPk_channelnode());
		aaActionVO.addPar("contact_name", contact_name);
		aaActionVO.addPar("contact_phone", contact_phone);
		// Each product becomes an object with productid, num (as text), materialspec and
		// materialname. For example, two products give a two-element array, and an empty list is
		// sent as "[]".
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject;
		for (ProductVO productVO : orderVO.getProductListVO().getMeteriallist()) {
			jsonObject = new JSONObject();
			try {
				jsonObject.put("productid", productVO.getId());
				jsonObject.put("num", productVO.getNum()+"");
				jsonObject.put("materialspec", productVO.getSpecifications());
				jsonObject.put("materialname", productVO.getName());
			} catch (JSONException e) {
			}
			// The object is appended even if a put threw, so it then holds only the fields set
			// before the exception.
			jsonArray.put(jsonObject);
		}
		aaActionVO.addPar("productlist", jsonArray.toString());
		aaActionVO.addPar("visit_type", "app");
		// onRequested reads the reply back under this component id.
		waaRequestVO.addWAActionVO("WA00038",aaActionVO);
		request(url, waaRequestVO);

	}

	@Override
	public void onRequested(WARequestVO vo) {
		WAResStructVO structVO;
		
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00038").actionList;
		
		Map<String, Object> dataMap = new HashMap<String, Object>();
		String errorDesc = "";
		boolean isSuccess = false;
		
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();// 异常信息
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();// flag返回失败时的异常信息

		for (WAReqActionVO action : listAction) {
			
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			// Reset for each action so that one failure text is not reported again for later
			// actions.
			errorDesc = "";
			if (resVO != null) {
				if (resVO.flag == 0) {
					// Success needs only a flag 0 reply to SaveOrders; no fields of the response
					// are examined.
					if (actionType.equals("SaveOrders")) {
						structVO = resVO.responseList.get(0);
						isSuccess = true;
					}
				} else {
					// A failed action contributes its desc, or the localized no-data text when
					// desc is empty.
					if (resVO.desc.length() != 0) {
						errorDesc = resVO.desc;
					} else {
						//当返回的请求列表为空时
						errorDesc = this.context.getResources().getString(R.string.noDataReturn);
					}
				}
			}
			if(!errorDesc.equals("")){
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}
			
		}
		
		if(isSuccess){
			// The payload for success is just Boolean true; callers learn nothing beyond the fact
			// that the save succeeded.
			dataMap.put("data", isSuccess);
		}
		
		
		// Checked before the error entries are added, so only a successful save counts.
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

		// A successful save wins even if other actions failed, and their texts are still included
		// under flagexception. Without success, a flag failure sends code 5, for example with the
		// server's desc as the only message.
		if (isGetVaule) {
			handler.sendMessage(makeMessage(MSG_MATERIEL_OK, dataMap));
		}else if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		}else if (partExceptionvo.getMessageList().size() != 0) {
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
		}
	}

	@Override
	public void onRequestFailed(int requestFail) {
		// Transport failures arrive as what -10, with the failure code in arg1 and obj left null.
		Message msg = makeMessage(-10, null);
		msg.arg1 = requestFail;
		handler.sendMessage(msg);
	}

}
