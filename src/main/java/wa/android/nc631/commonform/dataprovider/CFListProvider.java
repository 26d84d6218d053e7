/*
 * Fetches one page of form list data, 25 rows from a given start line, either as a plain form list
 * under component WA00038 or as a work item order list under WA00043. getCFList records which kind
 * was asked for in isOrder and sends one action through the inherited request method. onRequested
 * uses that flag to read the matching component, parses each successful response into a
 * FormListDataVO and reports the result, or the collected failures, to the Handler.
 * onRequestFailed reports a failed request as code -10.
 */
package wa.android.nc631.commonform.dataprovider;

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
import wa.android.nc631.commonform.data.FormListDataVO;
import wa.android.nc631.datarequester.WAVORequester;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;

public class CFListProvider extends WAVORequester {

	public static final int MSG_CHANNEL_FAILED = -1;
	public final int OK = 0;
	public final int PART_ACTION_FAILED = 4;
	public final int FLAG_PART_ACTION_FAILED = 5;
	/**
	 * Shared between getCFList and onRequested. It must still hold the value from the call whose
	 * response is being handled; a second getCFList with a different flag before the first
	 * response arrives changes which component is read.
	 */
	private boolean isOrder;

	public CFListProvider(BaseActivity content, Handler handler) {
		super(content, handler, 100);
	}

	public CFListProvider(BaseActivity content, Handler handler,
			int requestcode) {
		super(content, handler, requestcode);
	}

	public void getCFList(String visitid, String workitemid, String startline,boolean isOrder) {
		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO("getCFList");
		actionVO.addPar("visitid", visitid);
		this.isOrder=isOrder;
		actionVO.addPar("workitemid", workitemid);
		actionVO.addPar("startline", startline);
		// Page size is fixed at 25; startline is passed through as given.
		actionVO.addPar("count", "25");
		if(isOrder){
			// The same parameters are reused; only the action type switches to
			// getWorkItemOrderList and the component to WA00043.
			actionVO.setActiontype("getWorkItemOrderList");
			super.request(
					CommonServers.getServerAddress(context)
							+ CommonServers.SERVER_SERVLET_WA,
							"WA00043", actionVO, this);
		}else{
			super.request(
					CommonServers.getServerAddress(context)
							+ CommonServers.SERVER_SERVLET_WA,
							"WA00038", actionVO, this);
		}
	}

	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction ;
		// Must mirror the isOrder choice made in getCFList, so that the component looked up is the
		// one the request was sent under.
		if(isOrder)
			listAction = vo.getReqComponentVO(
				"WA00043").actionList;
		else
			listAction = vo.getReqComponentVO(
				"WA00038").actionList;
		Map dataMap = new HashMap();

		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();

		FormListDataVO rra = null;

		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();

			if (resVO != null && resVO.flag == 0) {
				try {
					WAResStructVO structVO = resVO.responseList.get(0);

					@SuppressWarnings("unchecked")
					Map<String, Map> data = (Map<String, Map>) structVO.returnValue
							.get(0);

					rra = new FormListDataVO();
					// Both list kinds are read from the formlistdata entry, so ordered and
					// unordered responses are parsed the same way.
					Map dataM = data.get("formlistdata");
					rra.setAttributes(dataM);

				} catch (Exception e) {
					partExceptionvo.getMessageList().add(
							actionType + "数据解析错误");
					e.printStackTrace();
				}

			} else {
				String errorDesc = null;
				if (resVO != null)
					errorDesc = resVO.desc;
				else
					errorDesc = actionType + "没有返回";
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}
		}

		if (rra != null)
			dataMap.put("formlistdata", rra);

		// Example: a page that parses leaves a map of size 1 and sends code 0. A server flag
		// failure leaves the map empty and sends flagexception with code 5.
		if (dataMap.size() == 1) {
			this.handler
					.sendMessage(makeMessage(OK, dataMap));
		} else if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			dataMap.put("flagexception", flagpartExceptionvo);
			this.handler
					.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		} else if (partExceptionvo.getMessageList().size() != 0) {
			dataMap.put("exception", partExceptionvo);
			this.handler
					.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
		}
	}

	@Override
	public void onRequestFailed(int actionCode) {
		// Code -10 with the action code in arg1.
		Message msg = makeMessage(-10, null);
		msg.arg1 = actionCode;
		this.handler.sendMessage(msg);
	}
}
