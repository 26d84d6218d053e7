/*
 * Builds a formula-submission request action, sends it through the inherited request() with this
 * object as the callback, and turns the reply into a Handler message. Either submitFomula overload
 * builds the action from actionType and sends it under compomentId. The two-argument-id
 * constructor is the one that sets compomentId. onRequested pulls a "computelist" map out of the
 * reply, and onRequestFailed passes the failure code on in arg1.
 */
package wa.android.libs.commonform.dataprovider;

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
import wa.android.libs.commonform.data.ResComputeList;
import wa.android.libs.commonform.data.SubmitFomulaVO;

public class SubmitFomulaProvider extends WAVORequester {

	public static final int MSG_CHANNEL_FAILED=-1;
 
	/**
	 * Action name sent with each request: "submitFomula" by default, or the caller's value from
	 * the second constructor.
	 */
	private String actionType; 
	
	/**
	 * Keeps the caller's message id, fixes the action to "submitFomula" and leaves compomentId as
	 * the superclass has it.
	 */
	public SubmitFomulaProvider(BaseActivity content, Handler handler, int msgId ) {
		super(content, handler , msgId);
		actionType = "submitFomula";
	}

	/**
	 * Message id is fixed at 100. The default action name set first is at once replaced by
	 * actiontype.
	 */
	public SubmitFomulaProvider(BaseActivity content, String mcompomentId, Handler handler, String actiontype) {
		super(content, handler, 100);

		actionType = "submitFomula";
		
		actionType = actiontype;
		compomentId = mcompomentId;
	}

	/** 提交公式 */
	public  void submitFomula(String objectType,String id ,FunInfoVO funInfo,List<SubmitFomulaVO> submitfomulalist,boolean isdelete ) {

		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(actionType);

		WAParValueVO paramVO = new WAParValueVO();
		
		// Components whose id ends in "WA00043" get the action renamed to "submitOrderFomula" and
		// send only orgid as a plain parameter. All others send a "funinfo" group whose five
		// fields have null turned into "".
		if(compomentId.endsWith("WA00043")){
			actionVO.setActiontype("submitOrderFomula");
			actionVO.addPar("orgid", funInfo.getOrgid()==null?"":funInfo.getOrgid());
		}else{
			paramVO.addField("orgid", funInfo.getOrgid()==null?"":funInfo.getOrgid());
			paramVO.addField("funcode", funInfo.getFuncode()==null?"":funInfo.getFuncode());
			paramVO.addField("bnstype", funInfo.getBnstype()==null?"":funInfo.getBnstype());
			paramVO.addField("subbnstype", funInfo.getSubbnstype()==null?"":funInfo.getSubbnstype());
			paramVO.addField("winid", funInfo.getWinid()==null?"":funInfo.getWinid());

			// The group wraps a list holding just this one field set.
			WAParValueList paramListVO = new WAParValueList();
			paramListVO.addItem(paramVO);

			WAParameterExt waParameterExt = WAParameterExt.newWAParameterGroup( "funinfo" , paramListVO);
			actionVO.addPar(waParameterExt);
		}
		
		// A numeric objectType maps 7 to "ServiceOrder" and 4 to "Bnsopportunity"; any other
		// number adds no type. A non-numeric value such as "abc" throws NumberFormatException, and
		// the catch sends the raw string as the type instead.
		try {
			switch(Integer.valueOf(objectType)){
				//工单
				case 7:
					actionVO.addPar("type", "ServiceOrder");
					break;	
				//销售机会
				case 4:
					actionVO.addPar("type", "Bnsopportunity");
					break;	
			}
		} catch (Exception e) {
			e.printStackTrace();
			actionVO.addPar("type", objectType);
		}
		
		WAParValueList fomulaParamListVO = new WAParValueList();
		WAParValueVO fomulaParamVO;
		for (SubmitFomulaVO submitFomulaVO : submitfomulalist) {
			// Deletion is marked on the caller's own list items before each is converted, so the
			// change stays on those objects.
			if(isdelete)
				submitFomulaVO.setAction("del");//如果是删除
			fomulaParamVO = submitFomulaVO.toParam();
			
			fomulaParamListVO.addItem(fomulaParamVO);
		}
		WAParameterExt fomulaExt = WAParameterExt.newWAParameterGroup("submitfomula", fomulaParamListVO);
	
		actionVO.addPar(fomulaExt);//submitfomula
		actionVO.addPar("id", id);
		// The full URL is the server address plus the servlet path, and passing this routes the
		// outcome to onRequested or onRequestFailed.
		request(CommonServers.getServerAddress(context)+CommonServers.SERVER_SERVLET_WA, compomentId, actionVO, this);//启动线程
	}

