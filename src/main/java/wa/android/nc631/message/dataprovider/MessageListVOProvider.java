package wa.android.nc631.message.dataprovider;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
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
import wa.android.nc631.message.data.MessageListVO;
import wa.android.nc631.message.data.MessageNumberVO;

public class MessageListVOProvider extends WAVORequester {

	private final int MSG_CHANNEL_FAILED = -1;// 消息频道数据申请失败
	private final int MSG_CHANNEL_OK = 0;// 消息频道数据申请成功
	private final int INIT_MSG_CHANNEL_OK = 3;// 该消息未使用
	private final int PART_ACTION_FAILED = 4;// 请求状态码为0，但数据有问题
	private final int FLAG_PART_ACTION_FAILED = 5; // 请求状态标识为1的action

	// 所用的handler参看父类
	public MessageListVOProvider(BaseActivity content, Handler handler) {
		super(content, handler, 100);
	}

	public MessageListVOProvider(BaseActivity content, Handler handler,
			int msgId) {
		super(content, handler, msgId);
	}

	public void requestNotify(String url, String startline) {

		WARequestVO waARequestVO = new WARequestVO(this);

		// 计数
		WAReqActionVO actionVO1 = WAReqActionVO
				.createCommonActionVO("getUnreadMessageNum");
		List<String> list = new ArrayList<String>();
		list.add("1");
		list.add("2");
		list.add("3");

		actionVO1.addPar("typeid", list);

		// 通知
		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO("getReceiveMessageList");
		actionVO.addPar("mstypeid", "2");
		actionVO.addPar("startline", startline);
		actionVO.addPar("count", "25");

		waARequestVO.addWAActionVO("WA00038", actionVO1);
		waARequestVO.addWAActionVO("WA00038", actionVO);
		request(url, waARequestVO);
	}

	public void requestNCMessageList(String url, String startline) {

		WARequestVO waARequestVO = new WARequestVO(this);

		// 计数
		WAReqActionVO actionVO1 = WAReqActionVO
				.createCommonActionVO("getUnreadMessageNum");
		List<String> list = new ArrayList<String>();
		list.add("1");
		list.add("2");
		list.add("3");

		actionVO1.addPar("typeid", list);

		// NC消息列表
		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO("getNCMessageList");
		actionVO.addPar("startline", startline);
		actionVO.addPar("count", "25");

		waARequestVO.addWAActionVO("WA00038", actionVO1);
		waARequestVO.addWAActionVO("WA00038", actionVO);
		request(url, waARequestVO);
	}

	public void requestSendMessageList(String url, String startline) {

		WARequestVO waARequestVO = new WARequestVO(this);

		// 计数
		WAReqActionVO actionVO1 = WAReqActionVO
				.createCommonActionVO("getUnreadMessageNum");
		List<String> list = new ArrayList<String>();
		list.add("1");
		list.add("2");
		list.add("3");

		actionVO1.addPar("typeid", list);

		// 已发送消息列表
		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO("getSendMessageList");
		actionVO.addPar("startline", startline);
		actionVO.addPar("count", "25");

		waARequestVO.addWAActionVO("WA00038", actionVO1);
		waARequestVO.addWAActionVO("WA00038", actionVO);
		request(url, waARequestVO);
	}

	public void requestIndex(String url, String startline) {
		WARequestVO waARequestVO = new WARequestVO(this);

		// 计数
		List<String> list = new ArrayList<String>();
		WAReqActionVO actionVO1 = WAReqActionVO
				.createCommonActionVO("getUnreadMessageNum");
		list.add("1");
		list.add("2");
		list.add("3");
		actionVO1.addPar("typeid", list);

		// 接收消息列表
		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO("getReceiveMessageList");
		actionVO.addPar("mstypeid", "1");
		actionVO.addPar("startline", startline);
		actionVO.addPar("count", "25");

		waARequestVO.addWAActionVO("WA00038", actionVO1);
		waARequestVO.addWAActionVO("WA00038", actionVO);

		request(url, waARequestVO);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00038").actionList;

		Map dataMap = new HashMap();
		MessageNumberVO messageNumber = new MessageNumberVO();
		MessageListVO channelList = null;
		MessageListVO channelListNC = null;
		MessageListVO channelListSend = null;
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();

		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			Map data = null;
			String actionType = action.getActiontype();

			if (resVO != null && (resVO.flag == 0)) {
				try {
					WAResStructVO structVO = resVO.responseList.get(0);

					if (action.getActiontype().equals("getUnreadMessageNum")) {

						data = (Map) ((Map) structVO.returnValue.get(0))
								.get("messagenum");
						messageNumber.setAttributes(data);

					} else if (action.getActiontype().equals(
							"getReceiveMessageList")) {

						data = (Map) ((Map) structVO.returnValue.get(0))
								.get("messagelist");
						MessageListVO m_channelList = new MessageListVO();
						channelList = m_channelList.setAttributes(data);
					} else if (action.getActiontype()
							.equals("getNCMessageList")) {

						data = (Map) ((Map) structVO.returnValue.get(0))
								.get("messagelist");
						MessageListVO m_channelList = new MessageListVO();
						channelListNC = m_channelList.setAttributes(data);
					} else if (action.getActiontype().equals(
							"getSendMessageList")) {

						data = (Map) ((Map) structVO.returnValue.get(0))
								.get("messagelist");
						MessageListVO m_channelList = new MessageListVO();
						channelListSend = m_channelList.setAttributes(data);
					}

				} catch (Exception e) {
					partExceptionvo
							.getMessageList()
							.add(actionType
									+ context.getResources().getString(
											R.string.dataReadError));
					e.printStackTrace();
					continue;
				}

			} else {
				String errorDesc;
				if (resVO != null) {
					errorDesc = resVO.desc;
				} else {
					errorDesc = actionType
							+ context.getResources().getString(
									R.string.noDataReturn);
				}
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}

		}
		if (messageNumber != null) {
			dataMap.put("listMessageNumberVO", messageNumber);
		}
		if (channelList != null) {
			dataMap.put("messageList", channelList);
		} else if (channelListNC != null) {
			dataMap.put("messageList", channelListNC);
		} else if (channelListSend != null) {
			dataMap.put("messageList", channelListSend);
		}

		if (dataMap.size() == 2) {

			handler.sendMessage(makeMessage(MSG_CHANNEL_OK, dataMap));
		} else {
			if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
				dataMap.put("flagexception", flagpartExceptionvo);
				handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED,
						dataMap));
			} else if (partExceptionvo.getMessageList().size() != 0) {
				dataMap.put("exception", partExceptionvo);
				handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
			}

		}
	}

	@Override
	public void onRequestFailed(int code) {

		Message msg = makeMessage(-10, null);
		msg.arg1 = code;
		handler.sendMessage(msg);

	}

}
