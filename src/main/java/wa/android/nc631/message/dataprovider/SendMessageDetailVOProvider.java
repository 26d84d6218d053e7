/*
 * Requests a sent message's detail and its attachment list and delivers both to the Handler in one
 * map. It stops at the first failure. A nonzero flag sends MSG_CHANNEL_FAILED with the server
 * description, and a read error sends code -20; neither sends a data map.
 */
package wa.android.nc631.message.dataprovider;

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
import wa.android.nc631.datarequester.WAVORequester;
import wa.android.nc631.message.data.MessageAttachmentListVO;
import wa.android.nc631.message.data.SendMessageDetailVO;

public class SendMessageDetailVOProvider extends WAVORequester {

	public static final int MSG_CHANNEL_OK = 0;
	public static final int MSG_CHANNEL_REFRESH = 1;
	public static final int MSG_CHANNEL_PAGEOVER = 2;
	public static final int MSG_CHANNEL_FAILED = -1;
	
	public SendMessageDetailVOProvider(BaseActivity content, Handler handler,
			int failMsg) {
		super(content, handler,failMsg);
	}
	
	
	/**
	 * Despite the method's name, the first action asks for the sent message detail; both actions
	 * share the id.
	 */
	public void getReceiveMessageDetail(String url,String id){
		WARequestVO waARequestVO = new WARequestVO(this);

		WAReqActionVO actionVO1 = WAReqActionVO.createCommonActionVO("getSendMessageDetail");
		actionVO1.addPar("id", id);
		String actionname = "getMessageAttachList";
		WAReqActionVO actionVO2 = WAReqActionVO.createCommonActionVO(actionname);
		actionVO2.addPar("id", id);

		waARequestVO.addWAActionVO("WA00038", actionVO1);
		waARequestVO.addWAActionVO("WA00038", actionVO2);
		request(url, waARequestVO);
	}


	public void onRequested(WARequestVO vo) {

		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00038").actionList;
		Map<String, Object> dataMap = new HashMap<String, Object>();
		// Both value objects are created before the loop, so on success the map always holds them,
		// even if an action had no response and was skipped.
		SendMessageDetailVO rmsgDetail = new SendMessageDetailVO();
		MessageAttachmentListVO channelList = new MessageAttachmentListVO();
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			// A missing response is skipped without any report.
			if (resVO == null) continue;
			if (resVO.flag == 0) {
					try {
						WAResStructVO structVO = resVO.responseList.get(0);
						if (action.getActiontype().equals("getSendMessageDetail")) {
							Map<String, Map> data = (Map<String, Map>) structVO.returnValue
									.get(0);
							rmsgDetail.setAttributes(data.get("smsdetail"));
							
						}else if(action.getActiontype().equals("getMessageAttachList")) {
							Map<String, Map> data = (Map<String, Map>) structVO.returnValue
									.get(0);
							// The attachment list is read from the "messagelist" key of the
							// returned map.
							channelList.setAttributes(data.get("messagelist"));
							
						}
						
					} catch (Exception e) {
						handler.sendMessage(makeMessage(
								-20, null));
						return;
					}
					
				
			}else{
				handler.sendMessage(makeMessage(
						MSG_CHANNEL_FAILED, resVO.desc));
				return;
			}
		}//end For
		
			dataMap.put("listMessageNumberVO", rmsgDetail);
			dataMap.put("messageList", channelList);
			// Success is sent with the inherited msgId code, not MSG_CHANNEL_OK.
			handler.sendMessage(makeMessage(msgId, dataMap));
	}


	@Override
	public void onRequestFailed(int failMsg) {
		// Code -10 with the failure code in arg1 and no data.
		Message msg = makeMessage(-10, null);
		msg.arg1 = failMsg;
		handler.sendMessage(msg);
		
	}

}
