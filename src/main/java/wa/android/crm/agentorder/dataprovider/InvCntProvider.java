/*
 * Requests the stock count of a single item for an organisation and query date, then reports the
 * server's answer to a handler. getInvCnt builds one "getInvCount" action under component
 * "WA00043", records the item id in a field and sends the request silently through the activity.
 * onRequested then reads the response attached to each action and posts exactly one outcome: the
 * parsed list, a server-flag error or a parse error, each tagged with the recorded id.
 */
package wa.android.crm.agentorder.dataprovider;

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
import wa.android.crm.agentorder.data.InvCntItemList;
import wa.android.libs.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.dataprovider.WAVORequester;
import wa.android.salesorder.R;

public class InvCntProvider extends WAVORequester {

	private final String GETINVCNT = "getInvCount";
	private final String componentId = "WA00043";
	/**
	 * Set by each getInvCnt call and echoed under "invcnt" in every outcome message, so the
	 * receiver can tell which item a result belongs to; a second call before the first reply
	 * arrives overwrites it.
	 */
	private String      invid;

	/**
	 * These codes are instance fields, so a handler has to read them from a provider object rather
	 * than from the class.
	 */
	public final int    ACTION_OK                   = 100;
	public final int    PART_ACTION_FAILED          = -200;
	public final int    FLAG_PART_ACTION_FAILED     = -201;

	public InvCntProvider(BaseActivity context, Handler handler) {
		super(context, handler, 100);
	}
	
	public InvCntProvider(BaseActivity context, Handler handler,int msgID) {
		super(context, handler, msgID);
	}
	
	public void getInvCnt(String orgid,String invid,String time){
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(GETINVCNT);
		actionVO.addPar("orgid", orgid);
		// The server takes a list of item ids under "invidlist", so the single id is wrapped in a
		// one-element list.
		ArrayList<String> arrayList=new ArrayList<String>();
		arrayList.add(invid);
		this.invid=invid;
		actionVO.addPar("invidlist",arrayList);		
		actionVO.addPar("qrydate", time);
		waRequestVO.addWAActionVO(componentId, actionVO);
		context.requestInSilence(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA,waRequestVO);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo.getReqComponentVO(componentId).actionList;

		Map dataMap = new HashMap();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		InvCntItemList invCntItemList=null;
		for (WAReqActionVO action : listAction) {
				WAResActionVO resVO = action.resActionVO;
				String actionType = action.getActiontype();
				// A missing response or a non-zero flag counts as a server failure. The message is
				// the server's desc when it is non-empty, otherwise the action type followed by
				// the no-data string; when resVO is null, the try swallows the resulting exception
				// and the default text stands.
				if (resVO == null || resVO.flag != 0) {
					String errorDesc = actionType
							+ context.getResources().getString(
									R.string.noDataReturn);
					try {
						errorDesc = resVO.desc != null && resVO.desc.length() != 0 ? resVO.desc : errorDesc;
					} catch (Exception e) {
					}
					flagpartExceptionvo.getFlagmessageList().add(errorDesc);
					continue;
				}
				if (GETINVCNT.equals(actionType)) {
					try {
						WAResStructVO structVO=resVO.responseList.get(0);
						Map<String,Map> data=(Map) structVO.returnValue.get(0);
						// The list is created before its attributes are set, so a null or empty
						// returned map still yields an empty list that is reported as success;
						// only an exception while reading the response leaves it unset.
						invCntItemList=new InvCntItemList();
						if(data!=null&&data.size()!=0){
							invCntItemList.setAttribute(data.get("invcntlist"));							
						}					
					} catch (Exception e) {
						partExceptionvo.getMessageList().add(actionType + " ");
						e.printStackTrace();	
					}
				}	
				
		}	
		// Outcomes are checked in priority order: a parsed list wins even if errors were recorded,
		// then server-flag errors, then parse errors; if none applies, no message is sent.
		if(invCntItemList!=null){
			dataMap.put("invCntItemList", invCntItemList);
			dataMap.put("invcnt", invid);
			handler.sendMessage(makeMessage(ACTION_OK, dataMap));
		}else if (flagpartExceptionvo.getFlagmessageList()
				.size() != 0) {
			dataMap.put("flagexception", flagpartExceptionvo);
			dataMap.put("invcnt", invid);
			handler.sendMessage(makeMessage(
					FLAG_PART_ACTION_FAILED, dataMap));
		} else if (partExceptionvo.getMessageList().size() != 0) {
			dataMap.put("exception", partExceptionvo);
			dataMap.put("invcnt", invid);
			handler.sendMessage(makeMessage(PART_ACTION_FAILED,
					dataMap));
		}

	}



}
