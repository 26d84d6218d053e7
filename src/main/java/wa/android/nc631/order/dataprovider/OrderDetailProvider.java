/*
 * Loads the line items of one order and posts them to a Handler as an OrderListVO.
 * requestOrderDetail sends a single GetOrderBlist action, keyed by the order's id, under component
 * WA00038, with no paging. When the reply arrives, onRequested converts the successful action's
 * resultList into the VO and gathers failure texts from actions with a nonzero flag. It then sends
 * code 2 for data, or a failure code carrying those texts. Transport errors go through
 * onRequestFailed instead.
 */
package wa.android.nc631.order.dataprovider;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.datarequester.WAVORequester;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;
import wa.android.nc631.order.data.OrderListVO;
import wa.android.nc631.order.data.OrderVO;

public class OrderDetailProvider extends WAVORequester {

	public OrderDetailProvider(BaseActivity content, Handler handler,
			int enumType) {
		super(content, handler, enumType);
	}

	public OrderDetailProvider(BaseActivity content, Handler handler) {
		// If no enumType is supplied, 100 is used.
		super(content, handler, 100);
	}

	/**
	 * The success code here is 2, unlike the 0 used by the other providers in this package, so a
	 * handler must check for 2 to see a detail reply.
	 */
	public static final int MSG_GETORDERDETAIL_OK = 2;

	public static final int MSG_MATERIEL_FAILED = -1;
	public static final int PART_ACTION_FAILED = 4;
	public static final int FLAG_PART_ACTION_FAILED = 5;

	public void requestOrderDetail(String url, String usrid, OrderVO orderVO) {

		WARequestVO waaRequestVO = new WARequestVO(this);
		WAReqActionVO aaActionVO = WAReqActionVO.createCommonActionVO("GetOrderBlist");
		
		// The order id is turned into text by concatenation; for example, id 12 is sent as "12".
		// orderVO must not be null.
		aaActionVO.addPar("orderid", orderVO.getId()+"");
		aaActionVO.addPar("usrid", usrid);
		aaActionVO.addPar("visit_type", "app");
		aaActionVO.addPar("ts", "");
		// onRequested looks up the reply under this same component id.
		waaRequestVO.addWAActionVO("WA00038", aaActionVO);
		request(url, waaRequestVO);

	}

	@Override
	public void onRequested(WARequestVO vo) {

		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00038").actionList;

		Map<String, Object> dataMap = new HashMap<String, Object>();
		Map<String, Map> data = null;
		String errorDesc = "";
		OrderListVO nodesDataVO = null;

		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();// 异常信息
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();// flag返回失败时的异常信息

		for (WAReqActionVO action : listAction) {

			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			// Reset at the start of each action so that only this action's failure is recorded.
			errorDesc = "";
			if (resVO != null) {
				if (resVO.flag == 0) {
					if (actionType.equals("GetOrderBlist")) {
						// The first return value of the first response struct holds the rows under
						// resultList.
						WAResStructVO structVO = resVO.responseList.get(0);
						data = (Map<String, Map>) structVO.returnValue.get(0);
						// The VO exists even when data is null, so the reply is treated as data
						// and code 2 is sent.
						nodesDataVO = new OrderListVO();

						if (data != null) {
							Map<String, Map> map = (Map<String, Map>) data.get("resultList");
							nodesDataVO.setAttributes(map);
						}
					}
				} else {
					// An empty desc is replaced by the localized no-data text, so every failed
					// action adds exactly one message.
					if (resVO.desc.length() != 0) {
						errorDesc = resVO.desc;
					} else {
						// 当返回的请求列表为空时
						errorDesc = this.context.getResources().getString(R.string.noDataReturn);
					}
				}
			}
			if (!errorDesc.equals("")) {
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}

		}

		if (nodesDataVO != null) {
			dataMap.put("data", nodesDataVO);
		}

		// Evaluated before the error entries go into dataMap, so the error entries cannot make a
		// reply count as success.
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

		// Example: one action with flag 1 and desc "timeout" gives no VO, and the message list
		// holds "timeout", so code 5 is sent with that list under flagexception. A flag 0 reply
		// sends code 2 even if other actions failed.
		if (isGetVaule) {
			handler.sendMessage(makeMessage(MSG_GETORDERDETAIL_OK, dataMap));
		} else if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		} else if (partExceptionvo.getMessageList().size() != 0) {
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
		}
	}

	@Override
	public void onRequestFailed(int requestFail) {
		// Failures of the request itself reach the handler as what -10, with the failure code in
		// arg1 and no map.
		Message msg = makeMessage(-10, null);
		msg.arg1 = requestFail;
		handler.sendMessage(msg);
	}

}
