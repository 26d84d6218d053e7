/*
 * Fetches one page of channel nodes from the server and hands the parsed list to the caller's
 * Handler. getChannelNodeQuery sends a single getChannelNodeQuery action under component WA00038.
 * The base requester then calls onRequested with the same request, now holding each action's
 * response, or calls onRequestFailed when the call fails. onRequested builds a ChannelNodeListVO
 * under key channellist, gathers per-action errors and sends at most one message.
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
import wa.android.nc631.query.data.ChannelNodeListVO;

public class ChannelNodeQueryProvider extends WAVORequester {
	public final static int MSG_CHANNEL_FAILED = -1;
	/**
	 * These are the what codes onRequested sends: OK when the list was parsed, 5 when the server
	 * flagged the action or returned nothing, and 4 when a response came back but could not be
	 * read.
	 */
	public final int OK=0;
	public final int PART_ACTION_FAILED = 4;
	public final int FLAG_PART_ACTION_FAILED=5;
	
	public ChannelNodeQueryProvider(BaseActivity context, Handler handler) {
		super(context, handler, 100);
	}

	public ChannelNodeQueryProvider(BaseActivity context, Handler handler,
			int bussinessCode) {
		super(context, handler, bussinessCode);
	}
	
	public void getChannelNodeQuery(String url, String condition,
			String startline) {
		WARequestVO waARequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO("getChannelNodeQuery");
		actionVO.addPar("condition", condition);
		actionVO.addPar("startline", startline);
		// The page size is fixed at 25 here rather than taken from the caller.
		actionVO.addPar("count", "25");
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
		ChannelNodeListVO rra = null;
		for (int i = 0; i < listAction.size(); i++) {
			action = listAction.get(i);
			resVO = action.resActionVO;
				actionType = action.getActiontype();
				// Flag 0 marks a successful action. Any other flag, or no response at all, goes to
				// the flagged-failure list in the else branch.
				if (resVO != null && resVO.flag == 0) {
					try {
						// Only the first response struct and its first return value are read. An
						// empty list or a non-Map value throws, and the catch below records it as
						// a read error.
						structVO = resVO.responseList.get(0);
						if(actionType.equals("getChannelNodeQuery")){
							Map<String, Map> data = (Map) structVO.returnValue.get(0);
							// <2>load data (from requestVO to application VO)
							rra = new ChannelNodeListVO();
							rra.setAttributes(data
									.get("channellist"));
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
			dataMap.put("channellist", rra);
		}
		// The map holds one entry only when rra was built, so success wins even if other actions
		// failed. For example, one flag-0 action with valid data gives {channellist} and code OK.
		// A null response leaves the map empty and sends code 5 with actionType plus the no-data
		// text. An empty action list sends nothing.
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
		// A network failure reaches the Handler as code -10, with failCode in arg1 and no data.
		Message msg = makeMessage(-10, null);
		msg.arg1 = failCode;
		handler.sendMessage(msg);
	}

}
