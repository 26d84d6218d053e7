/*
 * Sends a saveOrder action for component WA00043 to the saved server's servlet. The answer is
 * handled by the inherited CFSaveDataProvider code, because this object is passed as the callback.
 */
package wa.android.crm.agentorder.dataprovider;

import android.os.Handler;

import java.util.List;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAParameterExt;
import wa.android.common.network.WAReqActionVO;
import wa.android.constants.CommonServers;
import wa.android.crm.agentorder.data.PrerequisiteVO;
import wa.android.libs.commonform.data.CFSaveDataVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.nc631.commonform.dataprovider.CFSaveDataProvider;

/**
 * Saves an agent order: WA00043 saveOrder {cfsavedata, orgid, clientid, createtype, ordertype,
 * prerequisite [{itemkey, itemvalue}], gpslocation} → {saveformdata:{id, visitid}}; the answer is
 * read as CFSaveDataProvider reads it (2 with "id" and "visitid", 8 with "desc", -10).
 */
public class AgentOrderSaveProvider extends CFSaveDataProvider {

	public AgentOrderSaveProvider(BaseActivity context, Handler handler) {
		super(context, handler);
		// Every request from this provider names component WA00043.
		componentId = "WA00043";
	}

	public void save(CFSaveDataVO data, String orgid, String clientid, String createtype, String ordertype,
			List<PrerequisiteVO> prerequisites, GpsInfoVO gps) {
		WAReqActionVO action = WAReqActionVO.createCommonActionVO("saveOrder");
		action.addPar(data.toSaveCFList());
		// A null org id is sent as ""; the other text values are sent as given.
		action.addPar("orgid", orgid == null ? "" : orgid);
		action.addPar("clientid", clientid);
		action.addPar("createtype", createtype);
		action.addPar("ordertype", ordertype);
		// A null prerequisite list becomes an empty group rather than being left out.
		action.addPar(WAParameterExt.newWAParameterGroup("prerequisite", PrerequisiteVO.getParamsList(prerequisites)));
		// gps must not be null.
		action.addPar(gps.getParams("gpslocation"));
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, componentId, action, this);
	}
}
