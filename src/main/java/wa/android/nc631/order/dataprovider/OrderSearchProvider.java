/*
 * Queries orders by search text and order state, one page at a time, and sends the resulting
 * OrderListVO or the failure texts to a Handler. requestOrderList builds one GetOrderlist action
 * under component WA00038 and issues it through the inherited request. onRequested reads back the
 * same component's actions, converts a successful reply, and collects messages from failed ones.
 * It then chooses the message code. onRequestFailed reports transport-level failures separately.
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
import wa.android.nc631.order.data.PageBean;

public class OrderSearchProvider extends WAVORequester {

	public OrderSearchProvider(BaseActivity content, Handler handler,
			int enumType) {
		super(content, handler, enumType);
	}

	public OrderSearchProvider(BaseActivity content, Handler handler) {
		// Supplies 100 as the enumType when none is given.
		super(content, handler, 100);
	}

	public static final int MSG_ORDERLIST_OK = 0;

	public static final int MSG_MATERIEL_FAILED = -1;
	/**
	 * The partial-failure codes here are negative (-4 and -5), unlike the 4 and 5 in the other
	 * providers of this package, so the handler must compare against these constants.
	 */
	public static final int PART_ACTION_FAILED = -4;
	public static final int FLAG_PART_ACTION_FAILED = -5;

	public void requestOrderList(String url, String groupid, String usrid,
			String search_text, String orderstate, PageBean pagebean) {
		WARequestVO waaRequestVO = new WARequestVO(this);
		WAReqActionVO aaActionVO = WAReqActionVO.createCommonActionVO("GetOrderlist");

		aaActionVO.addPar("groupid", groupid);
		aaActionVO.addPar("usrid", usrid);
		aaActionVO.addPar("search_text", search_text);
		// orderstate is passed through as given and filters the orders alongside search_text.
		aaActionVO.addPar("orderstate", orderstate);
		aaActionVO.addPar("ts", "");
		// Page numbers are sent as text; for example, pageNum 3 and pageRows 10 become "3" and
		// "10". pagebean must not be null.
		aaActionVO.addPar("pageNum", pagebean.pageNum+"");
		aaActionVO.addPar("pagerows", pagebean.pageRows+"");
		aaActionVO.addPar("visit_type", "app");
		// The component id must match the lookup in onRequested.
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
			// Cleared for each action so that errors are recorded once for each failing action.
			errorDesc = "";
			// A missing reply leaves the action without data and without an error entry.
			if (resVO != null) {
				if (resVO.flag == 0) {
					if (actionType.equals("GetOrderlist")) {
						WAResStructVO structVO = resVO.responseList.get(0);
						// Order rows come from the resultList key of the first return value of the
						// first response struct.
						data = (Map<String, Map>) structVO.returnValue.get(0);
						// The VO is created even when data is null, so an empty successful reply
						// is still sent as success.
						nodesDataVO = new OrderListVO();

						if (data != null) {
							Map<String, Map> map = (Map<String, Map>) data.get("resultList");
							nodesDataVO.setAttributes(map);
						}
					}
				} else {
					// Uses the server's desc when present, and otherwise the localized no-data
					// text.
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

		// Worked out before the error entries enter the map, so only a produced list turns it
		// true.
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

		// Precedence is list first, then flag errors. For example, a single action with flag 1 and
		// an empty desc leaves no list, so code -5 is sent with the no-data text under
		// flagexception.
		if (isGetVaule) {
			handler.sendMessage(makeMessage(MSG_ORDERLIST_OK, dataMap));
		} else if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		} else if (partExceptionvo.getMessageList().size() != 0) {
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
		}
	}

	@Override
	public void onRequestFailed(int requestFail) {
		// A request that fails outright is sent as what -10, with arg1 carrying the failure code
		// and no payload.
		Message msg = makeMessage(-10, null);
		msg.arg1 = requestFail;
		handler.sendMessage(msg);
	}

}
