/*
 * Builds contact-list and search-condition requests under component "WA00038", passes them to the
 * inherited request call, and turns each reply into a Message posted to the inherited handler.
 * Each of the three fetch methods picks its own listener: the outer class parses the combined
 * two-action reply, ConditionRequestListener the condition-only one and PersonListRequestListener
 * the list-only one. All three parsers walk the returned actions the same way, putting parsed VOs
 * into a map and collecting per-action errors into two ExceptionEncapsulationVO lists. Message
 * codes are 0 or 2 on success, 5 for a bad reply flag, 4 for an unreadable reply and -10 when the
 * request itself failed.
 */
package wa.android.nc631.message.dataprovider;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.RequestListener;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.datarequester.WAVORequester;
import wa.android.nc631.message.data.PersonListVO;
import wa.android.nc631.message.data.SearchConditionVO;

/**
 * Declares no context, handler or makeMessage of its own, so it uses inherited ones; results reach
 * callers only as Messages on that handler.
 */
public class PersonListProvider extends WAVORequester {

	public static final int MSG_CHANNEL_FAILED = -1;// 消息频道数据申请失败
	public final int MSG_CHANNEL_OK = 0;// 消息频道数据申请成功
	/**
	 * Codes 4 and 5 are also used by both inner listeners, so changing them changes what the
	 * handler sees for all three requests.
	 */
	private final int PART_ACTION_FAILED = 4;// 请求状态码为0，但数据有问题
	private final int FLAG_PART_ACTION_FAILED = 5; // 请求状态标识为1的action

	/**
	 * Passes 100 as the message id when the caller gives none.
	 */
	public PersonListProvider(BaseActivity content, Handler handler) {
		super(content, handler, 100);
	}

	public PersonListProvider(BaseActivity content, Handler handler,
			int msgId) {
		super(content, handler, msgId);
	}

	/**
	 * 获取联系人信息
	 */
	public void getPersonList(String url, String startline, String count,
			String condition) {
		// The list-only request gets its own listener because its success test expects one parsed
		// object, not two.
		WARequestVO waARequestVO = new WARequestVO(new PersonListRequestListener());
		// 列表数据
		WAReqActionVO actionVO1 = WAReqActionVO
				.createCommonActionVO("getPersonList");
		actionVO1.addPar("startline", startline);
		actionVO1.addPar("count", count);
		actionVO1.addPar("condition", condition);
		waARequestVO.addWAActionVO("WA00038", actionVO1);
		request(url, waARequestVO);
	}
	
	/**
	 * 获取联系人和搜索条件信息
	 */
	public void getPersonListAndCondition(String url, String startline,
			String condition) {
		// Uses this provider as listener, so the outer onRequested parses the reply and reports
		// success only when both the person list and the search condition were read.
		WARequestVO waARequestVO = new WARequestVO(this);
		// 搜索条件
		WAReqActionVO actionVO1 = WAReqActionVO
				.createCommonActionVO("getSearchRecipientsCondition");
		WAReqActionVO actionVO2 = WAReqActionVO
				.createCommonActionVO("getPersonList");
		actionVO2.addPar("startline", startline);
		// Page size is fixed at 25 here, unlike getPersonList where the caller chooses it.
		actionVO2.addPar("count", "25");
		actionVO2.addPar("condition", condition);
		// Both actions share one component key; the parser tells them apart by action type, not by
		// order.
		waARequestVO.addWAActionVO("WA00038", actionVO2);
		waARequestVO.addWAActionVO("WA00038", actionVO1);
		request(url, waARequestVO);
	}

	public void getCondition(String url) {
		WARequestVO waARequestVO = new WARequestVO(new ConditionRequestListener());
		WAReqActionVO actionVO1 = WAReqActionVO
				.createCommonActionVO("getSearchRecipientsCondition");
		waARequestVO.addWAActionVO("WA00038", actionVO1);
		request(url, waARequestVO);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		// Each action read back here carries its own reply in resActionVO.
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00038").actionList;
		Map dataMap = new HashMap();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		PersonListVO personList = null;
		SearchConditionVO channelList = null;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			Map data = null;
			String actionType = action.getActiontype();
			// Only flag 0 is parsed; a missing reply or any other flag value is recorded as a flag
			// error below.
			if (resVO != null && resVO.flag == 0) {
				try {
					WAResStructVO structVO = resVO.responseList.get(0);
					if (actionType.equals("getPersonList")) {
						data = (Map) ((Map) structVO.returnValue.get(0))
								.get("personlist");
						personList = new PersonListVO();
						personList.setAttributes(data);
					} else if (actionType
							.equals("getSearchRecipientsCondition")) {
						data = (Map) ((Map) structVO.returnValue.get(0))
								.get("searchcondition");
						channelList = new SearchConditionVO();
						channelList.setAttributes(data);
					} 
				} catch (Exception e) {
					// Any exception while reading the first response or its first return value,
					// such as an empty list or a wrong type, becomes the action type followed by
					// the localized read-error text; continue moves on so one bad reply does not
					// stop the others from being read.
					partExceptionvo
							.getMessageList()
							.add(actionType
									+ context.getResources().getString(
											R.string.dataReadError));
					e.printStackTrace();
					continue;
				}
			} else {
				// Without a reply object the text is built from the action type and a localized
				// no-data string; otherwise the reply's desc is used as is.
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
		// Only objects that were actually parsed enter the map, so its size counts the actions
		// that succeeded.
		if (personList != null) {
			dataMap.put("personlist", personList);
		}
		if (channelList != null) {
			dataMap.put("searchcondition", channelList);
		}
		// Success needs both entries. Example: the list parses but the condition comes back with
		// flag 1 and a desc; the map holds only personlist, the flag list holds the desc, so code
		// 5 is sent carrying personlist and flagexception together.
		if (dataMap.size() == 2) {
			handler.sendMessage(makeMessage(MSG_CHANNEL_OK, dataMap));
		} else if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			dataMap.put("flagexception", flagpartExceptionvo);
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		} else if (partExceptionvo.getMessageList().size() != 0) {
			dataMap.put("exception", partExceptionvo);
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
		}
	}

