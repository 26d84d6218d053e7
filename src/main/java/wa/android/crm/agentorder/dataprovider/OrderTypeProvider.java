/*
 * Fetches the order business types for an organisation and hands them to a handler as a list of
 * OrderBnsTypeVO. getOrderType sends one "getOrderType" action under component "WA00043".
 * onRequested checks each action's response: a server failure posts FLAG_PART_ACTION_FAILED inside
 * the loop. A successful reply is converted entry by entry, and the converted list or a
 * parse-error message is posted after the loop.
 */
package wa.android.crm.agentorder.dataprovider;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.constants.CommonServers;
import wa.android.crm.agentorder.data.OrderBnsTypeVO;
import wa.android.libs.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.dataprovider.WAVORequester;
import wa.android.salesorder.R;

public class OrderTypeProvider extends WAVORequester {

	private final String GETORDERTYPE = "getOrderType";
	private final String componentId = "WA00043";


	/**
	 * Only ACTION_OK is static; the two failure codes are instance fields, so handlers compare
	 * them through a provider object.
	 */
	public final int    PART_ACTION_FAILED          = 9;
	public final int    FLAG_PART_ACTION_FAILED     = 10;
	public static final int ACTION_OK				= 300;
	public OrderTypeProvider(BaseActivity context, Handler handler) {
		super(context, handler, 100);
	}
	
	public OrderTypeProvider(BaseActivity context, Handler handler,int msgID) {
		super(context, handler, msgID);
	}
	
	public void getOrderType(String orgid) {

		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(GETORDERTYPE);
		actionVO.addPar("orgid", orgid);
		waRequestVO.addWAActionVO(componentId, actionVO);

		request(CommonServers.getServerAddress(context)+ CommonServers.SERVER_SERVLET_WA, waRequestVO);
	}
	
	
	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo.getReqComponentVO(componentId).actionList;

		Map dataMap = new HashMap();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		List<OrderBnsTypeVO> orderBnsTypeList = null;
		for (WAReqActionVO action : listAction) {
				WAResActionVO resVO = action.resActionVO;
				String actionType = action.getActiontype();
				// Same failure handling as the other providers: the server desc or a no-data
				// default is added, and because the list is never empty at this point,
				// FLAG_PART_ACTION_FAILED is always posted. The orderBnsTypeList stays null, so
				// nothing further is sent for this reply.
				if (resVO == null || resVO.flag != 0) {
					String errorDesc = actionType
							+ context.getResources().getString(
									R.string.noDataReturn);
					try {
						errorDesc = resVO.desc != null && resVO.desc.length() != 0 ? resVO.desc : errorDesc;
					} catch (Exception e) {
					}
					flagpartExceptionvo.getFlagmessageList().add(errorDesc);
					if (flagpartExceptionvo.getFlagmessageList()
							.size() != 0) {
						dataMap.put("flagexception", flagpartExceptionvo);
						handler.sendMessage(makeMessage(
								FLAG_PART_ACTION_FAILED, dataMap));
					} else if (partExceptionvo.getMessageList().size() != 0) {
						dataMap.put("exception", partExceptionvo);
						handler.sendMessage(makeMessage(PART_ACTION_FAILED,
								dataMap));
					}
					continue;
				}
				if (GETORDERTYPE.equals(actionType)) {
					
					try {
						WAResStructVO structVO=resVO.responseList.get(0);
						Map<String,Map<String,Map>> data=(Map) structVO.returnValue.get(0);
						// Created before parsing, so a failure partway through leaves a partial
						// list, which is not sent; the failure is reported instead.
						orderBnsTypeList=new ArrayList<OrderBnsTypeVO>();
						// The types are nested two maps deep, under "orderbnstypelist" and then
						// "orderbnstype". A missing level raises an exception that is caught below
						// as a parse failure. A reply with three entries yields a three-element
						// list in reply order.
						List<Map<String,String>> maplist=(List) data.get("orderbnstypelist").get("orderbnstype");
						for(Map<String,String> map:maplist){
							OrderBnsTypeVO itemVO=new OrderBnsTypeVO();
							itemVO.setAttributes(map);
							orderBnsTypeList.add(itemVO);
						}
					} catch (Exception e) {
						partExceptionvo.getMessageList().add(actionType + " ");
						e.printStackTrace();	
					}
				}	
				
		}	
		// Parse errors take precedence, so a reply that partly converted never delivers its list.
		if(partExceptionvo.getMessageList().size() != 0){
			dataMap.put("exception", partExceptionvo);
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
		} else if(orderBnsTypeList!=null){
			// Stored under "invCntItemList", so handlers must read that key. If parsing threw,
			// no success message is sent.
			dataMap.put("invCntItemList", orderBnsTypeList);
			handler.sendMessage(makeMessage(ACTION_OK, dataMap));
		}

	}

}
