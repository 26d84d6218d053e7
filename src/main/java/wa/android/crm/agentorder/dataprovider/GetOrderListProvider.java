/*
 * Requests a page of sales orders, optionally with the order query scheme, from the WA servlet
 * under component WA00043, and turns the reply into a single handler message. Either request
 * method builds its actions into one request and calls request. onRequested gets the request
 * object back with each action's response attached as resActionVO and parses each action in turn.
 * It reports at most one outcome: server flag failures come before local parse failures, which
 * come before success.
 */
package wa.android.crm.agentorder.dataprovider;

import android.os.Handler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.constants.CommonServers;
import wa.android.crm.agentorder.data.OrderListVO;
import wa.android.crm.agentorder.data.SchemeList;
import wa.android.libs.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.dataprovider.WAVORequester;
import wa.android.salesorder.R;

public class GetOrderListProvider extends WAVORequester {
	/**
	 * Message what codes sent to the handler: 0 with parsed data, 9 when a successful response
	 * could not be parsed, 10 when the server reported a failure flag.
	 */
	public static final int ACTION_OK = 0;
	public static final int PART_ACTION_FAILED = 9;
	public static final int FLAG_PART_ACTION_FAILED = 10;

	private final String ACTION_TYPE1 = "getOrderList";
	private final String componentId = "WA00043";
	public GetOrderListProvider(BaseActivity context, Handler handler) {
		// Passes 100 as the third base argument; the other constructor lets the caller choose this
		// message id.
		super(context, handler, 100);
	}

	public GetOrderListProvider(BaseActivity context, Handler handler, int msgid) {
		super(context, handler, msgid);
	}

	/**
	 * Sends only a getOrderList action, so an ACTION_OK message from this call has a null
	 * schemelist entry.
	 */
	public void getOrderList(String orgid, String queryid, String condition,
			String type, String startline, String count) {
		WARequestVO waRequestVO = new WARequestVO(this);

		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(ACTION_TYPE1);
		actionVO.addPar("orgid", orgid);
		actionVO.addPar("condition", condition);
		actionVO.addPar("type", type);
		actionVO.addPar("queryid", queryid);
		actionVO.addPar("startline", startline);
		actionVO.addPar("count", count);
		waRequestVO.addWAActionVO(componentId, actionVO);

		request(CommonServers.getServerAddress(this.context)
				+ CommonServers.SERVER_SERVLET_WA, waRequestVO);

	}

	/**
	 * First-load variant: the same getOrderList action with an empty condition and startline fixed
	 * to "1", plus a getOrderQueryScheme action for object type SalesOrder, both in one request so
	 * a single onRequested call sees both results.
	 */
	public void initOrderListAndScheme(String orgid, String queryid,
			String type, String count) {
		WARequestVO waRequestVO = new WARequestVO(this);

		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO(ACTION_TYPE1);
		actionVO.addPar("orgid", orgid);
		actionVO.addPar("condition", "");
		actionVO.addPar("type", type);
		actionVO.addPar("queryid", queryid);
		actionVO.addPar("startline", "1");
		actionVO.addPar("count", count);
		waRequestVO.addWAActionVO(componentId, actionVO);
		

		WAReqActionVO actionVO2 = WAReqActionVO
				.createCommonActionVO("getOrderQueryScheme");
		actionVO2.addPar("objecttype", "SalesOrder");
		waRequestVO.addWAActionVO(componentId, actionVO2);
		request(CommonServers.getServerAddress(this.context)
				+ CommonServers.SERVER_SERVLET_WA, waRequestVO);

	}

	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo
				.getReqComponentVO(componentId).actionList;
		Map dataMap = new HashMap();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		SchemeList shclist = null;
		OrderListVO orderListVO = null;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			// Only flag 0 counts as success here; a null response or any other flag goes to the
			// error branch.
			if (resVO != null && resVO.flag == 0) {
				if (ACTION_TYPE1.equals(actionType)) {
					try {
						// Data is taken from the first struct's first return value; an empty list,
						// a missing key or a wrong cast throws and is recorded as a parse failure
						// whose message is the action type.
						WAResStructVO structVO = resVO.responseList
								.get(0);
						Map<String, Map> data = (Map<String, Map>) structVO.returnValue
								.get(0);
						orderListVO = new OrderListVO();
						orderListVO.setAttribute(data.get("orderlist"));

					} catch (Exception e) {
						partExceptionvo.getMessageList().add(
								actionType + " ");
						e.printStackTrace();
					}
				}else if ("getOrderQueryScheme".equals(actionType)) {
					try {
						WAResStructVO structVO = resVO.responseList
								.get(0);
						Map<String, Map> data = (Map<String, Map>) structVO.returnValue
								.get(0);
						Map dataM = data.get("schemelist");

						shclist = new SchemeList();
						shclist.setAttributes(dataM);

					} catch (Exception e) {
						partExceptionvo.getMessageList().add(
								actionType + " ");
						e.printStackTrace();
					}
				}
				
				
			} else {
				// For the scheme action a flag of -1 is skipped, so a missing scheme alone does
				// not stop the order list from being reported.
				if ("getOrderQueryScheme".equals(actionType)) {

					if (resVO != null && resVO.flag == -1) {
						// flag -1 on the scheme query is not reported as an error
					} else {
						String errorDesc = actionType
								+ context.getResources().getString(
										R.string.noDataReturn);
						try {
							// resVO can be null in this branch; the exception is swallowed so the
							// default text, the action type followed by the noDataReturn string,
							// is kept.
							if (resVO.desc != null && resVO.desc.length() != 0) {
								errorDesc = resVO.desc;
							}
						} catch (Exception e) {

						}
						flagpartExceptionvo.getFlagmessageList().add(
								errorDesc);
					}
				} else {
					String errorDesc = actionType
							+ context.getResources().getString(
									R.string.noDataReturn);
					try {
						if (resVO.desc != null && resVO.desc.length() != 0) {
							errorDesc = resVO.desc;
						}
					} catch (Exception e) {

					}
					flagpartExceptionvo.getFlagmessageList().add(
							errorDesc);
				}

			}

		}

		// Success needs at least one parsed value, and both keys are put even when one is null; if
		// nothing parsed and nothing failed, no message is sent at all.
		if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			dataMap.put("flagexception", flagpartExceptionvo);
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED,
					dataMap));
		} else if (partExceptionvo.getMessageList().size() != 0) {
			dataMap.put("exception", partExceptionvo);
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
		} else if (orderListVO != null || shclist != null) {
			dataMap.put("orderListVO", orderListVO);
			dataMap.put("schemelist", shclist);
			handler.sendMessage(makeMessage(ACTION_OK, dataMap));

		}
	}

}