	@Override
	public void onRequestFailed(int code) {
		// A failed request sends -10 with the failure code in arg1 and no data object.
		Message msg = makeMessage(-10, null);
		msg.arg1 = code;
		handler.sendMessage(msg);
	}

	/**
	 * Parses replies to getCondition, reading only getSearchRecipientsCondition actions; as an
	 * inner class it uses the outer handler, context and error codes.
	 */
	class ConditionRequestListener implements RequestListener {
		private final int MSG_CONDITION_OK = 2;// 搜索条件数据申请成功

		@Override
		public void onRequested(WARequestVO vo) {
			List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00038").actionList;
			Map dataMap = new HashMap();
			ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
			ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
			SearchConditionVO channelList = null;
			for (WAReqActionVO action : listAction) {
				WAResActionVO resVO = action.resActionVO;
				Map data = null;
				String actionType = action.getActiontype();
				if (resVO != null && resVO.flag == 0) {
					try {
						WAResStructVO structVO = resVO.responseList.get(0);
						if (actionType.equals("getSearchRecipientsCondition")) {
							data = (Map) ((Map) structVO.returnValue.get(0))
									.get("searchcondition");
							channelList = new SearchConditionVO();
							channelList.setAttributes(data);
						}
					} catch (Exception e) {
						partExceptionvo
								.getMessageList()
								.add(actionType
										+ context
												.getResources()
												.getString(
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
			if (channelList != null) {
				dataMap.put("searchcondition", channelList);
			}
			// One entry means the condition was parsed; it is reported with code 2 rather than 0,
			// so the handler can tell it from a list result.
			if (dataMap.size() == 1) {

				handler.sendMessage(makeMessage(MSG_CONDITION_OK, dataMap));
			} else if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
				dataMap.put("flagexception", flagpartExceptionvo);
				handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED,
						dataMap));
			} else if (partExceptionvo.getMessageList().size() != 0) {
				dataMap.put("exception", partExceptionvo);
				handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
			}
		}

		@Override
		public void onRequestFailed(int code) {
			Message msg = makeMessage(-10, null);
			msg.arg1 = code;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Parses replies to getPersonList, reading only getPersonList actions, with the same error
	 * handling as the outer class.
	 */
	class PersonListRequestListener implements RequestListener {

		@Override
		public void onRequested(WARequestVO vo) {
			List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00038").actionList;
			Map dataMap = new HashMap();
			ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
			ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
			PersonListVO personList = null;
			for (WAReqActionVO action : listAction) {
				WAResActionVO resVO = action.resActionVO;
				Map data = null;
				String actionType = action.getActiontype();
				if (resVO != null && resVO.flag == 0) {
					try {
						WAResStructVO structVO = resVO.responseList.get(0);
						if (actionType.equals("getPersonList")) {
							data = (Map) ((Map) structVO.returnValue.get(0))
									.get("personlist");
							personList = new PersonListVO();
							personList.setAttributes(data);
						}
					} catch (Exception e) {
						partExceptionvo
								.getMessageList()
								.add(actionType
										+ context
												.getResources()
												.getString(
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
			if (personList != null) {
				dataMap.put("personlist", personList);
			}
			// One entry means the list was parsed; it reuses code 0 from the combined request, but
			// the map here holds only personlist.
			if (dataMap.size() == 1) {
				handler.sendMessage(makeMessage(MSG_CHANNEL_OK, dataMap));
			} else if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
				dataMap.put("flagexception", flagpartExceptionvo);
				handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
			} else if (partExceptionvo.getMessageList().size() != 0) {
				dataMap.put("exception", partExceptionvo);
				handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
			}
		}

		@Override
		public void onRequestFailed(int code) {
			Message msg = makeMessage(-10, null);
			msg.arg1 = code;
			handler.sendMessage(msg);
		}
	}
}
