/*
 * Runs one of four sales queries and hands the parsed SalesVO to the caller's Handler under key
 * salesdata. The queries cover daily sales, dealer completion, customer-manager completion and
 * dealer credit balances. Each public method sends a single action under WA00038 to the server
 * address from CommonServers. The base requester then calls onRequested with the answered actions,
 * or onRequestFailed on failure. onRequested uses the action type to choose which response entry
 * fills the SalesVO.
 */
package wa.android.nc631.query.dataprovider;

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
import wa.android.constants.CommonServers;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.datarequester.WAVORequester;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;
import wa.android.nc631.query.data.SalesVO;

/**
 * 
 * <p><font color="#333366" size="3" ><B>销售Dataprovider</B></font></p><br />
 */
public class SalesProvider extends WAVORequester {
	
	public final static int MSG_CHANNEL_FAILED = -1;
	/**
	 * These are the what codes sent by onRequested: OK for parsed data, 5 for flagged or missing
	 * responses, and 4 for responses that could not be read.
	 */
	public final int OK=0;
	public final int PART_ACTION_FAILED = 4;
	public final int FLAG_PART_ACTION_FAILED=5;
	
	public SalesProvider(BaseActivity context, Handler handler) {
		super(context, handler, 100);
	}

	public SalesProvider(BaseActivity context, Handler handler,
			int bussinessCode) {
		super(context, handler, bussinessCode);
	}
	
	/**
	 * Each query method sends its own single action, and the URL comes from CommonServers rather
	 * than from the caller. Node-based queries send the channel node name as nodename.
	 */
	public void getDailySales(String channelnodename, String date) {
		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO("getDailySales");
		actionVO.addPar("nodename", channelnodename);
		actionVO.addPar("date", date);
		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, "WA00038", actionVO, this);
	}
	
	public void getDealersCompletion(String channelnodename, String month) {
		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO("getDealersCompletion");
		actionVO.addPar("nodename", channelnodename);
		actionVO.addPar("month", month);
		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, "WA00038", actionVO, this);
	}
	
	/**
	 * This query is keyed by personname instead of a node name, with the month sent as given.
	 */
	public void getCustomManagerCompletion(String personname, String month) {
		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO("getCustomManagerCompletion");
		actionVO.addPar("personname", personname);
		actionVO.addPar("month", month);
		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, "WA00038", actionVO, this);
	}
	
	public void getDealerCreditblances(String channelnodename) {
		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO("getDealerCreditblances");
		actionVO.addPar("nodename", channelnodename);
		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, "WA00038", actionVO, this);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		WAReqActionVO action;
		WARequestVO waRequestVO = vo;
		List<WAReqActionVO> listAction = waRequestVO
				.getReqComponentVO("WA00038").actionList;
		WAResActionVO resVO;
		String actionType;
		WAResStructVO structVO;
		Map<String, Object> dataMap= new HashMap<String, Object>();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		SalesVO rra = null;
		for (int i = 0; i < listAction.size(); i++) {
			action = listAction.get(i);
			resVO = action.resActionVO;
				actionType = action.getActiontype();
				if (resVO != null && resVO.flag == 0) {
					try {
						structVO = resVO.responseList.get(0);
							// A new SalesVO is made for every flag-0 action before its type is
							// checked. An unrecognised type therefore still yields a SalesVO with
							// nothing set, and that is reported as success.
							Map<String, Map> data = (Map) structVO.returnValue.get(0);
							// <2>load data (from requestVO to application VO)
							rra = new SalesVO();
							// Each action type reads its own key. getDailySales reads dailysales,
							// getDealersCompletion reads dealcompletion,
							// getCustomManagerCompletion reads cuscompletion and
							// getDealerCreditblances reads creditblances.
							if (actionType.equals("getDailySales")) {
								rra.setAttributes(data
										.get("dailysales"));
							} else if (actionType.equals("getDealersCompletion")) {
								rra.setAttributes(data
										.get("dealcompletion"));
							} else if (actionType.equals("getCustomManagerCompletion")) {
								rra.setAttributes(data
										.get("cuscompletion"));
							} else if (actionType.equals("getDealerCreditblances")) {
								rra.setAttributes(data
										.get("creditblances"));
							}
					} catch (Exception e) {
						partExceptionvo.getMessageList().add(actionType+context.getString(R.string.dataReadError));
						e.printStackTrace();
					}
				} else {
					String errorDesc;
					if (resVO != null) {
						errorDesc = resVO.desc;
					} else {
						errorDesc = actionType+context.getString(R.string.noDataReturn);
					}
					flagpartExceptionvo.getFlagmessageList().add(errorDesc);
				}
		}

		if(rra != null){
			// Every query stores its result under the same key, so the Handler must know which
			// method it called in order to read the VO. When there are several actions, the last
			// parsed one is kept.
			dataMap.put("salesdata", rra);
		}
		// For example, one getDealersCompletion action with flag 0 gives {salesdata} and code OK.
		// A nonzero flag puts desc in the flag list and sends code 5. An empty responseList is
		// caught as a read error and sends code 4.
		if (dataMap.size() == 1) {
			handler.sendMessage(makeMessage(OK, dataMap));
		} else if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			dataMap.put("flagexception", flagpartExceptionvo);
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		} else if (partExceptionvo.getMessageList().size() != 0) {
			dataMap.put("exception", partExceptionvo);
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
		}
	}

	@Override
	public void onRequestFailed(int failCode) {
		// A network failure reaches the Handler as code -10, with failCode in arg1.
		Message msg = makeMessage(-10, null);
		msg.arg1 = failCode;
		handler.sendMessage(msg);
	}

}
