/*
 * Fetches a form's attachment list from the server and reports the outcome to the caller's Handler
 * as a Message with a result map. getCFAttachList builds one getCFAttachList action under
 * component WA00038 and passes it to the inherited request method. onRequested walks that
 * component's actions, parses successful responses into a CFAttachListVO and collects failures in
 * two ExceptionEncapsulationVO holders before choosing a message code. onRequestFailed reports a
 * failed request as code -10.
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

public class CFAttListProvider extends WAVORequester {

	/**
	 * Message codes passed to makeMessage; MSG_CHANNEL_FAILED is static, but the other three are
	 * instance fields, so comparing against them needs an instance.
	 */
	public static final int MSG_CHANNEL_FAILED = -1;
	public final int OK = 0;
	public final int PART_ACTION_FAILED = 4;
	public final int FLAG_PART_ACTION_FAILED = 5;

	public CFAttListProvider(BaseActivity content, Handler handler) {
		// Uses 100 as the request code when the caller gives none.
		super(content, handler, 100);
	}

	public CFAttListProvider(BaseActivity content, Handler handler,
			int requestcode) {
		super(content, handler, requestcode);
	}

	public void getCFAttachList(String pkdoc, String billid,
			String attachitemkey, String type) {
		// Builds the request VO by hand and adds the single action to it, instead of using the
		// overload that takes a component id and action directly.
		WARequestVO waARequestVO = new WARequestVO(this);
		WAReqActionVO actionVO2 = WAReqActionVO.createCommonActionVO("getCFAttachList");
		actionVO2.addPar("pkdoc", pkdoc);
		actionVO2.addPar("billid", billid);
		actionVO2.addPar("attachitemkey", attachitemkey);
		actionVO2.addPar("type", type);
		// onRequested looks up this same component id, so the two strings must stay in step.
		waARequestVO.addWAActionVO("WA00038", actionVO2);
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

		CFAttachListVO attlist = null;

		// Each action is judged on its own: a present response with flag 0 is a success, and
		// anything else, including a null response, is recorded as a flag failure.
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();

			if (resVO != null && resVO.flag == 0) {
				try {
					if (action.getActiontype().equals("getCFDetail")) {
					
						WAResStructVO structVO = resVO.responseList.get(0);

						@SuppressWarnings("unchecked")
						Map<String, Map> data = (Map<String, Map>) structVO.returnValue
								.get(0);
						ShowFormDataVO rra = new ShowFormDataVO();
						Map dataM = data.get("showformdata");
						rra.setAttributes(dataM);
					} else if (action.getActiontype().equals("getCFAttachList")) {
						
						// The list comes from the attendattachlist entry of the first return value
						// of the first response struct; an empty responseList or returnValue, or a
						// value that is not a map, throws into the catch below.
						WAResStructVO structVO = resVO.responseList.get(0);

						@SuppressWarnings("unchecked")
						Map<String, Map> data = (Map<String, Map>) structVO.returnValue
								.get(0);

						attlist = new CFAttachListVO();
						Map dataM = data.get("attendattachlist");
						attlist.setAttributes(dataM);
					} 
				} catch (Exception e) {
					// Parse failures are collected rather than rethrown, so one bad action does
					// not stop the loop over the rest.
					partExceptionvo.getMessageList().add(
							actionType + "数据解析错误");
					e.printStackTrace();
				}

			} else {
				String errorDesc = null;
				// Uses the server's desc when a response exists; with no response at all, the text
				// is the action type plus a fixed suffix.
				if (resVO != null)
					errorDesc = resVO.desc;
				else
					errorDesc = actionType + "没有返回";
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}
		}

		if (attlist != null)
			dataMap.put("attendattachlist", attlist);

		// OK is sent only when the map holds exactly one entry, that is, when the attachment list
		// parsed. Otherwise flag failures take priority over parse failures, and if neither holder
		// has messages, no message is sent at all.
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
		// Sends code -10 with no data; the failing action code travels in arg1 for the handler to
		// inspect.
		Message msg = makeMessage(-10, null);
		msg.arg1 = actionCode;
		this.handler.sendMessage(msg);
	}
}
