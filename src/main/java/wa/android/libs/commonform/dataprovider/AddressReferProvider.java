/*
 * Sends one request for the places under a parent and posts the outcome to the handler.
 * getLowerLevel builds the action, request sends it with this object as the listener, and
 * onRequested reads the reply. The action type and component id come from the constructor, so any
 * action with this reply shape can use the class.
 */
package wa.android.libs.commonform.dataprovider;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.libs.commonform.R;

/**
 * Asks for the places one level below a place ("" = the top level):
 * {parentid} → {addressreferto:{address:[{id, name, haslower "Y"/"N"}]}}. Posts 0 with
 * "address" (the list) or 5 with "desc".
 */
public class AddressReferProvider extends WAVORequester {
	private String actionType;

	public AddressReferProvider(BaseActivity context, Handler handler, String compomentId, String actionType) {
		super(context, handler, 100);
		this.compomentId = compomentId;
		this.actionType = actionType;
	}

	public void getLowerLevel(String parentid) {
		WAReqActionVO action = WAReqActionVO.createCommonActionVO(actionType);
		// A null parent is sent as "", which asks for the top level.
		action.addPar("parentid", parentid == null ? "" : parentid);
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, compomentId, action, this);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void onRequested(WARequestVO vo) {
		Map dataMap = new HashMap();
		for (WAReqActionVO action : vo.getReqComponentVO(compomentId).actionList) {
			WAResActionVO resVO = action.resActionVO;
			try {
				// A null reply or a nonzero flag takes the error path, which uses the server's
				// desc when it is non-empty and otherwise the noDataReturn text.
				if (resVO != null && resVO.flag == 0) {
					Map data = (Map) resVO.responseList.get(0).returnValue.get(0);
					dataMap.put("address", ((Map) data.get("addressreferto")).get("address"));
				} else {
					dataMap.put("desc", resVO != null && resVO.desc != null && resVO.desc.length() > 0 ? resVO.desc
							: context.getString(R.string.noDataReturn));
				}
			} catch (Exception e) {
				e.printStackTrace();
				dataMap.put("desc", context.getString(R.string.noDataReturn));
			}
		}
		// The code depends only on whether "address" was stored, so any success outweighs errors
		// from other actions. A later success overwrites an earlier list.
		handler.sendMessage(makeMessage(dataMap.containsKey("address") ? 0 : 5, dataMap));
	}
}
