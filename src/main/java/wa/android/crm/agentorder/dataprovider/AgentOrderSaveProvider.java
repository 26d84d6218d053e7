package wa.android.crm.agentorder.dataprovider;

import android.os.Handler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAParameterExt;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.crm.agentorder.data.PrerequisiteVO;
import wa.android.libs.commonform.data.CFSaveDataVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.libs.commonform.dataprovider.WAVORequester;

/**
 * Saves an agent order: WA00043 saveOrder {cfsavedata, orgid, clientid, createtype, ordertype,
 * prerequisite [{itemkey, itemvalue}], gpslocation} → {saveformdata:{id, visitid}}. Posts 2 with
 * "id" and "visitid", 8 with "desc", -10 on a network failure.
 */
public class AgentOrderSaveProvider extends WAVORequester {

	public AgentOrderSaveProvider(BaseActivity context, Handler handler) {
		super(context, handler, 100);
	}

	public void save(CFSaveDataVO data, String orgid, String clientid, String createtype, String ordertype,
			List<PrerequisiteVO> prerequisites, GpsInfoVO gps) {
		WAReqActionVO action = WAReqActionVO.createCommonActionVO("saveOrder");
		action.addPar(data.toSaveCFList());
		action.addPar("orgid", orgid == null ? "" : orgid);
		action.addPar("clientid", clientid);
		action.addPar("createtype", createtype);
		action.addPar("ordertype", ordertype);
		action.addPar(WAParameterExt.newWAParameterGroup("prerequisite", PrerequisiteVO.getParamsList(prerequisites)));
		action.addPar(gps.getParams("gpslocation"));
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, "WA00043", action, this);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onRequested(WARequestVO vo) {
		Map<String, String> result = new HashMap<String, String>();
		for (WAReqActionVO action : vo.getReqComponentVO("WA00043").actionList) {
			WAResActionVO resVO = action.resActionVO;
			try {
				if (resVO != null && resVO.flag == 0) {
					Map saved = (Map) ((Map) resVO.responseList.get(0).returnValue.get(0)).get("saveformdata");
					result.put("id", (String) saved.get("id"));
					result.put("visitid", (String) saved.get("visitid"));
					handler.sendMessage(makeMessage(2, result));
					return;
				}
				result.put("desc", resVO == null ? "" : resVO.desc);
			} catch (Exception e) {
				e.printStackTrace();
				result.put("desc", "数据解析错误");
			}
		}
		handler.sendMessage(makeMessage(8, result));
	}
}
