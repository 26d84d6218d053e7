/*
 * Requests a single attachment by file id and reports the parsed Attachment to the caller's
 * Handler. getCFAttachment sends one getCFAttachment action under component WA00038 through the
 * inherited request method. onRequested reads that component's actions back, turns a successful
 * response into an Attachment and files failures into flag or parse holders before picking a
 * message code. onRequestFailed reports a failed request as code -10.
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
import wa.android.nc631.datarequester.WAVORequester;
import wa.android.nc631.message.data.Attachment;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;

public class CFAttachProvider extends WAVORequester {

	public static final int MSG_CHANNEL_FAILED = -1;
	/**
	 * OK is 2 here, while CFAttListProvider, CFDetailProvider and CFListProvider use 0.
	 */
	public final int OK = 2;
	public final int PART_ACTION_FAILED = 4;
	public final int FLAG_PART_ACTION_FAILED = 5;

	public CFAttachProvider(BaseActivity content, Handler handler) {
		super(content, handler, 100);
	}

	public CFAttachProvider(BaseActivity content, Handler handler,
			int requestcode) {
		super(content, handler, requestcode);
	}

	/**
	 * Uses the single-action request overload, which takes the component id and action directly
	 * instead of a prebuilt WARequestVO.
	 */
	public void getCFAttachment(String fileid,String downflag ,String type) {
		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO("getCFAttachment");
		actionVO.addPar("fileid", fileid);
		actionVO.addPar("downflag", downflag);
		actionVO.addPar("type", type);
		super.request(
				CommonServers.getServerAddress(context) 
						+ CommonServers.SERVER_SERVLET_WA,
				"WA00038", actionVO, this);
	}
	
	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo.getReqComponentVO(
				"WA00038").actionList;
		Map dataMap = new HashMap();

		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();

		Attachment att = null;

		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();

			// Every successful action overwrites att, so when several actions succeed, only the
			// last parsed attachment is reported.
			if (resVO != null && resVO.flag == 0) {
				try {
					WAResStructVO structVO = resVO.responseList.get(0);

					@SuppressWarnings("unchecked")
					Map<String, Map> data = (Map<String, Map>) structVO.returnValue
							.get(0);

					att = new Attachment();
					// Fields come from the attachmentdetail entry of the first return value; an
					// empty response list or a non-map value throws and is logged as a parse
					// error.
					Map dataM = data.get("attachmentdetail");
					att.setAttributes(dataM);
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

		// Handlers must read the result back under the key attment.
		if (att != null)
			dataMap.put("attment", att);

		// Example: one successful action leaves a map of size 1 and sends code 2. One action with
		// a nonzero flag leaves the map empty, so the server's desc is sent under flagexception
		// with code 5.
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
		// Code -10 with the action code in arg1, the same as the other providers.
		Message msg = makeMessage(-10, null);
		msg.arg1 = actionCode;
		this.handler.sendMessage(msg);
	}
}
