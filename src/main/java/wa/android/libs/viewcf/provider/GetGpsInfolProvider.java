/*
 * Requests a location for a record from the WA servlet and reports the result to the caller's
 * Handler. Either getGpsInfo overload packs one action, named by the constructor's action type,
 * under the constructor's component id, and hands it to the inherited request call. The requester
 * then calls back onRequested with the answered request, or onRequestFailed with a code.
 * onRequested turns the answer into a Location or into collected error text, and posts at most one
 * message whose what value tells which case happened.
 */
package wa.android.libs.viewcf.provider;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Iterator;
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
import wa.android.libs.commonform.data.Location;
import wa.android.libs.commonform.dataprovider.WAVORequester;

public class GetGpsInfolProvider extends WAVORequester
{
	public static final int MSG_CHANNEL_FAILED = -1;
	
	/**
	 * These are the message codes onRequested passes to makeMessage: OK carries the Location,
	 * FLAG_PART_ACTION_FAILED carries the server-reported errors, and PART_ACTION_FAILED carries
	 * the parse errors.
	 */
	public final int OK = 15;
	public final int PART_ACTION_FAILED = 4;
	public final int FLAG_PART_ACTION_FAILED = 5;
	
	/**
	 * The only constructor replaces both defaults, even with null, so these initial values never
	 * reach a request.
	 */
	private String compomentid = "WA00041";
	private String actiontype = "getActionLocation";
	
	public GetGpsInfolProvider(BaseActivity con,Handler handler,String componamentid,String actiontype)
	{
		super(con, handler, 100);
		this.compomentid = componamentid;
		this.actiontype = actiontype;
	}
	
	/**
	 * Sends one action carrying the record id and a funinfo group with one item per FunInfoVO
	 * (orgid, funcode, bnstype, winid), so an empty list sends an empty group. Null getter values
	 * are passed on as they are, whereas ObjectListProvider.getFunParam swaps them for empty
	 * strings.
	 */
	public void getGpsInfo(String id,List<FunInfoVO> list){
		
		WARequestVO requestvo = new WARequestVO(this);
		WAReqActionVO action1 = WAReqActionVO.createCommonActionVO(actiontype);
		WAParValueList assistantList = new WAParValueList();
		for (Iterator<FunInfoVO> iterator = list.iterator(); iterator.hasNext();) {
			FunInfoVO fun = iterator.next();
			WAParValueVO taskdetail = new WAParValueVO();
			taskdetail.addField("orgid", fun.getOrgid());
			taskdetail.addField("funcode", fun.getFuncode());
			taskdetail.addField("bnstype", fun.getBnstype());
			taskdetail.addField("winid", fun.getWinid());
			assistantList.addItem(taskdetail);
		}
		WAParameterExt objDetailExt = WAParameterExt.newWAParameterGroup("funinfo", assistantList);
		action1.addPar(objDetailExt);
		action1.addPar("id", id);
		// The action is filed under compomentid, the same key that onRequested reads back with
		// getReqComponentVO.
		requestvo.addWAActionVO(compomentid, action1);
		request(CommonServers.getServerAddress(context)+CommonServers.SERVER_SERVLET_WA, requestvo);
	}
	
	/**
	 * 重载上面一个方法，额外传入 type 参数
	 */
	public void getGpsInfo(String id,List<FunInfoVO> list,String type){
		
		WARequestVO requestvo = new WARequestVO(this);
		WAReqActionVO action1 = WAReqActionVO.createCommonActionVO(actiontype);
		WAParValueList assistantList = new WAParValueList();
		for (Iterator<FunInfoVO> iterator = list.iterator(); iterator.hasNext();) {
			FunInfoVO fun = iterator.next();
			WAParValueVO taskdetail = new WAParValueVO();
			taskdetail.addField("orgid", fun.getOrgid());
			taskdetail.addField("funcode", fun.getFuncode());
			taskdetail.addField("bnstype", fun.getBnstype());
			taskdetail.addField("winid", fun.getWinid());
			assistantList.addItem(taskdetail);
		}
		WAParameterExt objDetailExt = WAParameterExt.newWAParameterGroup("funinfo", assistantList);
		action1.addPar(objDetailExt);
		action1.addPar("id", id);
		// This is the only difference from the two-argument form: type travels as its own
		// parameter beside id.
		action1.addPar("type", type);
		requestvo.addWAActionVO(compomentid, action1);
		request(CommonServers.getServerAddress(context)+CommonServers.SERVER_SERVLET_WA, requestvo);
	}
	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo.getReqComponentVO(compomentid).actionList;
		Map dataMap = new HashMap();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		Location location = null;
		// Only actions under compomentid are read. Flag 0 marks success; any other flag, or a
		// missing response, counts as a server-side failure.
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			if (resVO != null && resVO.flag == 0) {
				try {
					// The location map comes from the first return value of the first response
					// struct. A missing index, a wrong cast or an attribute error lands in the
					// catch, which records the action type with a trailing space.
					WAResStructVO structVO = resVO.responseList.get(0);
					Map<String, Map> data = (Map<String, Map>) structVO.returnValue.get(0);
					// The Location is assigned before setAttributes runs, so if setAttributes
					// throws, the new Location still reaches dataMap and OK is sent despite the
					// recorded error. When several actions succeed, the last one's Location is
					// kept.
					location = new Location();
					Map dataM = data.get("location");
					location.setAttributes(dataM);
				} catch (Exception e) {
					partExceptionvo.getMessageList().add(actionType + " ");
					e.printStackTrace();
				}
			} else {
				// Uses the server's desc when a response exists; otherwise it uses the action type
				// followed by the no_more_data string resource.
				String errorDesc = null;
				if (resVO != null) {
					errorDesc = resVO.desc;
				} else
					errorDesc = actionType + context.getString(R.string.no_more_data);
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}
		}
		if (location != null)
			dataMap.put("location", location);

		// The priority is fixed: a Location gives OK, otherwise server failures win over parse
		// failures, and with an empty action list no message is posted.
		if (dataMap.size() > 0 && dataMap.get("location") != null)
			handler.sendMessage(makeMessage(OK, dataMap));
		else if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			dataMap.put("flagexception", flagpartExceptionvo);
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		} else if (partExceptionvo.getMessageList().size() != 0) {
			dataMap.put("exception", partExceptionvo);
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
		}
	}

	@Override
	public void onRequestFailed(int code) {
		// Transport failures post what -10 with the failure code in arg1 and no data, apart from
		// the codes that onRequested uses.
		Message msg = makeMessage(-10, null);

		msg.arg1 = code;

		handler.sendMessage(msg);
	}

}
