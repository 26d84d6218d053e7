/*
 * Fetches one page of channel objects, selected by startline and count, through a
 * "getChannelObjectList" action under component WA00038. The init variant sends the group button
 * list action in the same request. onRequested fills the shared objectlist field and a decoded
 * button state list, then posts one message: OK, FLAG_PART_ACTION_FAILED, PART_ACTION_FAILED or
 * MSG_CHANNEL_NODATA. A transport failure is posted as what -10 with the code in arg1.
 */
package wa.android.nc631.channel.ehp.provider;

import android.os.Handler;
import android.os.Message;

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
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.channel.ehp.data.ButtonStateVO;
import wa.android.nc631.channel.ehp.data.MajorObjectListVO;
import wa.android.nc631.datarequester.WAVORequester;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;

public class GetChannelObjectListProvider extends WAVORequester{
	private static final String TAG=GetChannelObjectListProvider.class.getSimpleName();
	/**
	 * One instance is reused across requests: setAttributes refills it and clearList empties it
	 * after any failed action. The map passes this same object, so the handler sees later changes
	 * to it.
	 */
	private MajorObjectListVO objectlist = new MajorObjectListVO();
	/**
	 * OK is posted with "objectlist" and/or "statelist" in the map, whichever actions parsed.
	 */
	public static final int OK = 0;
	public static final int PART_ACTION_FAILED = 4;
	public static final int FLAG_PART_ACTION_FAILED = 5;
	public static final int MSG_CHANNEL_NODATA = 6;
	public GetChannelObjectListProvider(BaseActivity context, Handler handler) {
		// Uses message id 100; the second constructor lets the caller choose the id.
		super(context, handler, 100);
	}
	public GetChannelObjectListProvider(BaseActivity context, Handler handler, int msgid) {
		super(context, handler, msgid);
	}
	
	public void getChannelObjectList(String queryid,String condition,String startline,String count,String objecttype,String state,FunInfoVO funinfo){
		WARequestVO request = new WARequestVO(this);
		WAReqActionVO action = WAReqActionVO.createCommonActionVO("getChannelObjectList");
		request.addWAActionVO("WA00038", action);
		action.addPar("queryid", queryid);
		action.addPar("condition", condition);
		action.addPar("startline", startline);
		action.addPar("count", count);
		action.addPar("objecttype", objecttype);
		action.addPar("statuscode", state);
		WAParameterExt listFuninfo = funinfo.getParams("funinfo");
		// The function parameters are added only when present, though funinfo itself must be
		// non-null.
		if(listFuninfo!=null)
		action.addPar(listFuninfo);
		 request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, request);
	}
	
	/**
	 * 初始化时使用，同时请求按钮列表
	 * @param queryid
	 * @param condition
	 * @param startline
	 * @param count
	 * @param objecttype
	 * @param state
	 * @param funinfo
	 */
	public void getChannelObjectListInit(String queryid,String condition,String startline,String count,String objecttype,String state,FunInfoVO funinfo){
		WARequestVO request = new WARequestVO(this);
		WAReqActionVO action = WAReqActionVO.createCommonActionVO("getChannelObjectList");
		WAReqActionVO action1 = WAReqActionVO.createCommonActionVO("getChannelGroupButtonList");
		// The button action is added before the list action; onRequested tells them apart by
		// action type, not by position.
		request.addWAActionVO("WA00038", action1);
		request.addWAActionVO("WA00038", action);
		
		// Unlike the list action, the button action adds the funinfo parameters without a null
		// check.
		action1.addPar(funinfo.getParams("funinfo"));
		// The button action receives the object type under the key "type" rather than
		// "objecttype".
		action1.addPar("type", objecttype);
		
		action.addPar("queryid", queryid);
		action.addPar("condition", condition);
		action.addPar("startline", startline);
		action.addPar("count", count);
		action.addPar("objecttype", objecttype);
		action.addPar("statuscode", state);
		WAParameterExt listFuninfo = funinfo.getParams("funinfo");
		if(listFuninfo!=null)
		action.addPar(listFuninfo);
		 request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, request);
	}
	
	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00038").actionList;
		Map dataMap = new HashMap();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();//抛出业务异常
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();//抛出业务异常
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			if (resVO != null && resVO.flag == 0) {
				try {
					if(actionType.equals("getChannelObjectList")){
						WAResStructVO structVO = resVO.responseList.get(0);
						Map<String, Map> data = (Map) structVO.returnValue.get(0);
						objectlist.setAttributes(data.get("majorlist"));
						dataMap.put("objectlist", objectlist);
					}else if(actionType.equals("getChannelGroupButtonList")){
						WAResStructVO structVO = resVO.responseList.get(0);
						Map<String, Map> data = (Map) structVO.returnValue.get(0);
						// Button states sit under messagelistinfo.buttonlist and are decoded as a
						// list.
						Map map = data.get("messagelistinfo");
						Object object =  map.get("buttonlist");
						ArrayList<ButtonStateVO> stateList = ButtonStateVO.decodelist((List)object);
						dataMap.put("statelist", stateList);
					}
				} catch (Exception e) {
					// A failure in either action, including the button action, empties the shared
					// object list.
					objectlist.clearList();
					partExceptionvo.getMessageList().add(actionType +context.getString(R.string.dataReadError));
					e.printStackTrace();
				}
			} else {
				objectlist.clearList();
				String errorDesc = null;
				if (resVO != null) {
					errorDesc = resVO.desc;
				} else {
					errorDesc = actionType + context.getString(R.string.noDataReturn);
				}
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}
		}
		// Any parsed data makes the result OK and drops recorded errors. For example, if buttons
		// decode but the list action fails, only "statelist" is sent.
		if (dataMap.size() > 0) {
			handler.sendMessage(makeMessage(OK, dataMap));
		} else if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			dataMap.put("flagexception", flagpartExceptionvo);
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		} else if (partExceptionvo.getMessageList().size() != 0) {
			dataMap.put("exception", partExceptionvo);
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
		} else {
			// Reached when no action parsed and none failed, for example when a successful action
			// has an unmatched type.
			handler.sendMessage(makeMessage(MSG_CHANNEL_NODATA, dataMap));
		}
	}
	@Override
	public void onRequestFailed(int i) {
		// what -10 carries no data; the failure code travels in arg1.
		Message msg = makeMessage(-10, null);
		msg.arg1 = i;
		handler.sendMessage(msg);
	}
}
