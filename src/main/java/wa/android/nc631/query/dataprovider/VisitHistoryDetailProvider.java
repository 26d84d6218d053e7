/*
 * Retrieves one visit history entry's detail in batches of ten lines, starting at a line the
 * caller supplies, and reports it to the caller's Handler. getVisitHistoryDetail sends one action
 * under WA00038. onRequested reads the visithistory entry of the first return value into a
 * VisitHistoryVO and puts it into the result map under the same key. Server-side failures and
 * parse failures are gathered separately and sent with their own codes. onRequestFailed reports
 * transport failures with the error code in arg1.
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
import wa.android.nc631.query.data.VisitHistoryVO;

public class VisitHistoryDetailProvider extends WAVORequester {

	public VisitHistoryDetailProvider(BaseActivity content, Handler handler) {
		// Uses module number 100; the second constructor takes it from the caller.
		super(content, handler, 100);
	}

	public VisitHistoryDetailProvider(BaseActivity content, Handler handler,
			int ModuleNo) {
		super(content, handler, ModuleNo);
	}

	public void getVisitHistoryDetail(String url, String id,String startline) {
		WARequestVO waARequestVO = new WARequestVO(this);
		WAReqActionVO actionVO1 = WAReqActionVO
				.createCommonActionVO("getVisitHistoryDetail");

		actionVO1.addPar("id", id);
		// startline is passed through unchanged as text, so the caller owns the paging offset; the
		// batch size is fixed at 10.
		actionVO1.addPar("startline", startline);
		actionVO1.addPar("count", "10");
		waARequestVO.addWAActionVO("WA00038", actionVO1);

		request(url, waARequestVO);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00038").actionList;//多个请求结果合并在一起了
		
		Map dataMap = new HashMap();
		
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();

		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		
		VisitHistoryVO rra=null;
		for(WAReqActionVO action:listAction){
			
			WAResActionVO resVO=action.resActionVO;
			
			String actionType=action.getActiontype();
			
			// Flag 0 leads to parsing; a non-zero flag or a missing reply is recorded as a
			// server-side failure.
			if(resVO != null && resVO.flag==0){
				
				try {
					
					WAResStructVO structVO=resVO.responseList.get(0);
				
					if(actionType.equals("getVisitHistoryDetail")){
						
						Map<String,Map> data=(Map<String, Map>) structVO.returnValue.get(0);
					
						rra=new VisitHistoryVO();
						rra.setAttributes(data.get("visithistory"));
						
					}
				} catch (Exception e) {
					// The action type is prepended so the error names the action that could not be
					// read.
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
			dataMap.put("visithistory", rra);
		}
		
		// Only a parsed VisitHistoryVO makes the size 1 here, since the error holders go in
		// afterwards. Server-side failures take precedence over parse failures, and a reply with
		// no actions sends no message.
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
