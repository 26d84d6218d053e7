package wa.android.nc631.commonform.dataprovider;

import android.os.Handler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.libs.commonform.data.CFSaveDataVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.nc631.datarequester.WAVORequester;

/**
 * Saves a work item's form: WA00038 saveCFData {cfsavedata, functioncode, pkdoc, winid,
 * eventid, visitid, workitemid, clientid, gpslocation} → {saveformdata:{id, visitid}}. Posts 2
 * with "id" and "visitid", 8 with "desc", -10 on a network failure. Other saves with the same
 * answer (AgentOrderSaveProvider) set their componentId and read it here.
 */
public class CFSaveDataProvider extends WAVORequester {
	/** the component the save goes to; its answer is read from the same one */
	protected String componentId = "WA00038";

	public CFSaveDataProvider(BaseActivity context, Handler handler) {
		super(context, handler, 100);
	}

	public void save(CFSaveDataVO data, String functioncode, String pkdoc, String winid, String eventid, String visitid,
			String workitemid, String clientid, GpsInfoVO gps) {
		WAReqActionVO action = WAReqActionVO.createCommonActionVO("saveCFData");
		action.addPar(data.toSaveCFList());
		action.addPar("functioncode", functioncode);
		action.addPar("pkdoc", pkdoc);
		action.addPar("winid", winid);
		action.addPar("eventid", eventid);
		action.addPar("visitid", visitid);
		action.addPar("workitemid", workitemid);
		action.addPar("clientid", clientid);
		action.addPar(gps.getParams("gpslocation"));
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, componentId, action, this);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onRequested(WARequestVO vo) {
		Map<String, String> result = new HashMap<String, String>();
		List<WAReqActionVO> actions = vo.getReqComponentVO(componentId).actionList;
		for (WAReqActionVO action : actions) {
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
