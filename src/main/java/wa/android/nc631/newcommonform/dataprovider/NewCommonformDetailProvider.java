/*
 * Requests the detail of one common form object, or the deletion of an object, from the WA
 * servlet. Both requests go under the component id given to the constructor, and the responses are
 * turned into Handler messages. getCFDetail and delObject each build a single action. onRequested
 * walks that component's returned actions and wraps a detail reply in a ShowFormDataVO. It records
 * a delete as "delok", then sends messages whose code depends on what succeeded and what failed.
 */
package wa.android.nc631.newcommonform.dataprovider;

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
import wa.android.common.network.WAResStructVO;
import wa.android.constants.CommonServers;
import wa.android.libs.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.libs.commonform.data.ShowFormDataVO;
import wa.android.libs.viewcf.provider.CFDetailProvider;
import wa.android.module.nc631.yh.R;

public class NewCommonformDetailProvider extends CFDetailProvider {
	private String componentid;
	private FunInfoVO funInfo;

	public NewCommonformDetailProvider(BaseActivity context, Handler handler,
			String id, FunInfoVO incomplexvo) {
		super(context, handler, id, null, incomplexvo);
		this.funInfo = incomplexvo;
		// componentid names the component for both outgoing requests and the lookup in
		// onRequested, so they must stay equal.
		this.componentid = id;
	}

	public void getCFDetail(String mainid) {
		WARequestVO normalGet = new WARequestVO(this);
		WAReqActionVO locationReqAction = WAReqActionVO
				.createCommonActionVO("getCVFormObjectDetail");
		locationReqAction.addPar("id", mainid);
		// The object type is fixed to "CVForm". Only the id varies per call.
		locationReqAction.addPar("objecttype", "CVForm");

		WAParameterExt classExt = funInfo.getParams("funinfo");
		locationReqAction.addPar(classExt);

		normalGet.addWAActionVO(componentid, locationReqAction);
		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, normalGet);
	}

	/**
	 * Substitutes an empty string for any null funcode, bnstype or winid, so every field is always
	 * present in the group.
	 */
	private WAParValueVO getFunParam() {
		WAParValueVO paramVO = new WAParValueVO();
		paramVO.addField("funcode", funInfo.getFuncode() == null ? ""
				: funInfo.getFuncode());
		paramVO.addField("bnstype", funInfo.getBnstype() == null ? ""
				: funInfo.getBnstype());
		paramVO.addField("winid", funInfo.getWinid() == null ? "" : funInfo
				.getWinid());
		return paramVO;
	}

	/**
	 * Message codes sent to the handler. A successful delete uses the literal 6 instead of a named
	 * constant.
	 */
	public final int OK = 0;
	public final int PART_ACTION_FAILED = 4;
	public final int FLAG_PART_ACTION_FAILED = 5;

	/**
	 * The funInfo parameter hides the field of the same name, so the funinfo group here comes from
	 * the caller's argument.
	 */
	public void delObject(String clientid, String id, FunInfoVO funInfo,
			GpsInfoVO gpsInfo) {

		WAReqActionVO delobj = WAReqActionVO
				.createCommonActionVO("delCVFormObject");
		delobj.addPar("clientid", clientid);
		// A null id leaves the "id" parameter out entirely instead of sending it empty.
		if (id != null) {
			delobj.addPar("id", id);
		}

		// The GPS and funinfo groups are each one-row lists and are added only when their source
		// object is non-null.
		if (gpsInfo != null) {
			WAParValueVO wap = new WAParValueVO();
			wap.addField("jlongitude", gpsInfo.getJlongitude());
			wap.addField("helevation", gpsInfo.getHelevation());
			wap.addField("wlatitude", gpsInfo.getWlatitude());

			WAParValueList wpl = new WAParValueList();
			wpl.addItem(wap);

			WAParameterExt waxt = WAParameterExt.newWAParameterGroup(
					"gpslocation", wpl);
			delobj.addPar(waxt);
		}

		if (funInfo != null) {
			WAParValueVO wap = new WAParValueVO();
			wap.addField("funcode", funInfo.getFuncode());
			wap.addField("bnstype", funInfo.getBnstype());
			wap.addField("winid", funInfo.getWinid());
			// subbnstype is always sent empty.
			wap.addField("subbnstype", "");

			WAParValueList wpl = new WAParValueList();
			wpl.addItem(wap);

			WAParameterExt waxt = WAParameterExt.newWAParameterGroup("funinfo",
					wpl);
			delobj.addPar(waxt);
		}

		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, componentid, delobj, this);

	}

	@Override
	public void onRequested(WARequestVO vo) {

		List<WAReqActionVO> listAction = vo.getReqComponentVO(componentid).actionList;
		Map<String, Object> dataMap = new HashMap<String, Object>();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		ShowFormDataVO rra = null;
		
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			// A flag of 0 marks an action as successful. Any other flag, or a missing response,
			// goes to the flag-error list.
			if (resVO != null && resVO.flag == 0) {
				// Parse failures, such as an empty responseList or a wrong cast, are caught and
				// reported as a generic read-error message instead of crashing.
				try {
					if (action.getActiontype()
							.equals("getCVFormObjectDetail")) {
						WAResStructVO structVO = resVO.responseList.get(0);
						Map<String, Map> data = (Map<String, Map>) structVO.returnValue
								.get(0);
						rra = new ShowFormDataVO();
						Map<?, ?> dataM =data.get("objectdetail");
						rra.setAttributes(dataM);
						
					} else if(actionType.equals("delCVFormObject")){
						dataMap.put("delok", true);
					}
				} catch (Exception e) {
					partExceptionvo.getMessageList().add(
							context.getResources().getString(
									R.string.dataReadError));
					e.printStackTrace();
				}
			} else {
				// The server description is used when it is non-empty. Otherwise a "no data"
				// string is used.
				String errorDesc = resVO != null && resVO.desc
						.length() != 0 ? resVO.desc
						: context
								.getResources()
								.getString(
										wa.android.salesorder.R.string.nodata);
				flagpartExceptionvo.getFlagmessageList().add(
						errorDesc);
			}
		}
		if (rra != null) {
			dataMap.put("showformdata", rra);
		}
		// Each check needs the map to hold exactly one entry. If a detail and a delete both
		// succeeded, the size is 2, and neither OK nor 6 is sent.
		if (dataMap.size() == 1 && dataMap.containsKey("showformdata")) {
			handler.sendMessage(makeMessage(OK, dataMap));
		}
		if (dataMap.size() == 1 && dataMap.containsKey("delok")){
			handler.sendMessage(makeMessage(6, dataMap));
		}
		// Error messages are checked independently of the success messages above, so a success can
		// be followed by an error message. Flag errors take precedence over parse errors.
		if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			dataMap.put("flagexception", flagpartExceptionvo);
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		} else if (partExceptionvo.getMessageList().size() != 0) {
			dataMap.put("exception", partExceptionvo);
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
		}
	
	}

}
