/*
 * Asks the server for a report status and hands the parsed ReprotStatusVO to the caller's Handler
 * under key reportstatus. getHaveNewRF sends one getHaveNewRF action under WA00038 with no
 * parameters. The base requester then calls onRequested with the answered actions, or
 * onRequestFailed on failure. Results and errors are sorted into message codes OK, 5 and 4 in the
 * same way as the channel provider.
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
import wa.android.nc631.query.data.ReprotStatusVO;

public class IsHaveNewRFProvider extends WAVORequester {
	
	public final static int MSG_CHANNEL_FAILED = -1;
	/**
	 * These are the what codes sent by onRequested: OK for a parsed status, 5 for flagged or
	 * missing responses, and 4 for unreadable ones.
	 */
	public final int OK=0;
	public final int PART_ACTION_FAILED = 4;
	public final int FLAG_PART_ACTION_FAILED=5;
	
	public IsHaveNewRFProvider(BaseActivity context, Handler handler) {
		super(context, handler, 100);
	}

	public IsHaveNewRFProvider(BaseActivity context, Handler handler,
			int bussinessCode) {
		super(context, handler, bussinessCode);
	}
	
	public void getHaveNewRF (){
		WARequestVO waARequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO("getHaveNewRF");
		waARequestVO.addWAActionVO("WA00038", actionVO);		
		// The URL is built from the stored server address plus the servlet path, so callers pass
		// no URL. The request goes out through the overload that takes the component code, the
		// action and this callback.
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
		ReprotStatusVO rra = null;
		for (int i = 0; i < listAction.size(); i++) {
			action = listAction.get(i);
			resVO = action.resActionVO;
				actionType = action.getActiontype();
				// No action type is checked here. Any flag-0 action is parsed, and a later action
				// replaces the VO built by an earlier one.
				if (resVO != null && resVO.flag == 0) {
					try {
						structVO = resVO.responseList.get(0);					
							Map<String, Map> data = (Map) structVO.returnValue.get(0);
							// <2>load data (from requestVO to application VO)
							rra = new ReprotStatusVO();
							rra.setAttributes(data
									.get("reportstatus"));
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
			dataMap.put("reportstatus", rra);
		}
		// Success is chosen whenever the VO was built. Otherwise flagged failures outrank read
		// errors. If neither error list has entries, no message is sent.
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
