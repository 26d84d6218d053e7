/*
 * Loads a visit's attendance record and its attachment list in one round trip and reports them
 * together to the caller's Handler. getVisitAttendance puts both actions, keyed by the same visit
 * id, under component WA00038 and calls request. onRequested walks the reply and fills a
 * VisitAttendanceVO and a QueryAttachmentListVO. It collects server-side failures and parse
 * failures in two separate ExceptionEncapsulationVO holders, then sends one message whose map
 * holds whatever was parsed plus, on failure, the error holder. onRequestFailed sends what -10
 * with the transport error code in arg1.
 */
package wa.android.nc631.query.dataprovider;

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
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;
import wa.android.nc631.query.data.QueryAttachmentListVO;
import wa.android.nc631.query.data.VisitAttendanceVO;

public class VisitAttendanceProvider extends WAVORequester {

	public VisitAttendanceProvider(BaseActivity content, Handler handler) {
		// Uses module number 100; the second constructor takes it from the caller.
		super(content, handler, 100);
	}

	public VisitAttendanceProvider(BaseActivity content, Handler handler,
			int ModuleNo) {
		super(content, handler, ModuleNo);
	}

	public void getVisitAttendance(String url, String id) {
		WARequestVO waARequestVO = new WARequestVO(this);
		WAReqActionVO actionVO1 = WAReqActionVO
				.createCommonActionVO("getVisitAttendance");

		actionVO1.addPar("id", id);
		waARequestVO.addWAActionVO("WA00038", actionVO1);

		// Both actions go into the same component, so the reply carries them in one action list
		// that onRequested loops over.
		WAReqActionVO actionVO2 = WAReqActionVO
				.createCommonActionVO("getVisitHisAttachList");
		actionVO2.addPar("id", id);
		waARequestVO.addWAActionVO("WA00038", actionVO2);

		request(url, waARequestVO);
	}

	@Override
	public void onRequested(WARequestVO vo) {

		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00038").actionList;//多个请求结果合并在一起了
		
		Map dataMap = new HashMap();
		
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();

		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		
		VisitAttendanceVO rra=null;
		QueryAttachmentListVO att=null;
		for(WAReqActionVO action:listAction){
			
			WAResActionVO resVO=action.resActionVO;
			
			String actionType=action.getActiontype();
			
			// Flag 0 leads to parsing; a non-zero flag or a missing reply goes to the flag list
			// below.
			if(resVO!=null && resVO.flag==0){
				
				try {
					
					WAResStructVO structVO=resVO.responseList.get(0);
					
					if(actionType.equals("getVisitAttendance")){
						
						Map<String,Map> data=(Map<String, Map>) structVO.returnValue.get(0);
				
						rra=new VisitAttendanceVO();
						rra.setAttributes(data.get("attendance"));
					}else if(actionType.equals("getVisitHisAttachList")){//请求“附件列表”
						
						Map<String,Map> data=(Map<String, Map>) structVO.returnValue.get(0);
				
						att=new QueryAttachmentListVO();
						att.setAttributes(data.get("attachmentlist"));
					}
					
				} catch (Exception e) {
					// The action type comes first so the handler can tell which of the two actions
					// failed to parse.
					partExceptionvo.getMessageList().add(
							actionType + context.getString(R.string.dataReadError));
					e.printStackTrace();
				}
			}else{
				String errorDesc;
				if (resVO != null) {
					errorDesc = resVO.desc;
				} else {
					// With no reply at all, the action type is prefixed to the no-data string.
					errorDesc = actionType+context.getString(R.string.noDataReturn);
				}
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}
		}
		if(rra!=null){
			dataMap.put("attendance", rra);
		}
		if(att!=null){
			dataMap.put("atch", att);
		}
		// Size 2 means both VOs were parsed. Otherwise server-side failures take precedence: if
		// both lists have entries, only flagexception is added, with FLAG_PART_ACTION_FAILED (5).
		// Whichever VO did parse stays in the map. If neither list has entries and a VO is
		// missing, for example when the reply holds no actions, no message is sent.
		if (dataMap.size() == 2) {
			handler.sendMessage(makeMessage(OK, dataMap));
		} else if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			dataMap.put("flagexception", flagpartExceptionvo);
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		} else if (partExceptionvo.getMessageList().size() != 0) {
			dataMap.put("exception", partExceptionvo);
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
		}		
	}

	@Override
	public void onRequestFailed(int errorCode) {
		// -10 marks a transport failure; obj is null and arg1 carries errorCode.
		Message msg = makeMessage(-10, null);
		msg.arg1 = errorCode;
		handler.sendMessage(msg);
	}
	
	
	public static final  int MSG_CHANNEL_FAILED = -1;
	public final int OK = 0;
	public final int PART_ACTION_FAILED = 4;
	public final int FLAG_PART_ACTION_FAILED = 5;


}
