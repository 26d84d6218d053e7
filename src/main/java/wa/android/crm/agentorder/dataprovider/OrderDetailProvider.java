/*
 * Loads, re-queries and deletes sales orders through component "WA00043" and turns the replies
 * into handler messages. getOrderDetail sends two actions in one request: the order form and the
 * order's action list. getOrderDetailDetail sends a form query with optional key/value parameters,
 * and DelOrder sends a deletion with a GPS location. onRequested walks every action in the reply.
 * Server failures post FLAG_PART_ACTION_FAILED straight away, successful form and action-list
 * results are gathered into one ACTION_OK map, a delete posts DEL_OK, and parse failures are
 * batched into one PART_ACTION_FAILED after the loop. onRequestFailed reports transport failures
 * separately.
 */
package wa.android.crm.agentorder.dataprovider;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;
import wa.android.common.network.WAParameterExt;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.constants.CommonServers;
import wa.android.crm.agentorder.data.ActionListVO;
import wa.android.libs.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.libs.commonform.data.ShowFormDataVO;
import wa.android.libs.commonform.dataprovider.WAVORequester;
import wa.android.salesorder.R;

public class OrderDetailProvider extends WAVORequester {

	private final String COMPONENT_ID = "WA00043";
	private final String ACTION_TYPE = "getOrderDetail";
	private final String ACTION_TYPE2 = "getOrderDetailDetail";
	private final String ACTION_TYPE3 = "delOrder";
	/**
	 * Message "what" codes; DEL_OK carries no data, while ACTION_OK carries a map holding
	 * "showformdata", "avo" or both.
	 */
	public static final int ACTION_OK            = 0;
	public static final int PART_ACTION_FAILED   = 9;
	public static final int FLAG_PART_ACTION_FAILED = 10;
    public static final int DEL_OK				= 3;
	private final String TAG = "OrderDetailProvider";

	public OrderDetailProvider(BaseActivity context, Handler handler, int msgId) {
		super(context, handler, msgId);
	}

	/**
	 * 表单
	 * 
	 * @param id
	 * @param orgid
	 * @param maxrows
	 */
	public void getOrderDetail(String id, String orgid, String maxrows) {

		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(ACTION_TYPE);
		actionVO.addPar("id", id);
		actionVO.addPar("orgid", orgid);
		actionVO.addPar("maxrows", maxrows);
		waRequestVO.addWAActionVO(COMPONENT_ID, actionVO);

		// Bundling the action list into the same request means onRequested gets both results in
		// one callback and can return them together in a single ACTION_OK map.
		WAReqActionVO actionVO2 = WAReqActionVO.createCommonActionVO("getOrderActionList");
		actionVO2.addPar("orgid", orgid);
		actionVO2.addPar("id",id);
		waRequestVO.addWAActionVO(COMPONENT_ID, actionVO2);

		request(CommonServers.getServerAddress(context)+ CommonServers.SERVER_SERVLET_WA, waRequestVO);
		
	}

