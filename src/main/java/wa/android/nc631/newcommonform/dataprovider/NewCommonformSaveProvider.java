/*
 * Submits a common form's data to the WA servlet as a "saveCVFormData" action under the fixed
 * component "WA00038" and reports the outcome to the Handler. request() packs the form fields,
 * client id, submit type, GPS location, main id and main funinfo into the action. It also adds
 * eventid, visitid and workitemid as a paramitemlist. onRequested reads back the same component's
 * actions.
 */
package wa.android.nc631.newcommonform.dataprovider;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAParameterExt;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.constants.CommonServers;
import wa.android.libs.commonform.data.CFSaveDataVO;
import wa.android.libs.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.libs.commonform.data.SaveCFVOSuc;
import wa.android.libs.commonform.dataprovider.WAVORequester;
import wa.android.module.nc631.yh.R;

/**
 * 通用表单
 */
public class NewCommonformSaveProvider extends WAVORequester {

	/**
	 * Message codes for the handler. The constructor forwards the caller's own channel-failure
	 * code to WAVORequester.
	 */
	public static final int OK = 2;
	public static final int PART_ACTION_FAILED = 4;
	public static final int MSG_CHANNEL_FAILED = -1;
	public static final int FLAG_PART_ACTION_FAILED = 8;

	public NewCommonformSaveProvider(BaseActivity context, Handler handler,
			int msg_channel_failed) {
		super(context, handler, msg_channel_failed);

	}

	public void request(String clientid, FunInfoVO mainfunInfo, String mainid,
			GpsInfoVO gpsInfo, CFSaveDataVO svavedata, boolean add,String eventid,String visitid,String workitemid) {

		WARequestVO locationGet = new WARequestVO(this);
		WAReqActionVO locationGetRequestAction = WAReqActionVO
				.createCommonActionVO("saveCVFormData");

		// This component id must match the one looked up in onRequested.
		locationGet.addWAActionVO("WA00038", locationGetRequestAction);

		// svavedata, gpsInfo and mainfunInfo are dereferenced directly, so all three must be
		// non-null.
		WAParameterExt classExt = svavedata.toSaveCFList();

		locationGetRequestAction.addPar(classExt);

		locationGetRequestAction.addPar("clientid", clientid);
		// A new record is submitted as "1" and an update as "2".
		locationGetRequestAction.addPar("submittype", add ? "1" : "2");

		WAParameterExt classExt_3 = gpsInfo.getParams("gpslocation");
		locationGetRequestAction.addPar(classExt_3);

		locationGetRequestAction.addPar("mainid", mainid);
		WAParameterExt classExt_1 = mainfunInfo.getParams("mainfuninfo");
		locationGetRequestAction.addPar(classExt_1);
		
		List<ParamItem> paramitemlist=new ArrayList<ParamItem>();
		ParamItem item1=new ParamItem();
		item1.setId("eventid");
		item1.setValue(eventid);
		paramitemlist.add(item1);
		ParamItem item2=new ParamItem();
		item2.setId("visitid");
		item2.setValue(visitid);
		paramitemlist.add(item2);
		
		ParamItem item3=new ParamItem();
		item3.setId("workitemid");
		item3.setValue(workitemid);
		paramitemlist.add(item3);
		
		WAParameterExt listParams = ParamItem.getListParams("paramitemlist", paramitemlist);
		locationGetRequestAction.addPar(listParams);

		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, locationGet);

	}

	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00038").actionList;
		Map<String, Object> dataMap = new HashMap<String, Object>();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		SaveCFVOSuc rra = null;
		// Each successful action replaces rra, so if several succeed, the last one parsed is
		// reported.
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			if (resVO != null && resVO.flag == 0) {
				try {
					WAResStructVO structVO = resVO.responseList.get(0);
					Map<String, Map> data = (Map<String, Map>) structVO.returnValue
							.get(0);
					rra = new SaveCFVOSuc();
					rra.setAttributes(data.get("saveformdata"));

				} catch (Exception e) {
					// A parse failure is recorded only as the action type followed by a space.
					partExceptionvo.getMessageList().add(actionType + " ");
					e.printStackTrace();
				}
			} else {
				// The server description is reported as it is; a fallback is used when it is missing or empty.
				String errorDesc = resVO != null && resVO.desc != null && resVO.desc.length() != 0 ? resVO.desc
						: actionType
								+ context.getResources().getString(
										R.string.noDataReturn);
				flagpartExceptionvo.getFlagmessageList().add(
						errorDesc);
			}
		}
		if (rra != null) {
			dataMap.put("saveformdata", rra);
		}
		// Any success wins. For example, one saved action plus one failed action sends only OK,
		// and the failure text is dropped. An empty action list sends no message at all.
		if (dataMap.size() != 0) {
			handler.sendMessage(makeMessage(OK, dataMap));
		} else if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			dataMap.put("flagexception", flagpartExceptionvo);
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		} else if (partExceptionvo.getMessageList().size() != 0) {
			dataMap.put("exception", partExceptionvo);
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
		}

	}

}
