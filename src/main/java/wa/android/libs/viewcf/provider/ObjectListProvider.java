/*
 * Loads a paged object list and its query schemes for one function from the WA servlet, and
 * reports the results to the caller's Handler. The request methods build actions named through the
 * actions map (keys schema and list). Each action carries a funinfo group from getFunParam and is
 * sent under componentid: the combined method puts both actions in one request, and the others
 * send one action. onRequested sorts each answered action into a scheme list, a major list or a
 * parts list, and gathers error text. It then posts messages whose what values give the outcome.
 * The request methods and onRequested read componentid, funInfo and actions, which only the
 * six-argument constructor sets.
 */
package wa.android.libs.viewcf.provider;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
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
import wa.android.constants.CommonServers;
import wa.android.libs.commonform.R;
import wa.android.libs.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.SchemeList;
import wa.android.libs.commonform.dataprovider.WAVORequester;
import wa.android.libs.viewcf.data.MajorObjectList;
import wa.android.libs.viewcf.data.NoMajorList;

public class ObjectListProvider extends WAVORequester {

	/**
	 * These are keys into the actions map, whose values are the server action names; onRequested
	 * matches the schema value against each answered action type.
	 */
	public static final String ACTIONSCHEMA = "schema";
	public static final String ACTIONLIST = "list";
	public static final int MSG_CHANNEL_FAILED = -1;
	
	public final int OK = 0;
	public final int PART_ACTION_FAILED = 4;
	public final int FLAG_PART_ACTION_FAILED = 5;
	/**
	 * Picks the success code: OK when true and 11 when false. Nothing in this class changes it
	 * after construction.
	 */
	protected boolean isneedstore = true;
	protected String componentid;
	
	protected FunInfoVO funInfo;
	protected Map<String,String> actions;
	
	/**
	 * Leaves componentid, funInfo and actions unset, although every request method and onRequested
	 * reads them.
	 */
	public ObjectListProvider(BaseActivity content,Handler handler,int MSG_ID){
		super(content,handler,MSG_ID);
	}
	
	public ObjectListProvider(BaseActivity content,Handler handler,String componentid,
			FunInfoVO funInfo , Map<String,String> actions,boolean ismain){
		super(content,handler,100);
		this.componentid = componentid;
		this.funInfo = funInfo;
		this.actions = actions;
		isMain=ismain;
	}
	
	/**
	 * Asks for the schemes and the first page together. The schema action and a list action (count
	 * 25, startline 1) go in one request, so onRequested sees both in the same action list.
	 */
	public void getObjectandSchemeList(String Condition , String Queryid)
	{
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(actions.get(ACTIONSCHEMA));//schema
		WAParValueVO paramVO = getFunParam();
		WAParValueList paramListVO = new WAParValueList();
		paramListVO.addItem(paramVO);
		WAParameterExt waParameterExt = WAParameterExt.newWAParameterGroup("funinfo", paramListVO);
		actionVO.addPar(waParameterExt);
		
		WAReqActionVO actionVO1 = WAReqActionVO.createCommonActionVO(actions.get(ACTIONLIST));//list
		actionVO1.addPar("condition", Condition);
		actionVO1.addPar("queryid", Queryid);
		actionVO1.addPar("count", "25");
		actionVO1.addPar("startline", "1");
		WAParValueVO paramVO1 = getFunParam();
		WAParValueList paramListVO1 = new WAParValueList();
		paramListVO1.addItem(paramVO1);
		WAParameterExt waParameterExt1 = WAParameterExt.newWAParameterGroup("funinfo", paramListVO1);
		actionVO1.addPar(waParameterExt1);
		waRequestVO.addWAActionVO(componentid, actionVO);
		waRequestVO.addWAActionVO(componentid, actionVO1);
		
		request(CommonServers.getServerAddress(context)+CommonServers.SERVER_SERVLET_WA,waRequestVO);
	}
	
	/**
	 * Fetches a further page: startCount is sent as startline with the fixed page size of 25. For
	 * example, since the first page starts at "1" in getObjectandSchemeList, the next one would
	 * start at "26".
	 */
	public void getObjectList(String Condition , String Queryid , String startCount){
		WAReqActionVO actionVO1 = WAReqActionVO.createCommonActionVO(actions.get(ACTIONLIST));//list
		actionVO1.addPar("condition", Condition);
		actionVO1.addPar("queryid", Queryid);
		actionVO1.addPar("count", "25");
		actionVO1.addPar("startline", startCount);
		WAParValueVO paramVO1 = getFunParam();
		WAParValueList paramListVO1 = new WAParValueList();
		paramListVO1.addItem(paramVO1);
		WAParameterExt waParameterExt1 = WAParameterExt.newWAParameterGroup("funinfo", paramListVO1);
		actionVO1.addPar(waParameterExt1);
		request(CommonServers.getServerAddress(context)+CommonServers.SERVER_SERVLET_WA,componentid,actionVO1,this);
	}
	
	private boolean isMain = true;
	
	public void getObjectList(String Condition , String Queryid , String startCount,String mainid){
		WAReqActionVO actionVO1 = WAReqActionVO.createCommonActionVO(actions.get(ACTIONLIST));//list
		// A main list is filtered by condition and queryid. A detail list drops both and is keyed
		// by mainid instead; isMain comes from the six-argument constructor.
		if(isMain){
		actionVO1.addPar("condition", Condition);
		actionVO1.addPar("queryid", Queryid);
		actionVO1.addPar("count", "25");
		actionVO1.addPar("startline", startCount);
		}else{
			actionVO1.addPar("count", "25");
			actionVO1.addPar("startline", startCount);
			actionVO1.addPar("mainid", mainid);
		}
		WAParValueVO paramVO1 = getFunParam();
		WAParValueList paramListVO1 = new WAParValueList();
		paramListVO1.addItem(paramVO1);
		WAParameterExt waParameterExt1 = WAParameterExt.newWAParameterGroup("funinfo", paramListVO1);
		actionVO1.addPar(waParameterExt1);
		request(CommonServers.getServerAddress(context)+CommonServers.SERVER_SERVLET_WA,componentid,actionVO1,this);
	}
	
