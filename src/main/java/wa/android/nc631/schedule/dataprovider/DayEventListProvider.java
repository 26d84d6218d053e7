/*
 * Requests one day's schedule events and turns the reply into a handler message. getEventList
 * queues a single GETEVENTLIST action under component WA00038 and sends it. onRequested then walks
 * that component's actions, parses a flag-0 reply into a DayEventListVO and gathers every other
 * outcome as error text. The handler gets code 6 with the list, 5 with the gathered errors, -1 for
 * unexpected failures, or -10 from onRequestFailed.
 */
package wa.android.nc631.schedule.dataprovider;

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
import wa.android.nc631.schedule.constants.ActionTypes;
import wa.android.nc631.schedule.data.DayEventListVO;

/**
 * 获取指定日期日程信息的请求类
 * 
 * 
 */
public class DayEventListProvider extends WAVORequester {

	public DayEventListProvider(BaseActivity context, Handler handler,
			int requestFailMsg) {
		super(context, handler, requestFailMsg);
	}

	public void getEventList(String url, String day, String timezone,
			String type) {
		WARequestVO waRequestVO = new WARequestVO(this);
		// 获取当日日程信息
		WAReqActionVO actionVO1 = WAReqActionVO
				.createCommonActionVO(ActionTypes.GETEVENTLIST);
		actionVO1.addPar("day", day);
		actionVO1.addPar("timezone", timezone);
		actionVO1.addPar("type", type);
		// onRequested looks up this same WA00038 key to find the reply, so the two must stay
		// equal.
		waRequestVO.addWAActionVO("WA00038", actionVO1);
		request(url, waRequestVO);
	}

	@Override
	public void onRequested(WARequestVO requestVO) {
		Map dataMap = new HashMap();
		try {

			List<WAReqActionVO> listAction = requestVO
					.getReqComponentVO("WA00038").actionList;
			ExceptionEncapsulationVO exceptionVO = new ExceptionEncapsulationVO();
			// 用于存放拜访信息
			DayEventListVO dayEventList = null;
			for (WAReqActionVO actionVO : listAction) {
				WAResActionVO resActionVO = actionVO.resActionVO;
				String actionType = actionVO.getActiontype();
				Map map;

				// A flag of 0 marks a usable reply; any other flag, or no reply at all, is
				// recorded as error text instead of being parsed.
				if (resActionVO != null && resActionVO.flag == 0) {
					try {
						WAResStructVO structVO = resActionVO.responseList
								.get(0);
						// 对返回信息进行解析
						if (actionType.equals(ActionTypes.GETEVENTLIST)) {
							Map<String, Map> data = (Map) structVO.returnValue
									.get(0);
							// Only the first return value of the first response struct is read,
							// and the list is built from its eventlist entry.
							dayEventList = new DayEventListVO();
							map = (Map) structVO.returnValue.get(0);
							dayEventList.setAttributes(data.get("eventlist"));
						}
					} catch (Exception e) {
						// Clearing the list on a parse failure keeps a half-filled object out of
						// dataMap, so the error branch below is taken.
						dayEventList = null;
						exceptionVO.getMessageList()
								.add(actionType
										+ context
												.getString(R.string.dataReadError));
						e.printStackTrace();
					}
				} else {
					String errorDesc;
					if (resActionVO != null) {
						errorDesc = resActionVO.desc;
					} else {
						errorDesc = actionType
								+ context.getString(R.string.noDataReturn);
					}
					exceptionVO.getMessageList().add(errorDesc);
				}
			}

			if (dayEventList != null) {
				dataMap.put("dayEventList", dayEventList);
			}
			// There is only one action, so the map holds at most the event list. For example, a
			// flag-0 reply that parses gives size 1 and code 6, while flag 1 with desc text gives
			// size 0, one message and code 5.
			if (dataMap.size() == 1) {
				handler.sendMessage(makeMessage(6, dataMap));
			} else if (exceptionVO.getMessageList().size() != 0) { // 服务执行错误
				dataMap.put("exceptionVO", exceptionVO);
				handler.sendMessage(makeMessage(5, dataMap));
			} else { // 程序执行错误
				dataMap.put("error",
						context.getString(wa.android.salesorder.R.string.dataError));
				// Reached when nothing parsed and no error was recorded, for example when the
				// action list is empty.
				handler.sendMessage(makeMessage(-1, dataMap));
			}
		} catch (Exception e) {
			// 程序解析错误
			dataMap.put("error",
					context.getString(wa.android.salesorder.R.string.dataError));
			handler.sendMessage(makeMessage(-1, dataMap));
		}
	}

	/**
	 * <p>
	 * 网络或系统级错误
	 * </p>
	 * 
	 * @param error
	 *            ：错误种类
	 */
	@Override
	public void onRequestFailed(int error) {
		// The failure kind travels in arg1, and no data object is attached.
		Message msg = makeMessage(-10, null);
		msg.arg1 = error;
		handler.sendMessage(msg);
	}

}