	/**
	 * 不同表单查询
	 * 
	 * @param id
	 * @param orgid
	 * @param pl
	 */
	public void getOrderDetailDetail(String id, String orgid,
			ArrayList<ParamItem> pl) {

		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO(ACTION_TYPE2);
		actionVO.addPar("orgid", orgid);
		// With a null or empty list the "paramlist" group is left out entirely; otherwise each
		// ParamItem becomes one record with "itemkey" and "itemvalue" fields, in list order.
		if (pl != null && !pl.isEmpty()) {
			WAParValueList assistantList = new WAParValueList(); // 参数list

			for (ParamItem param : pl) {
				WAParValueVO pandv = new WAParValueVO();
				pandv.addField("itemkey", param.getId());
				pandv.addField("itemvalue", param.getValue());
				assistantList.addItem(pandv);
			}
			actionVO.addPar(WAParameterExt.newWAParameterGroup("paramlist",
					assistantList));
		}
		waRequestVO.addWAActionVO(COMPONENT_ID, actionVO);
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, waRequestVO);
	}

	/**
	 * 删除订单
	 * 
	 * @param orgid
	 * @param clientid
	 * @param orderid
	 * @param gps
	 */
	public void DelOrder(String orgid,String clientid,String orderid,GpsInfoVO gps) {
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO(ACTION_TYPE3);
		actionVO.addPar("orgid", orgid);
		actionVO.addPar("clientid", clientid);
		actionVO.addPar("id", orderid);
		// gps must not be null here; its parameters are added under the name "gpslocation".
		actionVO.addPar(gps.getParams("gpslocation"));

		waRequestVO.addWAActionVO(COMPONENT_ID, actionVO);

		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, waRequestVO);
	}
	
	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo.getReqComponentVO(COMPONENT_ID).actionList;

		Map dataMap = new HashMap();
		Map excpMap = new HashMap();
		ShowFormDataVO rra = null;
		ActionListVO avo = null;
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		for (WAReqActionVO action : listAction) {
				WAResActionVO resVO = action.resActionVO;
				String actionType = action.getActiontype();
				// Because the message was just added, this always posts FLAG_PART_ACTION_FAILED,
				// once for each failed action. Each message carries the cumulative list, so a
				// second failure repeats the first one's text along with its own. The desc
				// fallback and the swallowed null case work as in the other providers.
				if (resVO == null || resVO.flag != 0) {
					excpMap.clear();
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
						excpMap.put("flagexception", flagpartExceptionvo);
						handler.sendMessage(makeMessage(
								FLAG_PART_ACTION_FAILED, excpMap));
					} else if (partExceptionvo.getMessageList()
							.size() != 0) {
						excpMap.put("exception", partExceptionvo);
						handler.sendMessage(makeMessage(
								PART_ACTION_FAILED, excpMap));
					}
					continue;
				}
				// Both form queries share one parser, which turns the "objectdetail" map into a
				// ShowFormDataVO; if a reply held both, the later one replaces the earlier.
				if(ACTION_TYPE.equals(actionType)||ACTION_TYPE2.equals(actionType)) {
					try {
						WAResStructVO structVO=resVO.responseList.get(0);
						Map<String,Map> data=(Map) structVO.returnValue.get(0);
						rra=new ShowFormDataVO();
						Map dataM = data.get("objectdetail");
						rra.setAttributes(dataM);
					} catch (Exception e) {
						partExceptionvo.getMessageList().add(actionType + " ");
						Log.i(TAG, " ");
						e.printStackTrace();
						continue;
					}
				}	
				else if("getOrderActionList".equals(actionType)){
					try {
						
						WAResStructVO structVO=resVO.responseList.get(0);
						Map<String,Map> data=(Map) structVO.returnValue.get(0);
						Map map = data.get("actionlist");
						avo = new ActionListVO();
						avo.setAttributes(map);
						
					} catch (Exception e) {
						partExceptionvo.getMessageList().add(actionType + " ");
						Log.i(TAG, " ");
						e.printStackTrace();
						continue;
					}
				} else if (ACTION_TYPE3.equals(actionType)) {
					// A successful delete is acknowledged at once without reading the payload, and
					// it adds nothing to dataMap.
					handler.sendEmptyMessage(DEL_OK);
				}
		}
		if (rra != null) {
			dataMap.put("showformdata", rra);
		}
		if (avo != null) {
			dataMap.put("avo", avo);
		}
		// ACTION_OK is sent only when at least one of the form or action list parsed. If the form
		// parses but the action list throws, the handler gets ACTION_OK with "showformdata" only,
		// followed by PART_ACTION_FAILED.
		if (dataMap.size() != 0) {
			handler.sendMessage(makeMessage(ACTION_OK, dataMap));
		}		
		if (partExceptionvo.getMessageList().size() != 0) {
			Map partMap = new HashMap();
			partMap.put("exception", partExceptionvo);
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, partMap));
		}
		
	}
	
	@Override
	public void onRequestFailed(int code) {
		// Transport failures use the literal code -10 with no payload; the failure code travels in
		// arg1.
		Message msg = makeMessage(-10, null);
		msg.arg1 = code;
		handler.sendMessage(msg);
	}

}
