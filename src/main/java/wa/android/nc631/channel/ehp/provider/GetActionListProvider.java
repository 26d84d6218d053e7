/*
 * Requests the available actions for one channel, identified by id and object type "ChannelObj",
 * and decodes the reply into a list of ActionVO. The request goes out under component WA00038, and
 * onRequested reads the same component back. A decoded list is posted as message 100 under key
 * "action". Server errors are posted as message 5 and parse errors as message 4, each with its
 * messages in the map.
 */
package wa.android.nc631.channel.ehp.provider;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.constants.CommonServers;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.dataprovider.WAVORequester;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.channel.ehp.data.ActionVO;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;

public class GetActionListProvider extends WAVORequester{

	public GetActionListProvider(BaseActivity context, Handler handler) {
		super(context, handler, 1);
	}
	
	public void requestActionList(String id,FunInfoVO funInfo){
		WARequestVO waARequestVO = new WARequestVO(this);
		WAReqActionVO action = WAReqActionVO.createCommonActionVO("getChannelActionList");
		action.addPar("id", id);
		// funInfo is dereferenced without a check and must be non-null.
		action.addPar(funInfo.getParams("funinfo"));
		action.addPar("objecttype", "ChannelObj");
		waARequestVO.addWAActionVO("WA00038", action);
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, waARequestVO);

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
					// Only this action type is decoded; a successful action of any other type adds
					// nothing to the map.
					if(actionType.equals("getChannelActionList")){
						WAResStructVO structVO = resVO.responseList.get(0);
						Map<String, Map> data = (Map) structVO.returnValue.get(0);
						Map map = data.get("actionlist");
						// The reply must hold actionlist.action as a list of maps; a missing level
						// throws and is reported as dataReadError.
						List<Map<?, ?>> object = (List) map.get("action");
						ArrayList<ActionVO> list = ActionVO.decodeList(object);
						dataMap.put("action", list);
					}
				} catch (Exception e) {
					partExceptionvo.getMessageList().add(context.getResources().getString(R.string.dataReadError));
					e.printStackTrace();
				}
			} else {
				String errorDesc = null;
				// An empty desc falls back to the nodata text, which is looked up in the
				// salesorder module's resources.
				if (resVO != null && resVO.desc.length() != 0) {
					errorDesc = resVO.desc;
				} else {
					errorDesc = context.getResources().getString(wa.android.salesorder.R.string.nodata);
				}
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}
		}
		// Message 100 is posted only when the action list was decoded. An error path posts 5 or 4
		// with its messages.
		if (!dataMap.isEmpty()) {
			handler.sendMessage(makeMessage(100, dataMap));
		}

		// Server errors take precedence; a parse-error message is posted only when no server error
		// was recorded.
		if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			dataMap.put("flagexception", flagpartExceptionvo);
			handler.sendMessage(makeMessage(5, dataMap));
		} else if (partExceptionvo.getMessageList().size() != 0) {
			dataMap.put("exception", partExceptionvo);
			handler.sendMessage(makeMessage(4, dataMap));
		}
	}

}