	/**返回结果包装*/
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void onRequested(WARequestVO vo) {
		// Each action of this component is checked in turn. If several succeed, the last one's
		// computelist is kept.
		List<WAReqActionVO> listAction = vo.getReqComponentVO(compomentId).actionList;
		Map dataMap = new HashMap();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		ResComputeList resComputeList = null;
		
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			// A non-null reply with flag 0 counts as success. If parsing its first return value
			// fails, the action type is recorded as a partial failure.
			if (resVO != null && resVO.flag == 0) {
				Map<String, Map> data;
				try {
					WAResStructVO structVO = resVO.responseList.get(0);
					data = (Map) structVO.returnValue.get(0);
					resComputeList = new ResComputeList();
					resComputeList.setAttributes(data.get("computelist"));
				} catch (Exception e) {
					partExceptionvo.getMessageList().add(actionType+ " ");
					e.printStackTrace();
				}
			} else {
				String errorDesc;
				if(resVO != null){
					errorDesc=resVO.desc;
				}else {
					// With no reply at all, the message is the action type followed by the
					// localized no-data text.
					errorDesc=actionType+context.getString(R.string.noDataReturn);
				}
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}
		}

		if (resComputeList != null) {
			dataMap.put("resComputeList", resComputeList);
		}

		// dataMap can only hold resComputeList at this point, so size 1 means a parse succeeded.
		// Success wins over flag errors, which win over parse errors. With none of these, for
		// example an empty action list, no message is sent.
		if (dataMap.size() == 1)
		{
			handler.sendMessage(makeMessage(OK, dataMap));//返回线程执行结果
		}
		else if(flagpartExceptionvo.getFlagmessageList().size()!=0){
			dataMap.put("flagexception", flagpartExceptionvo);
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));//返回线程执行结果
		}
		else if(partExceptionvo.getMessageList().size()!=0){
			dataMap.put("exception", partExceptionvo);
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));//返回线程执行结果
		}
	}
	
	@Override
	public void onRequestFailed(int code) {
		// Transport failures use what -10 as the message, with the code carried in arg1.
		Message msg = makeMessage(-10, null);
		msg.arg1 = code;
		handler.sendMessage(msg);
	}

	/**
	 * These codes arrive in the Handler as the message's what for each outcome of onRequested.
	 */
	public final int OK = 7;

	public final int PART_ACTION_FAILED = 11;

	/** 处理标识异常的情况 */	public final int FLAG_PART_ACTION_FAILED = 8;

	/**
	 * Unlike the first overload, this one always sends the funinfo group and adds no type
	 * parameter. It converts each formula with toParam1 using the extra paramVO1, and a null
	 * objectid is sent as "".
	 */
	public void submitFomula(String objectid, FunInfoVO funInfo, List<SubmitFomulaVO> submitfomulalist,WAParValueVO paramVO1) {
		
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(actionType);

		WAParValueVO paramVO = new WAParValueVO();
		paramVO.addField("orgid", funInfo.getOrgid()==null?"":funInfo.getOrgid());
		paramVO.addField("funcode", funInfo.getFuncode()==null?"":funInfo.getFuncode());
		paramVO.addField("bnstype", funInfo.getBnstype()==null?"":funInfo.getBnstype());
		paramVO.addField("subbnstype", funInfo.getSubbnstype()==null?"":funInfo.getSubbnstype());
		paramVO.addField("winid", funInfo.getWinid()==null?"":funInfo.getWinid());

		WAParValueList paramListVO = new WAParValueList();
		paramListVO.addItem(paramVO);

		WAParameterExt waParameterExt = WAParameterExt.newWAParameterGroup( "funinfo" , paramListVO);
		actionVO.addPar(waParameterExt);


		WAParValueList fomulaParamListVO = new WAParValueList();
		WAParValueVO fomulaParamVO;
		for (SubmitFomulaVO submitFomulaVO : submitfomulalist) {
			fomulaParamVO = submitFomulaVO.toParam1(paramVO1);
			fomulaParamListVO.addItem(fomulaParamVO);
		}
		WAParameterExt fomulaExt = WAParameterExt.newWAParameterGroup("submitfomula", fomulaParamListVO);
		actionVO.addPar(fomulaExt);//submitfomula
		actionVO.addPar("id", objectid==null?"":objectid);
		request(CommonServers.getServerAddress(context)+CommonServers.SERVER_SERVLET_WA, compomentId, actionVO, this);//启动线程
	}

}
