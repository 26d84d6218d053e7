/*
 * Loads a month's schedule overview and one day's events in a single request. getMonthScheduleInfo
 * queues a GETMONTHSCHEDULEINFO action for the date range and a GETEVENTLIST action for the chosen
 * day. Both go under WA00038 and share timezone and type. onRequested parses each flag-0 reply
 * into either a raw list or a DayEventListVO, and sends code 0 only when both arrive. Otherwise it
 * sends 5 with the gathered errors or -1, and network failures come as -10 through
 * onRequestFailed.
 */
package wa.android.nc631.schedule.dataprovider;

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
import wa.android.nc631.schedule.constants.ActionTypes;
import wa.android.nc631.schedule.data.DayEventListVO;

/**
 * 获取月日程信息和获取指定日期日程信息:日程方案信息
 * 
 * 
 */
public class MonthScheduleInfoProvider extends WAVORequester {

	public MonthScheduleInfoProvider(BaseActivity context, Handler handler,
			int requestFailMsg) {
		super(context, handler, requestFailMsg);
	}

	public void getMonthScheduleInfo(String url, String begindate,
			String enddate, String timezone, String type, String day) {
		WARequestVO waRequestVO = new WARequestVO(this);
		// 获取月日程信息
		WAReqActionVO actionVO1 = WAReqActionVO
				.createCommonActionVO(ActionTypes.GETMONTHSCHEDULEINFO);
		actionVO1.addPar("begindate", begindate);
		actionVO1.addPar("enddate", enddate);
		actionVO1.addPar("timezone", timezone);
		actionVO1.addPar("type", type);

		// 获取当日日程信息
		WAReqActionVO actionVO2 = WAReqActionVO
				.createCommonActionVO(ActionTypes.GETEVENTLIST);
		actionVO2.addPar("day", day);
		actionVO2.addPar("timezone", timezone);
		actionVO2.addPar("type", type);
		// Both actions travel in one request, so their replies are handled together in a single
		// onRequested pass.
		waRequestVO.addWAActionVO("WA00038", actionVO1);
		waRequestVO.addWAActionVO("WA00038", actionVO2);
		request(url, waRequestVO);
	}

	@Override
	public void onRequested(WARequestVO requestVO) {
		Map dataMap = new HashMap();
		try {

			List<WAReqActionVO> listAction = requestVO
					.getReqComponentVO("WA00038").actionList;
			ExceptionEncapsulationVO exceptionVO = new ExceptionEncapsulationVO();
			// 用于存放存在的拜访计划
			ArrayList<String> eventList = null;
			// 用于存放拜访信息
			DayEventListVO dayEventList = null;
			for (WAReqActionVO actionVO : listAction) {
				WAResActionVO resActionVO = actionVO.resActionVO;
				String actionType = actionVO.getActiontype();

				// A flag of 0 is needed before parsing; any other flag, or no reply, becomes error
				// text for that action.
				if (resActionVO != null && resActionVO.flag == 0) {
					try {
						WAResStructVO structVO = resActionVO.responseList
								.get(0);
						// 对返回信息进行解析
						if (actionType.equals(ActionTypes.GETMONTHSCHEDULEINFO)) {
							Map<String, Map> data = (Map) structVO.returnValue
									.get(0);
							eventList = new ArrayList<String>();
							// The month list is the eventlist entry nested inside schedulecount.
							// If schedulecount is missing or the value is not an ArrayList, an
							// exception is thrown here and recorded as a read error for this
							// action only.
							eventList = ((ArrayList) data
									.get("schedulecount").get("eventlist"));
						} else {
							if (actionType.equals(ActionTypes.GETEVENTLIST)) {
								Map<String, Map> data = (Map) structVO.returnValue
										.get(0);
								dayEventList = new DayEventListVO();
								dayEventList.setAttributes(data
										.get("eventlist"));
							}
						}
					} catch (Exception e) {
						// A failure in one action does not stop the loop, so the other action can
						// still parse.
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

			if (eventList != null) {
				dataMap.put("eventList", eventList);
			}
			if (dayEventList != null) {
				dataMap.put("dayEventList", dayEventList);
			}
			// Code 0 needs both parts. For example, if the month list parses but the day events
			// come back with flag 1, the size is 1 with one error, so code 5 is sent, still
			// carrying the month list.
			if (dataMap.size() == 2) {
				handler.sendMessage(makeMessage(0, dataMap));
			} else if (exceptionVO.getMessageList().size() != 0) { // 服务执行错误
				dataMap.put("exceptionVO", exceptionVO);
				handler.sendMessage(makeMessage(5, dataMap));
			} else { // 程序执行错误
				dataMap.put("error",
						context.getString(wa.android.salesorder.R.string.dataError));
				// Reached when fewer than two parts parsed yet no error was recorded, for example
				// with an empty action list.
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
		// The failure kind travels in arg1, with no data object.
		Message msg = makeMessage(-10, null);
		msg.arg1 = error;
		handler.sendMessage(msg);
	}

}
