/*
 * Fetches one schedule event's detail together with optional visit and route parts in a single
 * request, and reports the parsed result to a handler. getEventDetail queues up to four actions
 * under WA00038. The detail and attachment actions are always queued, the attend situation only
 * with a visitid, and the work item list only with a routeid. onRequested matches each reply by
 * action type and fills the matching value object. It then picks the handler code from whether the
 * detail parsed and whether errors were gathered; network failures reach onRequestFailed as -10.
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
import wa.android.nc631.schedule.data.AttachmentListVO;
import wa.android.nc631.schedule.data.AttendListVO;
import wa.android.nc631.schedule.data.EventDetailVO;
import wa.android.nc631.schedule.data.WorkItemListVO;

/**
 * 事件详细信息
 * 
 * 
 */
public class EventDetailProvider extends WAVORequester {

	public EventDetailProvider(BaseActivity context, Handler handler,
			int requestFailMsg) {
		super(context, handler, requestFailMsg);
	}

	public void getEventDetail(String url, String eventid, String timezone,
			String visitid, String routeid) {
		WARequestVO waRequestVO = new WARequestVO(this);
		// 获取日程详情
		WAReqActionVO actionVO1 = WAReqActionVO
				.createCommonActionVO(ActionTypes.GETEVENTDETAIL);
		actionVO1.addPar("eventid", eventid);
		actionVO1.addPar("timezone", timezone);

		waRequestVO.addWAActionVO("WA00038", actionVO1);
		// 获得拜访计划各环节完成情况
		if (null != visitid) {
			WAReqActionVO actionVO2 = WAReqActionVO
					.createCommonActionVO(ActionTypes.GETATTENDSITUATION);
			actionVO2.addPar("eventid", eventid);
			actionVO2.addPar("timezone", timezone);
			actionVO2.addPar("visitid", visitid);
			waRequestVO.addWAActionVO("WA00038", actionVO2);
		}

		// 获得拜访计划各环节的附件信息(包含)
		WAReqActionVO actionVO3 = WAReqActionVO
				.createCommonActionVO(ActionTypes.GETATTENDATTACHLIST);
		// Unlike the situation action, the attachment action is queued even when visitid is null,
		// and that null is passed as its visitid parameter.
		actionVO3.addPar("eventid", eventid);
		actionVO3.addPar("visitid", visitid);
		waRequestVO.addWAActionVO("WA00038", actionVO3);

		// 获得线路拜访计划列表
		if (null != routeid) {
			WAReqActionVO actionVO4 = WAReqActionVO
					.createCommonActionVO(ActionTypes.GETWORKITEMLIST);
			actionVO4.addPar("eventid", eventid);
			actionVO4.addPar("timezone", timezone);
			actionVO4.addPar("visitid", visitid);
			actionVO4.addPar("routid", routeid);
			waRequestVO.addWAActionVO("WA00038", actionVO4);

		}
		request(url, waRequestVO);
	}

	@Override
	public void onRequested(WARequestVO requestVO) {
		Map dataMap = new HashMap();
		try {

			List<WAReqActionVO> listAction = requestVO
					.getReqComponentVO("WA00038").actionList;
			ExceptionEncapsulationVO exceptionVO = new ExceptionEncapsulationVO();
			// 日程信息
			EventDetailVO eventDetail = null;
			// 拜访计划各环节完成情况
			AttendListVO attendSituationList = null;
			// 拜访计划各环节的附件信息(包含)
			AttachmentListVO attendAttachmentList = null;
			// 线路拜访计划列表
			WorkItemListVO workItemList = null;

			for (WAReqActionVO actionVO : listAction) {
				WAResActionVO resActionVO = actionVO.resActionVO;
				String actionType = actionVO.getActiontype();
				Map map;
				// Only flag 0 replies are parsed; any other flag, or a missing reply, adds error
				// text for that action.
				if (resActionVO != null && resActionVO.flag == 0) {
					try {
						WAResStructVO structVO = resActionVO.responseList
								.get(0);
						// 对返回信息进行解析
						if (actionType.equals(ActionTypes.GETEVENTDETAIL)) {
							Map<String, Map> data = (Map) structVO.returnValue
									.get(0);
							EventDetailVO parsedDetail = new EventDetailVO();
							parsedDetail.setAttributes(data.get("eventdetail"));
							// The detail is assigned only after setAttributes returns, so a parse
							// failure leaves eventDetail null and steers the outcome away from
							// code 0.
							eventDetail = parsedDetail;
						} else {
							if (actionType.equals(ActionTypes.GETATTENDSITUATION)) {
								Map<String, Map> data = (Map) structVO.returnValue
										.get(0);
								attendSituationList = new AttendListVO();
								attendSituationList.setAttributes(data
										.get("attendsituation"));
							} else {
								if (actionType
										.equals(ActionTypes.GETATTENDATTACHLIST)) {
									Map<String, Map> data = (Map) structVO.returnValue
											.get(0);
									map = (Map) structVO.returnValue.get(0);
									attendAttachmentList = new AttachmentListVO();
									attendAttachmentList.setAttributes(data
											.get("attendattachlist"));
								} else {
									if (actionType
											.equals(ActionTypes.GETWORKITEMLIST)) {
										Map<String, Map> data = (Map) structVO.returnValue
												.get(0);
										workItemList = new WorkItemListVO();
										workItemList.setAttributes(data
												.get("workItemlist"));
									}
								}
							}
						}
					} catch (Exception e) {
						// The empty AttendListVO still counts as present, so its key goes into
						// dataMap even though parsing failed.
						if (actionType.equals(ActionTypes.GETATTENDSITUATION)) {
							// 完成情况解析失败时使用空列表, 不报错
							attendSituationList = new AttendListVO();
						} else {
							exceptionVO.getMessageList()
									.add(actionType
											+ context
													.getString(R.string.dataReadError));
							e.printStackTrace();
						}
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
			// 无日程详情时以空值占位
			if (eventDetail == null) {
				// The key is stored even with a null value, so dataMap always holds eventDetail
				// and its size is at least 1.
				dataMap.put("eventDetail", eventDetail);
			}
			if (eventDetail != null) {
				dataMap.put("eventDetail", eventDetail);
			}
			if (attendSituationList != null) {
				dataMap.put("attendSituationList", attendSituationList);
			}
			if (attendAttachmentList != null) {
				dataMap.put("attendAttachmentList", attendAttachmentList);

			}
			if (workItemList != null) {
				dataMap.put("workItemList", workItemList);
			}
			// Success needs a parsed detail; the other parts are optional. For example, if the
			// detail and attachments parse but the situation reply has flag 1, eventDetail is set
			// and code 0 is sent, and the gathered error text is not passed on.
			if (dataMap.size() > 0 && eventDetail != null) {
				handler.sendMessage(makeMessage(0, dataMap));
			} else if (exceptionVO.getMessageList().size() != 0) { // 服务执行错误
				dataMap.put("exceptionVO", exceptionVO);
				handler.sendMessage(makeMessage(5, dataMap));
			} else if (dataMap.size() == 1) {
				handler.sendMessage(makeMessage(12, dataMap));
			} else { // 程序执行错误
				dataMap.put("error",
						context.getString(wa.android.salesorder.R.string.dataError));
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
