/*
 * Requests inventory count details for one id and query date from the server and reports the
 * outcome to the caller's Handler. getInvCnt builds a single getInvCnt action under component
 * WA00043 and sends it through the inherited request call. onRequested then reads the reply from
 * the same request object and builds an InvCntListVO from the "availableinfo" map. It posts a
 * message coded ACTION_OK, PART_ACTION_FAILED or FLAG_PART_ACTION_FAILED, with the result in a map
 * under "invCntList", "exception" or "flagexception".
 */
package wa.android.crm.inquire.dataprovider;

import android.os.Handler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.constants.CommonServers;
import wa.android.crm.inquire.data.InvCntListVO;
import wa.android.libs.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.dataprovider.WAVORequester;
import wa.android.salesorder.R;

public class InvDetailProvider extends WAVORequester {
	private final String GETINVCNT="getInvCnt";
		
	private final String componentId="WA00043";
	
	/**
	 * Message codes placed in each Handler message; a receiver uses them to know which key of the
	 * data map holds the result.
	 */
	public final int ACTION_OK=0;
	public final int PART_ACTION_FAILED = 9;
	public final int FLAG_PART_ACTION_FAILED = 10;
	
		
	/**
	 * Passes 100 as the task value to WAVORequester; the other constructor lets the caller choose
	 * it.
	 */
	public InvDetailProvider(BaseActivity context, Handler handler) {
		super(context, handler,100);		
	}
	
	public InvDetailProvider(BaseActivity context, Handler handler,int votask) {
		super(context, handler,votask);		
	}
	
	public void getInvCnt(String invid,String qrydate) {	
		WARequestVO requestVO = new WARequestVO(this);

		
		WAReqActionVO actionVO= WAReqActionVO.createCommonActionVO(GETINVCNT);
		actionVO.addPar("invid", invid);
		actionVO.addPar("qrydate", qrydate);
		requestVO.addWAActionVO(componentId,actionVO);
				
		// The target URL is the configured server address for this context followed by the shared
		// servlet path.
		String address =CommonServers.getServerAddress(context)+ CommonServers.SERVER_SERVLET_WA;
		request(address, requestVO);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onRequested(WARequestVO reqVO) {
		// Only actions under component WA00043 are read, matching the one getInvCnt added.
		List<WAReqActionVO> listAction = reqVO.getReqComponentVO(componentId).actionList;
		
		InvCntListVO invCntList =null;

		Map dataMap = new HashMap();
		ExceptionEncapsulationVO partExceptionvo=new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo=new ExceptionEncapsulationVO();
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType=action.getActiontype();
			// A flag of 0 marks a successful reply; any other flag, or no reply at all, goes to
			// the failure branch.
			if (resVO != null && resVO.flag == 0) {
				// ok
				if (GETINVCNT.equals(actionType)) {
					try{
						// Takes the first return value of the first response struct; an empty list
						// or a value of the wrong type throws and is recorded as a partial failure
						// named after the action.
						WAResStructVO listValue = resVO.responseList.get(0);
						Map wamap = (Map)listValue.returnValue.get(0);
						invCntList = new InvCntListVO();	
						Map map  = (Map)wamap.get("availableinfo");
						invCntList.setAttributes(map);
					}catch(Exception e){
						invCntList = null;
						partExceptionvo.getMessageList().add(actionType+" ");
						e.printStackTrace();
					}
				} 
			} else {
					// The default text is the action name plus a localized no-data message; the
					// try swaps in the server's desc when it is non-empty, and the empty catch
					// covers resVO being null.
					String erromsg = actionType + context.getString(R.string.noDataReturn);					
					try {
						erromsg = resVO.desc != null && resVO.desc.length() != 0 ? resVO.desc : erromsg;
					} catch (Exception e) {
					}
					flagpartExceptionvo.getFlagmessageList().add(erromsg);
					// The message was just added, so this check holds: the first failed action
					// posts FLAG_PART_ACTION_FAILED and returns at once, skipping the final
					// dispatch below.
					if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
						dataMap.put("flagexception", flagpartExceptionvo);
						handler.sendMessage(makeMessage(
								FLAG_PART_ACTION_FAILED, dataMap));
						return;
					}else if(partExceptionvo.getMessageList().size()!=0){
						dataMap.put("exception", partExceptionvo);
						handler.sendMessage(makeMessage(
								PART_ACTION_FAILED, dataMap));
						continue;
					}
			}
		}			
		// A parsed result wins over recorded errors; otherwise flag errors come before parse
		// errors, and if nothing was recorded no message is sent.
		if (invCntList!=null) {
			dataMap.put("invCntList", invCntList);				
			handler.sendMessage(makeMessage(ACTION_OK, dataMap));
		}else if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			dataMap.put("flagexception", flagpartExceptionvo);
			handler.sendMessage(makeMessage(
					FLAG_PART_ACTION_FAILED, dataMap));
		}else if (partExceptionvo.getMessageList().size() != 0) {
			dataMap.put("exception", partExceptionvo);
			handler.sendMessage(makeMessage(
					PART_ACTION_FAILED, dataMap));
		}
	}
}
