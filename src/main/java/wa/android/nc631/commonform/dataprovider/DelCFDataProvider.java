/*
 * Asks the server to delete one form record, identified by bill id and document key, and tells the
 * Handler whether it worked. delCFData sends a single delCFData action under component WA00038.
 * onRequested sends OK, with delok set to true, for each successful action, and afterwards one
 * message holding all collected failure texts. onRequestFailed reports a failed request as code
 * -10.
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
import wa.android.constants.CommonServers;
import wa.android.nc631.datarequester.WAVORequester;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;

public class DelCFDataProvider extends WAVORequester {

	public static final int MSG_CHANNEL_FAILED = -1;
	/**
	 * OK is 1 for this provider.
	 */
	public final int OK = 1;
	public final int PART_ACTION_FAILED = 4;
	public final int FLAG_PART_ACTION_FAILED = 5;

	public DelCFDataProvider(BaseActivity content, Handler handler) {
		super(content, handler, 100);
	}

	public DelCFDataProvider(BaseActivity content, Handler handler,
			int requestcode) {
		super(content, handler, requestcode);
	}

	public void delCFData(String billid, String pkdoc) {
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("delCFData");
		actionVO.addPar("billid", billid);
		actionVO.addPar("pkdoc", pkdoc);
		super.request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, "WA00038",
				actionVO, this);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo.getReqComponentVO(
				"WA00038").actionList;
		Map dataMap = new HashMap();

		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();

			// Success is reported inside the loop, so a reply with several successful actions
			// yields one OK message per action.
			if (resVO != null && resVO.flag == 0) {
				try {
					// Only the flag is checked; no response body is read for a delete.
					dataMap.put("delok", true);
					this.handler.sendMessage(makeMessage(OK, dataMap));

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				// Uses the server's desc when a response exists, otherwise the action type plus a
				// fixed suffix.
				String errorDesc = null;
				if (resVO != null)
					errorDesc = resVO.desc;
				else
					errorDesc = actionType + "没有返回";
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}
		}

		// Failures are sent after the loop with code FLAG_PART_ACTION_FAILED + 1, which is 6, so a
		// reply that mixes results can produce both an OK and a failure message; when every action
		// succeeded, no failure message is sent.
		if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			dataMap.put("flagexception", flagpartExceptionvo);
			this.handler
					.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED + 1, dataMap));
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