	public void getSchemeList(){
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(actions.get(ACTIONSCHEMA));//schema
		WAParValueVO paramVO = getFunParam();
		// Here the single parameter object goes straight to newWAParameterGroup, instead of being
		// wrapped in a WAParValueList as in the other methods.
		WAParameterExt waParameterExt = WAParameterExt.newWAParameterGroup("funinfo", paramVO);
		actionVO.addPar(waParameterExt);
		request(CommonServers.getServerAddress(context)+CommonServers.SERVER_SERVLET_WA,componentid,actionVO,this);
	}
	
	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo.getReqComponentVO(componentid).actionList;
		Map dataMap = new HashMap();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		MajorObjectList rra = null;
		NoMajorList nrra = null;
		SchemeList shclist = null;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			if (resVO != null && resVO.flag == 0) {
				// Any successful action whose type is not the schema action name is parsed as list
				// data. This includes every action when the map has no schema key.
				if(!actions.containsKey(ACTIONSCHEMA)||!actions.get(ACTIONSCHEMA).equals(actionType)){
					try {
						WAResStructVO structVO = resVO.responseList.get(0);
						Map<String, Map> data = (Map<String, Map>) structVO.returnValue.get(0);
						// rra is created before the keys are checked. So when both majorlist and
						// partslist are present, or neither is, an empty MajorObjectList still
						// becomes formlistdata.
						rra = new MajorObjectList();
						Map dataM = data.get("majorlist");
						// A response with only partslist yields a NoMajorList, and a response with
						// only majorlist fills the MajorObjectList.
						if(dataM==null&&data.get("partslist")!=null)
						{
							dataM=data.get("partslist");
							nrra = new NoMajorList();
							nrra.setAttributes(dataM);
						}
						else
							if(dataM!=null&&data.get("partslist")==null){
							rra.setAttributes(dataM);
						}
					} catch (Exception e) {
						partExceptionvo.getMessageList().add(actionType + " ");
						e.printStackTrace();
					}
				}else
					try {
						WAResStructVO structVO = resVO.responseList.get(0);
						Map<String, Map> data = (Map<String, Map>) structVO.returnValue.get(0);
						shclist = new SchemeList();
						Map dataM = data.get("schemelist");
						shclist.setAttributes(dataM);
					} catch (Exception e) {
						partExceptionvo.getMessageList().add(actionType + " ");
						e.printStackTrace();
					}
			} else {
				String errorDesc = null;
				// An empty desc falls back to the action type plus the noDataReturn string
				// resource.
				if (resVO != null && resVO.desc.length()!=0) {
					errorDesc = resVO.desc;
				}
				else
					errorDesc = actionType + context.getString(R.string.noDataReturn);
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}
		}
		if (rra != null)
			dataMap.put("formlistdata", rra);
		if (shclist != null)
			dataMap.put("schemelist", shclist);
		// This is put after rra, so a parts list replaces a major list under the same formlistdata
		// key.
		if (nrra != null)
			dataMap.put("formlistdata", nrra);
		// The success and error messages are independent, so one action succeeding and another
		// failing posts two messages that share one dataMap. For example, a list success sends OK
		// (or 11), then a failed schema action sends FLAG_PART_ACTION_FAILED. A scheme list alone,
		// with no list data and no errors, posts nothing.
		if (dataMap.size() > 0&&dataMap.get("formlistdata")!=null) {
			if(isneedstore)
				handler.sendMessage(makeMessage(OK, dataMap));
			else
				handler.sendMessage(makeMessage(11, dataMap));
			}
		
		if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			dataMap.put("flagexception", flagpartExceptionvo);
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		} else if (partExceptionvo.getMessageList().size() != 0) {
			dataMap.put("exception", partExceptionvo);
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
		}
	}

	@Override
	public void onRequestFailed(int code) {
		// Transport failures post what -10 with the failure code in arg1 and no data.
		Message msg = makeMessage(-10, null);

		msg.arg1 = code;

		handler.sendMessage(msg);
	}
	
	/**
	 * These getters expose the message codes so handlers can compare a message's what value
	 * without hard-coding the numbers.
	 */
	public static int getMsgChannelFailed() {
		return MSG_CHANNEL_FAILED;
	}

	public int getOK() {
		return OK;
	}

	public int getPART_ACTION_FAILED() {
		return PART_ACTION_FAILED;
	}

	public int getFLAG_PART_ACTION_FAILED() {
		return FLAG_PART_ACTION_FAILED;
	}
	
	/**
	 * Builds the funinfo item used by every request method, turning each null field into an empty
	 * string. funInfo itself must already be set by the six-argument constructor.
	 */
	protected WAParValueVO getFunParam()
	{
		WAParValueVO paramVO = new WAParValueVO();
		paramVO.addField("orgid", funInfo.getOrgid()==null?"":funInfo.getOrgid());
		paramVO.addField("funcode", funInfo.getFuncode()==null?"":funInfo.getFuncode());
		paramVO.addField("bnstype", funInfo.getBnstype()==null?"":funInfo.getBnstype());
		paramVO.addField("winid", funInfo.getWinid()==null?"":funInfo.getWinid());
		return paramVO;
	}
	
}
