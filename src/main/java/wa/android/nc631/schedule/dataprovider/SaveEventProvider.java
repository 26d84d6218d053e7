/*
 * Sends create, update and delete requests for a schedule event and reports only whether the
 * server accepted them. saveNewEvent and saveOldEvent pack the event's fields into one
 * eventdetaillist parameter group; the update also sends eventid, ts and maclientid and adds the
 * event's item list. deleteEvent sends just the id and ts. Each method queues a single action
 * under WA00038, and onRequested, shared by all three, reads only the reply flag. It turns that
 * flag into code 2 on success, 5 on a server error, -10 on a negative flag, or -1 on an unexpected
 * failure.
 */
package wa.android.nc631.schedule.dataprovider;

import android.os.Handler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;
import wa.android.common.network.WAParameterExt;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.datarequester.WAVORequester;
import wa.android.nc631.schedule.constants.ActionTypes;
import wa.android.nc631.schedule.data.NewEventDetail;
import wa.android.nc631.schedule.data.SubmitItem;

/**
 * 保存日程信息接口
 * 
 * 
 */
public class SaveEventProvider extends WAVORequester {

	public SaveEventProvider(BaseActivity context, Handler handler,
			int requestFailMsg) {
		super(context, handler, requestFailMsg);
	}

	public void saveNewEvent(String url, NewEventDetail newEventDetail) {
		WARequestVO waRequestVO = new WARequestVO(this);
		// 保存新增日程
		WAReqActionVO actionVO1 = WAReqActionVO
				.createCommonActionVO(ActionTypes.SAVENEWEVENT);

		// 构造新增任务的单元
		WAParValueVO eventdetaillist = new WAParValueVO();
		// The new-event group carries no itemlist field, unlike the group built in saveOldEvent.
		eventdetaillist.addField("theme", newEventDetail.getTheme());
		eventdetaillist.addField("channelid", newEventDetail.getChannelid());
		eventdetaillist.addField("routid", newEventDetail.getRoutid());
		eventdetaillist.addField("begintime", newEventDetail.getBegintime());
		eventdetaillist.addField("endtime", newEventDetail.getEndtime());
		eventdetaillist.addField("timezone", newEventDetail.getTimezone());
		eventdetaillist.addField("demo", newEventDetail.getDemo());
		eventdetaillist.addField("maclientid", newEventDetail.getMaclientid());
		WAParameterExt waExt = WAParameterExt.newWAParameterGroup(
				"eventdetaillist", eventdetaillist);

		actionVO1.addPar(waExt);
		waRequestVO.addWAActionVO("WA00038", actionVO1);
		request(url, waRequestVO);
	}

	public void saveOldEvent(String url, String eventid, String timezone,
			String ts, String maclientid, NewEventDetail newEventDetail) {
		WARequestVO waRequestVO = new WARequestVO(this);
		// 保存修改日程
		WAReqActionVO actionVO2 = WAReqActionVO
				.createCommonActionVO(ActionTypes.SAVEOLDEVENT);
		actionVO2.addPar("eventid", eventid);
		actionVO2.addPar("timezone", timezone);
		// ts is sent alongside eventid, as in deleteEvent.
		actionVO2.addPar("ts", ts);
		actionVO2.addPar("maclientid", maclientid);

		WAParValueVO eventdetaillist = new WAParValueVO();
		eventdetaillist.addField("theme", newEventDetail.getTheme());
		eventdetaillist.addField("channelid", newEventDetail.getChannelid());
		eventdetaillist.addField("routid", newEventDetail.getRoutid());
		eventdetaillist.addField("begintime", newEventDetail.getBegintime());
		eventdetaillist.addField("endtime", newEventDetail.getEndtime());
		eventdetaillist.addField("timezone", newEventDetail.getTimezone());
		eventdetaillist.addField("demo", newEventDetail.getDemo());
		eventdetaillist.addField("maclientid", newEventDetail.getMaclientid());

		// The items become one more field of this same group, under itemlist, before the group is
		// wrapped.
		addEventItemsParam(newEventDetail, eventdetaillist);

		WAParameterExt waExt = WAParameterExt.newWAParameterGroup(
				"eventdetaillist", eventdetaillist);
		actionVO2.addPar(waExt);
		waRequestVO.addWAActionVO("WA00038", actionVO2);
		request(url, waRequestVO);
	}

	private void addEventItemsParam(NewEventDetail newEventDetail,
			WAParValueVO eventdetaillist) {
		WAParValueList waParValueList = new WAParValueList();
		List<SubmitItem> eventItemlist = newEventDetail.getItemlist();
		// Each SubmitItem becomes one entry holding itemkey and displayvalue, in list order. An
		// empty list still adds an empty itemlist field, while a null list throws here.
		for (SubmitItem item : eventItemlist) {
			WAParValueVO parValueVO = new WAParValueVO();
			parValueVO.addField("itemkey", item.getItemkey());
			parValueVO.addField("displayvalue", item.getDisplayvalue());
			waParValueList.addItem(parValueVO);
		}
		eventdetaillist.addField("itemlist", waParValueList);
	}

	public void deleteEvent(String url, String eventid, String ts) {
		WARequestVO waARequestVO = new WARequestVO(this);
		// 删除日程信息
		WAReqActionVO actionVO3 = WAReqActionVO
				.createCommonActionVO(ActionTypes.DELETEEVENT);
		actionVO3.addPar("eventid", eventid);
		actionVO3.addPar("ts", ts);
		waARequestVO.addWAActionVO("WA00038", actionVO3);
		request(url, waARequestVO);

	}

	@Override
	public void onRequested(WARequestVO requestVO) {
		Map dataMap = new HashMap();
		try {
			List<WAReqActionVO> listAction = requestVO
					.getReqComponentVO("WA00038").actionList;
			ExceptionEncapsulationVO exceptionVO = new ExceptionEncapsulationVO();
			for (WAReqActionVO actionVO : listAction) {
				WAResActionVO resActionVO = actionVO.resActionVO;
				String actionType = actionVO.getActiontype();
				// Success reads no reply body, and it always writes the same key, so repeated
				// successes keep the map at size 1.
				if (resActionVO != null && resActionVO.flag == 0) {
					dataMap.put("success", "请求成功！");
				} else if (resActionVO != null && resActionVO.flag < 0) {
					// A negative flag is treated as a request failure: the handler gets code -10
					// with kind 4, and the return stops any result message from following.
					onRequestFailed(4);
					return;
				} else {
					// A positive flag, or no reply at all, is kept as error text.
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
			// Each method queues one action, so size 1 means it succeeded. For example, flag 0
			// gives code 2, and flag 3 with desc text gives code 5.
			if (dataMap.size() == 1) {
				handler.sendMessage(makeMessage(2, dataMap));
			} else if (exceptionVO.getMessageList().size() != 0) { // 服务执行错误
				dataMap.put("exceptionVO", exceptionVO);
				handler.sendMessage(makeMessage(5, dataMap));
			} else { // 程序执行错误
				dataMap.put("error",
						context.getString(wa.android.salesorder.R.string.dataError));
				// Reached with no success and no error, for example with an empty action list.
				handler.sendMessage(makeMessage(-1, dataMap));
			}
		} catch (Exception e) {
			// 程序解析错误
			dataMap.put("error",
					context.getString(wa.android.salesorder.R.string.dataError));
			handler.sendMessage(makeMessage(-1, dataMap));
		}
	};

}
