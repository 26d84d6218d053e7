/*
 * Sends a visit's attachments to the server as one action and turns the reply into a message for
 * the caller's handler. sendAttendAttachment puts the event, client and visit ids plus a
 * "filelist" group into an action under component "WA00038" and passes it to request. onRequested
 * reads the same component's action list, where each action now carries its response. It posts
 * what 0 with "sucess" and "visitid", what 5 with collected error texts, what -1 with an error
 * string, or what -20 with no data.
 */
package wa.android.nc631.schedule.dataprovider;

import android.annotation.SuppressLint;
import android.os.Handler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;
import wa.android.common.network.WAParameterExt;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.datarequester.WAVORequester;
import wa.android.nc631.schedule.constants.ActionTypes;
import wa.android.nc631.schedule.data.AttachmentVO;

/**
 * 
 * @ClassName: SendAttendAttachProvider
 * @Description: 发送签到签退的附件信息
 * 
 */
public class SendAttendAttachProvider extends WAVORequester {
	public SendAttendAttachProvider(BaseActivity context,
			Handler handler, int actionCode) {
		super(context, handler, actionCode);
	}
	/**
	 * 
	 * @Title: sendAttendAttachment
	 * @Description: 发送附件
	 * @param url
	 * @param eventid  (活动id)
	 * @param maclientid
	 * @param visitid 拜访id
	 * @param attachmentList 附件数据流对象
	 *
	 */
	public void sendAttendAttachment(String url,String eventid,String maclientid,
			String visitid,List<AttachmentVO> attachmentList){
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO1 = WAReqActionVO
				.createCommonActionVO(ActionTypes.SENDATTENDATTACHMENT);
		actionVO1.addPar("eventid", eventid);
		actionVO1.addPar("maclientid", maclientid);
		actionVO1.addPar("visitid", visitid);
		WAParValueList attendAttachList = new WAParValueList();
		// A null list still sends a "filelist" group; it simply has no items.
		if (attachmentList != null) {
			for (AttachmentVO attvo : attachmentList) {
				WAParValueVO attachment = new WAParValueVO();
				// Each attachment becomes one item holding its file name and its content.
				attachment.addField("filename", attvo.getFilename());
				attachment.addField("file", attvo.getFilecontent());
				attendAttachList.addItem(attachment);
			}
		}

		WAParameterExt waExt = WAParameterExt.newWAParameterGroup("filelist",
				attendAttachList);
		actionVO1.addPar(waExt);
		// The component key must match the one onRequested reads back, or the reply lookup fails
		// and lands in the outer catch.
		waRequestVO.addWAActionVO("WA00038", actionVO1);
		request(url, waRequestVO);
	}

	@SuppressLint("ShowToast")
	@Override
	public void onRequested(WARequestVO vo) {
		Map dataMap = new HashMap();
		try {
			List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00038").actionList;
			ExceptionEncapsulationVO exceptionVO = new ExceptionEncapsulationVO();
			
			Iterator<WAReqActionVO> iterator = listAction.iterator();
			while (iterator.hasNext()) {
				WAReqActionVO action = iterator.next();
				WAResActionVO resVO = action.resActionVO;
				String actionType = action.getActiontype();

				// Flag 0 is the only branch that fills the success keys.
				if (resVO != null && resVO.flag == 0) {
					try {
						WAResStructVO structVO = resVO.responseList.get(0);
						if (action.getActiontype().equals(
								ActionTypes.SENDATTENDATTACHMENT)) {

							dataMap.put("sucess", resVO.desc);
							Map map = (Map) structVO.returnValue.get(0);
							// If "attachmentdetail" is missing or not a map, the error is caught
							// and visitid is stored as an empty string, so the key is always
							// present after a success.
							try {
								Map map2=(Map)map.get("attachmentdetail");
								String visitidString=(String)map2.get("visitid");
								dataMap.put("visitid", visitidString);
							} catch (Exception e) {
								dataMap.put("visitid", "");
							}
							 
						}
					} catch (Exception e) {
						// A reply without a usable first response or return value ends processing
						// at once, and no other message is sent.
						handler.sendMessage(makeMessage(-20, null));
						return;
					}
				} else if (resVO != null && resVO.flag < 0) {
					// A negative flag is handed to the base class failure handling with code 0,
					// and later actions are not read.
					this.onRequestFailed(0);
					return;

				} else {
					String errorDesc = "";
					if (resVO != null) {
						errorDesc = resVO.desc;
						
					} else {
						// With no response at all, the text is the action type followed by the "no
						// data returned" resource string.
						errorDesc = actionType + context.getString(R.string.noDataReturn);
					}
				
					exceptionVO.getMessageList().add(errorDesc);
				}
			}
			
			// Exactly two keys means the success branch put both "sucess" and "visitid"; for
			// example, one action with flag 0 yields those two keys and posts what 0. Error texts
			// are reported only when no success was recorded.
			if (dataMap.size()==2) {
				handler.sendMessage(makeMessage(
						0, dataMap));

			} 
			else if(exceptionVO.getMessageList().size() != 0){
				dataMap.put("exceptionVO", exceptionVO);
				handler.sendMessage(makeMessage(
						5,
						dataMap));
			}else {
				// Reached when no action succeeded and no error text was collected, for example an
				// empty action list.
				dataMap.put("error", context.getString(wa.android.salesorder.R.string.dataError));
				handler.sendMessage(makeMessage(-1,
						dataMap));
			}
		} catch (Exception e) {
			
			// Any other exception, such as a missing "WA00038" component, gives the same what -1
			// message.
			dataMap.put("error",context.getString(wa.android.salesorder.R.string.dataError));
			handler.sendMessage(makeMessage(-1, dataMap));
		}

	}
}
