/*
 * Requests a reached-rate analysis for a date and an id, and hands the parsed
 * ReachedRateAnalysisVO to the caller's Handler under key reachedrate. getReachedRateAnalysis
 * sends one getReachedRateAnalysis action under WA00038 to the given url. The base requester then
 * calls onRequested with the answered actions, or onRequestFailed on failure. onRequested collects
 * read errors and server-flagged errors separately and sends at most one message.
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
import wa.android.module.nc631.yh.R;
import wa.android.nc631.datarequester.WAVORequester;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;
import wa.android.nc631.query.data.ReachedRateAnalysisVO;

public class ReachedRateAnalysisProvider extends WAVORequester {
	
	public final static int MSG_CHANNEL_FAILED = -1;
	/**
	 * These are the what codes sent by onRequested: OK for parsed data, 5 for flagged or missing
	 * responses, and 4 for responses that could not be read.
	 */
	public final int OK=0;
	public final int PART_ACTION_FAILED = 4;
	public final int FLAG_PART_ACTION_FAILED=5;
	
	public ReachedRateAnalysisProvider(BaseActivity context, Handler handler) {
		super(context, handler, 100);
	}

	public ReachedRateAnalysisProvider(BaseActivity context, Handler handler,
			int bussinessCode) {
		super(context, handler, bussinessCode);
	}
	
	public void getReachedRateAnalysis(String url, String date, String id) {
		WARequestVO waARequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO("getReachedRateAnalysis");
		actionVO.addPar("date", date);
		actionVO.addPar("id", id);
		waARequestVO.addWAActionVO("WA00038", actionVO);
		request(url, waARequestVO);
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
		ReachedRateAnalysisVO rra = null;
		for (int i = 0; i < listAction.size(); i++) {
			action = listAction.get(i);
			resVO = action.resActionVO;
				actionType = action.getActiontype();
				if (resVO != null && resVO.flag == 0) {
					try {
						structVO = resVO.responseList.get(0);
						// Only the getReachedRateAnalysis type is parsed. A flag-0 action of any
						// other type adds neither data nor an error, and on its own it leads to no
						// message.
						if(actionType.equals("getReachedRateAnalysis")){
							Map<String, Map> data = (Map) structVO.returnValue.get(0);
							// <2>load data (from requestVO to application VO)
							rra = new ReachedRateAnalysisVO();
							rra.setAttributes(data
									.get("reachedrate"));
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
			dataMap.put("reachedrate", rra);
		}
		// Success is checked first, so a built VO is reported even if another action failed. For
		// example, one action with flag 0 and readable data gives {reachedrate} and code OK. A
		// nonzero flag puts resVO.desc in the flag list and sends code 5.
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
