/*
 * Builds one "saveChannelData" action under component WA00038 from the form's save data, client
 * id, GPS position, optional channel location and the edit id, then turns the reply into a Handler
 * message. request() stores the built request on the calling activity before sending, so the
 * context must be a NewOrEditChannelApplyFromActivity. onRequested walks every action response,
 * keeping the parsed save result, and posts OK, NEED_COMFIRM, FLAG_PART_ACTION_FAILED or
 * PART_ACTION_FAILED. onRequestFailed posts what -10 with the failure code in arg1.
 */
package wa.android.nc631.channel.ehp.provider;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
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
import wa.android.libs.commonform.data.CFSaveDataVO;
import wa.android.libs.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.libs.commonform.data.SaveCFVOSuc;
import wa.android.libs.commonform.dataprovider.WAVORequester;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.channel.ehp.activity.NewOrEditChannelApplyFromActivity;

/**
 * 渠道数据保存请求
 * 新增与修改使用同一个url，通过submittype区分
 */
public class ChannelApplyFromSaveDataRequester extends WAVORequester {
	
	/**
	 * OK is posted with a map holding the parsed SaveCFVOSuc under "saveformdata".
	 */
	public static final int OK = 2;
	public static final int PART_ACTION_FAILED = 4;
	public static final int FLAG_PART_ACTION_FAILED = 8;
	public static final int MSG_CHANNEL_FAILED = -1;
	/**
	 * Posted with the server's desc as obj when an action returns flag 2.
	 */
	public static final int NEED_COMFIRM = 102;

	public ChannelApplyFromSaveDataRequester(BaseActivity context, Handler handler) {
		super(context, handler, 100);

	}

	/**
	 * 请求
	 * @param funInfoVO 功能信息
	 * @param mainid 该值非空代表修改
	 */
	public void request(String clientid, FunInfoVO funInfoVO, String mainid,String ordertype, GpsInfoVO gpsInfo , CFSaveDataVO saveData,GpsInfoVO gpsInfoVO) {

		WARequestVO request = new WARequestVO(this);
		WAReqActionVO action = WAReqActionVO.createCommonActionVO("saveChannelData");
		// onRequested reads the actions back under the same component id, so the two must stay
		// equal.
		request.addWAActionVO("WA00038", action);

		// saveData, gpsInfo and funInfoVO are dereferenced without checks and must be non-null;
		// only gpsInfoVO may be null.
		WAParameterExt saveCFList = saveData.toSaveCFList();
		action.addPar(saveCFList);
		action.addPar("clientid", clientid);
		action.addPar(gpsInfo.getParams("gpslocation"));//gps定位信息
		//渠道位置信息
		if(gpsInfoVO != null){
			WAParValueList paramListVO = new WAParValueList();
			// The list holds the single location, so the loop runs once and produces a one-row
			// group.
			List<GpsInfoVO> funInfoVOs = new ArrayList<GpsInfoVO>();
			funInfoVOs.add(gpsInfoVO);
			for (int i = 0; i < funInfoVOs.size(); i++) {
			WAParValueVO paramVO = new WAParValueVO();
			// Null coordinates and address become empty strings, so all four keys are always
			// present in the row.
			paramVO.addField("jlongitude",funInfoVOs.get(i).getJlongitude() == null?"":funInfoVOs.get(i).getJlongitude());
			paramVO.addField("wlatitude",funInfoVOs.get(i).getWlatitude() == null?"":funInfoVOs.get(i).getWlatitude());
			paramVO.addField("helevation",funInfoVOs.get(i).getHelevation() == null?"":funInfoVOs.get(i).getHelevation());
			paramVO.addField("address",funInfoVOs.get(i).getAddress() == null?"":funInfoVOs.get(i).getAddress());
			paramListVO.addItem(paramVO);
			}
			WAParameterExt waParameterExt = WAParameterExt.newWAParameterGroup("channellocation",paramListVO);
			action.addPar(waParameterExt);
			}
		// mainid is sent even when empty; only submittype tells the server whether this is a new
		// record.
		action.addPar("mainid", mainid);
		
		// A null or empty mainid means a new record (submittype "1"); any other value means an
		// edit ("2").
		if (TextUtils.isEmpty(mainid)) {
			action.addPar("submittype", "1");
		} else {
			action.addPar("submittype", "2");
		}
		action.addPar("objecttype", ordertype);
		action.addPar(funInfoVO.getParams("mainfuninfo"));

		((NewOrEditChannelApplyFromActivity)context).setWaRequestVO(request);

		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, request);

	}


	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00038").actionList;
		Map dataMap = new HashMap();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();//抛出业务异常

		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();//抛出业务异常
		// Holds the last successfully parsed result; a later successful action overwrites an
		// earlier one.
		SaveCFVOSuc rra = null;

		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			if (resVO != null && resVO.flag == 0) {
				try {
					// The save result is the "saveformdata" map inside the first return value of
					// the first response struct.
					WAResStructVO structVO = resVO.responseList.get(0);
					Map<String, Map> data = (Map) structVO.returnValue.get(0);
					rra = new SaveCFVOSuc();
					rra.setAttributes(data.get("saveformdata"));
				} catch (Exception e) {
					// A parse failure records only the action type and a space.
					partExceptionvo.getMessageList().add(actionType + " ");
					e.printStackTrace();
				}

			} else if (resVO != null && resVO.flag < 0) {
				// Any negative flag stops the loop at once and reports through onRequestFailed
				// with code 4, dropping results gathered so far.
				onRequestFailed(PART_ACTION_FAILED);
				return;
			} else if (resVO != null && resVO.flag == 2) {
				// Sent immediately and the loop continues, so a later summary message may follow.
				handler.sendMessage(handler.obtainMessage(NEED_COMFIRM, resVO.desc));
			} else {
				String errorDesc = null;
				if (resVO != null) {
					errorDesc = resVO.desc;
				} else {
					// With no response at all, the message is the action type followed by the
					// noDataReturn text.
					errorDesc = actionType + context.getResources().getString(R.string.noDataReturn);
				}
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}
		}

		if (rra != null) {
			dataMap.put("saveformdata", rra);
		}
		
		// Success wins over server errors, which win over parse errors; if nothing was collected,
		// as when only flag 2 came back, no summary is posted.
		if (dataMap.size() != 0) {
			handler.sendMessage(makeMessage(OK, dataMap));
		} else if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			dataMap.put("flagexception", flagpartExceptionvo);
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		} else if (partExceptionvo.getMessageList().size() != 0) {
			dataMap.put("exception", partExceptionvo);
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
		}

	}


	@Override
	public void onRequestFailed(int i) {
		Message msg = makeMessage(-10, null);
		// arg1 carries the failure code, for example 4 when a negative flag is seen in
		// onRequested.
		msg.arg1 = i;
		handler.sendMessage(msg);

	}

}
