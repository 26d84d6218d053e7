/*
 * Fetches one page of common form objects for the list screen. Each request carries the caller's
 * visit and work item ids in a paramitemlist, along with the inherited funinfo group.
 */
package wa.android.nc631.newcommonform.dataprovider;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;
import wa.android.common.network.WAParameterExt;
import wa.android.common.network.WAReqActionVO;
import wa.android.constants.CommonServers;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.libs.viewcf.provider.ObjectListProvider;

/**
 * 通用表单
 */
public class NewCommonformListProvider extends ObjectListProvider {

	/**
	 * The constructor overwrites these empty defaults with whatever it is given, including null.
	 */
	private String workitemid = "";
	private String visitid = "";

	public NewCommonformListProvider(BaseActivity content, Handler handler,
			String component, FunInfoVO funInfo, Map<String, String> map,
			boolean ismain, String visitid, String workitemid) {
		super(content, handler, component, funInfo, map, ismain);
		this.workitemid = workitemid;
		this.visitid = visitid;
	}

	@Override
	public void getObjectList(String Condition, String Queryid,
			String startCount) {
		WAReqActionVO locationReqAction = WAReqActionVO
				.createCommonActionVO(actions.get("list"));
		// Pages are always 25 rows. startCount selects the first row, so a second page would pass
		// the count of rows already loaded.
		locationReqAction.addPar("count", "25");
		locationReqAction.addPar("startline", startCount);

		WAParValueVO paramVO = getFunParam();
		WAParValueList paramListVO = new WAParValueList();
		paramListVO.addItem(paramVO);
		WAParameterExt classExt = WAParameterExt.newWAParameterGroup("funinfo",
				paramListVO);
		locationReqAction.addPar(classExt);
		
		// The two ids are sent as a named list of id/value pairs, not as plain parameters.
		List<ParamItem> paramitemlist=new ArrayList<ParamItem>();
		ParamItem item2=new ParamItem();
		item2.setId("visitid");
		item2.setValue(visitid);
		paramitemlist.add(item2);
		
		ParamItem item3=new ParamItem();
		item3.setId("workitemid");
		item3.setValue(workitemid);
		paramitemlist.add(item3);
		
		WAParameterExt listParams = ParamItem.getListParams("paramitemlist", paramitemlist);
		locationReqAction.addPar(listParams);

		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, componentid,
				locationReqAction, this);

	}

}
