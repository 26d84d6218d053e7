/*
 * Fetches a paged inventory list and a description of the current query condition from the server
 * and reports them to the caller's Handler. getInvList and getConditionDescription each build one
 * action under component WA00043 and send it through the inherited request call. onRequested walks
 * the actions in the returned request object and parses each kind of reply. It posts Handler
 * messages with the codes below, all sharing one result map.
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
import wa.android.crm.inquire.data.InvListVO;
import wa.android.libs.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.dataprovider.WAVORequester;
import wa.android.salesorder.R;

public class InvListProvider extends WAVORequester {
	private final String GETCONDITIONDESCRIPTION="getConditionDescription";
	private final String GETINVLIST="getInvList";
		
	private final String componentId="WA00043";
	
	/**
	 * ACTION_OK carries the list and ACTION_OK_DESC the condition text; the failure codes use the
	 * same values as InvDetailProvider.
	 */
	public final int ACTION_OK=0;
	public final int ACTION_OK_DESC=1;
	public final int PART_ACTION_FAILED = 9;
	public final int FLAG_PART_ACTION_FAILED = 10;
	
		
	public InvListProvider(BaseActivity context, Handler handler) {
		super(context, handler,100);		
	}
	
	public InvListProvider(BaseActivity context, Handler handler,int votask) {
		super(context, handler,votask);		
	}
	
	/**
	 * All three parameters are sent as strings exactly as given; nothing is checked here.
	 */
	public void getInvList(String condition ,String startline, String count) {	
		WARequestVO requestVO = new WARequestVO(this);

		
		WAReqActionVO actionVO= WAReqActionVO.createCommonActionVO(GETINVLIST);
		actionVO.addPar("condition", condition);
		actionVO.addPar("startline", startline);
		actionVO.addPar("count", count);
		requestVO.addWAActionVO(componentId,actionVO);
				
		String address =CommonServers.getServerAddress(context)+ CommonServers.SERVER_SERVLET_WA;
		request(address, requestVO);
	}
	
	/**
	 * Sends an action with no parameters; onRequested reads its reply from the "searchcondition"
	 * map.
	 */
	public void getConditionDescription(){
		WARequestVO requestVO = new WARequestVO(this);

		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(GETCONDITIONDESCRIPTION);
		requestVO.addWAActionVO(componentId,actionVO);
		
		String address =CommonServers.getServerAddress(context)+ CommonServers.SERVER_SERVLET_WA;
		request(address, requestVO);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onRequested(WARequestVO reqVO) {
		List<WAReqActionVO> listAction = reqVO.getReqComponentVO(componentId).actionList;
		
		String conditiondesc = null;
		InvListVO invList = null;

		Map dataMap = new HashMap();
		ExceptionEncapsulationVO partExceptionvo=new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo=new ExceptionEncapsulationVO();
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType=action.getActiontype();
			if (resVO != null && resVO.flag == 0) {
				// ok
				if (GETINVLIST.equals(actionType)) {
					try{
						// Reads the first return value of the first response struct; an empty list
						// or an "availabledlist" value that is not a Map throws, leaving invList
						// null and recording a partial failure.
						WAResStructVO listValue = resVO.responseList.get(0);
						Map wamap = (Map)listValue.returnValue.get(0);
				
						invList = new InvListVO();
						Object xobj = wamap.get("availabledlist");
						
						invList.setAttributes((Map)xobj);
					}catch(Exception e){
						invList = null;
						partExceptionvo.getMessageList().add(actionType+" ");
						e.printStackTrace();
					}
				} else if (GETCONDITIONDESCRIPTION.equals(actionType)){
					try{
						WAResStructVO listValue = resVO.responseList.get(0);
						Map wamap = (Map)listValue.returnValue.get(0);
						Map cmap  = (Map)wamap.get("searchcondition");
						
						// The description is the "conditiondesc" string inside "searchcondition";
						// a failure here records the action name but leaves an already parsed list
						// untouched.
						String xdataexp = (String)cmap.get("conditiondesc");
						conditiondesc = xdataexp;
					}catch(Exception e){
						partExceptionvo.getMessageList().add(actionType+" ");
						e.printStackTrace();
					}
				}
			} else {
					// Falls back to the action name plus the localized no-data text when the
					// server gives no desc; the empty catch absorbs a null resVO.
					String erromsg = actionType + context.getString(R.string.noDataReturn);					
					try {
						erromsg = resVO.desc != null && resVO.desc.length() != 0 ? resVO.desc : erromsg;
					} catch (Exception e) {
					}
					flagpartExceptionvo.getFlagmessageList().add(erromsg);
					// The check always holds right after the add, so each failed action posts its
					// own FLAG_PART_ACTION_FAILED message at once. The collector is then replaced
					// so the final dispatch below does not report the same errors again.
					if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
						dataMap.put("flagexception", flagpartExceptionvo);
						handler.sendMessage(makeMessage(
								FLAG_PART_ACTION_FAILED, dataMap));
						flagpartExceptionvo = new ExceptionEncapsulationVO();
						continue;
					}else if(partExceptionvo.getMessageList().size()!=0){
						dataMap.put("exception", partExceptionvo);
						handler.sendMessage(makeMessage(
								PART_ACTION_FAILED, dataMap));
						continue;
					}
			}
		}
		// The description message is sent first, whatever the list outcome; dataMap is shared, so
		// a later message's map also holds "conditiondesc".
		if (conditiondesc!=null) {
			dataMap.put("conditiondesc", conditiondesc);	
			handler.sendMessage(makeMessage(this.ACTION_OK_DESC, dataMap));
		}			
		// Of the remaining outcomes a parsed list wins, then flag errors, then parse errors; if
		// none of them occurred no further message is sent.
		if (invList!=null) {
			dataMap.put("invList", invList);				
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
