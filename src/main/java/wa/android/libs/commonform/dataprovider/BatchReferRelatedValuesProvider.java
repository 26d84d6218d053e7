/*
 * Requests the values of the fields that depend on one refer field's chosen key and posts the
 * outcome to the handler. getRelatedValues stores the position, builds a one-row refertoitemlist
 * group plus relatedpathlist, and sends the request. onRequested reads that stored position later,
 * so a second call made before the reply arrives replaces it. Errors are gathered in two
 * ExceptionEncapsulationVO objects and are reported only when no action succeeded.
 */
package wa.android.libs.commonform.dataprovider;

import android.os.Handler;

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
import wa.android.constants.CommonServers;
import wa.android.libs.commonform.R;
import wa.android.libs.commonform.data.ExceptionEncapsulationVO;

/**
 * After a refer choice, asks for the values of the fields that follow from it:
 * refertoitemlist [{itemkey, pkvalue}] and relatedpathlist [itemkey...] → {batchrelatedvalue:{relatevaluelist:
 * [{itemkey, realvalue, showvalue}]}}. Posts 0 with "relatevaluelist" and "position", or 5/4.
 */
public class BatchReferRelatedValuesProvider extends WAVORequester {
	private String actionType;
	private String position;

	public BatchReferRelatedValuesProvider(BaseActivity context, Handler handler, String compomentId, String actionType) {
		super(context, handler, 100);
		this.compomentId = compomentId;
		this.actionType = actionType;
	}

	public void getRelatedValues(String itemkey, String pkvalue, List<String> relatedpathlist, String position) {
		this.position = position;
		WAReqActionVO action = WAReqActionVO.createCommonActionVO(actionType);
		WAParValueVO item = new WAParValueVO();
		item.addField("itemkey", itemkey);
		item.addField("pkvalue", pkvalue == null ? "" : pkvalue);
		WAParValueList items = new WAParValueList();
		items.addItem(item);
		action.addPar(WAParameterExt.newWAParameterGroup("refertoitemlist", items));
		// A null path list is sent as an empty list.
		action.addPar("relatedpathlist", relatedpathlist == null ? new java.util.ArrayList<String>() : relatedpathlist);
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, compomentId, action, this);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void onRequested(WARequestVO vo) {
		Map dataMap = new HashMap();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		for (WAReqActionVO action : vo.getReqComponentVO(compomentId).actionList) {
			WAResActionVO resVO = action.resActionVO;
			// A null reply or a nonzero flag records the server's desc, or else the action type
			// followed by the noDataReturn text, and then skips parsing.
			if (resVO == null || resVO.flag != 0) {
				flagpartExceptionvo.getFlagmessageList().add(resVO != null && resVO.desc != null && resVO.desc.length() > 0
						? resVO.desc : action.getActiontype() + context.getString(R.string.noDataReturn));
				continue;
			}
			try {
				Map data = (Map) resVO.responseList.get(0).returnValue.get(0);
				Map batch = (Map) data.get("batchrelatedvalue");
				dataMap.put("relatevaluelist", batch.get("relatevaluelist"));
				dataMap.put("position", position);
			} catch (Exception e) {
				// A parse failure, such as a missing "batchrelatedvalue" map, records only the
				// action type followed by a space.
				partExceptionvo.getMessageList().add(action.getActiontype() + " ");
				e.printStackTrace();
			}
		}
		// Success outranks flag errors, and flag errors outrank parse errors. If the action list
		// was empty, nothing is recorded and no message is posted.
		if (dataMap.containsKey("relatevaluelist")) {
			handler.sendMessage(makeMessage(0, dataMap));
		} else if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			dataMap.put("flagexception", flagpartExceptionvo);
			handler.sendMessage(makeMessage(5, dataMap));
		} else if (partExceptionvo.getMessageList().size() != 0) {
			dataMap.put("exception", partExceptionvo);
			handler.sendMessage(makeMessage(4, dataMap));
		}
	}
}
