/*
 * Loads a form's detail data and reports it to the caller's Handler. getCFDetail builds a
 * WARequestVO whose WA00038 component carries a getCFDetail action with a row limit of 50, then
 * sends it through the inherited request method. onRequested walks every action of that component,
 * parsing getCFDetail responses into a ShowFormDataVO and getCFAttachList responses into a
 * CFAttachListVO. It gathers flag and parse failures separately before picking a message code.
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
import wa.android.nc631.commonform.data.CFAttachListVO;
import wa.android.nc631.commonform.data.ShowFormDataVO;
import wa.android.nc631.datarequester.WAVORequester;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;

public class CFDetailProvider extends WAVORequester {

	public static final int MSG_CHANNEL_FAILED = -1;
	public final int OK = 0;
	public final int PART_ACTION_FAILED = 4;
	public final int FLAG_PART_ACTION_FAILED = 5;

	public CFDetailProvider(BaseActivity content, Handler handler) {
		super(content, handler, 100);
	}

	public CFDetailProvider(BaseActivity content, Handler handler,
			int requestcode) {
		super(content, handler, requestcode);
	}

	public void getCFDetail(String functioncode, String pkdoc, String winid,
			String billid, String templatepk, String attachitemkey, String type) {
		WARequestVO waARequestVO = new WARequestVO(this);
		WAReqActionVO actionVO1 = WAReqActionVO.createCommonActionVO("getCFDetail");
		actionVO1.addPar("functioncode", functioncode);
		actionVO1.addPar("pkdoc", pkdoc);
		actionVO1.addPar("winid", winid);
		actionVO1.addPar("billid", billid);
		actionVO1.addPar("templatepk", templatepk);
		// maxrows is fixed at 50 and sent as a string, like every other parameter.
		actionVO1.addPar("maxrows", "50");

		WAReqActionVO actionVO2 = WAReqActionVO.createCommonActionVO("getCFAttachList");
		actionVO2.addPar("pkdoc", pkdoc);
		actionVO2.addPar("billid", billid);
		actionVO2.addPar("attachitemkey", attachitemkey);
		actionVO2.addPar("type", type);
		// The component id here must match the one onRequested reads the actions back from.
		waARequestVO.addWAActionVO("WA00038", actionVO1);
		super.request(
				CommonServers.getServerAddress(context)  
						+ CommonServers.SERVER_SERVLET_WA, waARequestVO);

	}
	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo.getReqComponentVO(
				"WA00038").actionList;
		Map dataMap = new HashMap();

		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();

		ShowFormDataVO rra = null;
		CFAttachListVO attlist = null;

		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();

			// A response counts as a success only when it exists and its flag is 0; each action is
			// judged separately.
			if (resVO != null && resVO.flag == 0) {
				try {
					// Dispatch is by action type; a successful action of any other type is skipped
					// without recording a result or an error.
					if (action.getActiontype().equals("getCFDetail")) {
						WAResStructVO structVO = resVO.responseList.get(0);

						@SuppressWarnings("unchecked")
						Map<String, Map> data = (Map<String, Map>) structVO.returnValue
								.get(0);

						// Detail fields come from the showformdata entry of the first return value
						// of the first response struct; an empty list or non-map value throws into
						// the catch.
						rra = new ShowFormDataVO();
						Map dataM = data.get("showformdata");
						rra.setAttributes(dataM);
					} else if (action.getActiontype().equals("getCFAttachList")) {
						WAResStructVO structVO = resVO.responseList.get(0);

						@SuppressWarnings("unchecked")
						Map<String, Map> data = (Map<String, Map>) structVO.returnValue
								.get(0);

						attlist = new CFAttachListVO();
						Map dataM = data.get("attendattachlist");
						attlist.setAttributes(dataM);
					}
				} catch (Exception e) {
					// Collected rather than rethrown, so the remaining actions are still
					// processed.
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

		// The handler reads the results under the keys showformdata and attendattachlist.
		if (rra != null)
			dataMap.put("showformdata", rra);
		if (attlist != null)
			dataMap.put("attendattachlist", attlist);

		// OK requires exactly one stored entry. With only the detail parsed, the size is 1 and
		// code 0 is sent. With both parsed, the size is 2, so the checks fall through to the
		// failure branches, and if no failure was recorded, no message is sent.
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
		// Code -10 carries no data; the action code is in arg1.
		Message msg = makeMessage(-10, null);
		msg.arg1 = actionCode;
		this.handler.sendMessage(msg);
	}
}
