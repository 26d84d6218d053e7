/*
 * Fetches the attachment list of one visit by id and posts it, or the reasons it could not be
 * read, to the caller's Handler. getVisitHisAttachList sends a single getVisitHisAttachList action
 * under WA00038 and calls request. onRequested parses the reply into a QueryAttachmentListVO and
 * sorts failures into a server-side list and a parse-error list. When that action is in the reply,
 * exactly one message reaches the handler: either OK with the list, or an error code with the
 * matching ExceptionEncapsulationVO. onRequestFailed reports transport failures separately.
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

public class VisitHisAttachListProvider extends WAVORequester{

	public VisitHisAttachListProvider(BaseActivity content, Handler handler) {
		// Uses module number 100; the second constructor takes it from the caller.
		super(content, handler, 100);
	}
	public VisitHisAttachListProvider(BaseActivity content, Handler handler,
			int ModuleNo) {
		super(content, handler, ModuleNo);
	}
	public void getVisitHisAttachList(String url, String id) {
		WARequestVO waARequestVO = new WARequestVO(this);
		WAReqActionVO actionVO1 = WAReqActionVO
				.createCommonActionVO("getVisitHisAttachList");
		actionVO1.addPar("id", id);
		waARequestVO.addWAActionVO("WA00038", actionVO1);
		request(url, waARequestVO);
	}
	
	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00038").actionList;//多个请求结果合并在一起了
		
		Map dataMap = new HashMap();
		
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();

		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		
		QueryAttachmentListVO rra=null;
		for(WAReqActionVO action:listAction){
			
			WAResActionVO resVO=action.resActionVO;
			
			String actionType=action.getActiontype();
			
			// Flag 0 leads to parsing; a non-zero flag or a missing reply is recorded as a
			// server-side failure.
			if(resVO!=null && resVO.flag==0){
				
				try {
					
					WAResStructVO structVO=resVO.responseList.get(0);
					
					if(actionType.equals("getVisitHisAttachList")){
						
						Map<String,Map> data=(Map<String, Map>) structVO.returnValue.get(0);
				
						rra=new QueryAttachmentListVO();
						// The list is read from the "attachmentlist" entry, as VisitAttendanceProvider
						// reads it, and stored under "channellist".
						rra.setAttributes(data.get("attachmentlist"));
						
					}
				} catch (Exception e) {
					// The action type is prepended so the message names the failing action.
					partExceptionvo.getMessageList().add(
							actionType + context.getString(R.string.dataReadError));
					e.printStackTrace();
				}
			}else{
				String errorDesc;
				if (resVO != null) {
					errorDesc = resVO.desc;
				} else {
					// With no reply, the action type is prefixed to the no-data string.
					errorDesc = actionType+context.getString(R.string.noDataReturn);
				}
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}
		}
		
		if(rra!=null){
			dataMap.put("channellist", rra);
		}
		
		// The map has one entry only when the list was parsed, since the error holders are added
		// after this check. Otherwise server-side failures (FLAG_PART_ACTION_FAILED, 5) are
		// reported ahead of parse failures (PART_ACTION_FAILED, 4). A reply with no actions sends
		// nothing.
		if (dataMap.size() == 1) {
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
		// -10 signals a transport failure, with the error code in arg1 and no object.
		Message msg = makeMessage(-10, null);
		msg.arg1 = errorCode;
		handler.sendMessage(msg);
	}
	
	public static final  int MSG_CHANNEL_FAILED = -1;
	public final int OK = 0;
	public final int PART_ACTION_FAILED = 4;
	public final int FLAG_PART_ACTION_FAILED = 5;
}
