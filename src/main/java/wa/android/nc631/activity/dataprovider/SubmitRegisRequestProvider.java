/*
 * Submits one check-in: the activity and row, price, remark, longitude and latitude, image info
 * list and person type. searchActivityApply sends these as one getSubmit_Regis_Person action under
 * component WA00038. For each reply action, onRequested posts 4 when flag is 0 and the return list
 * has a first element. It posts 55 when parsing throws, when the flag is not 0 or when no reply
 * came. onRequestFailed posts -10.
 */
package wa.android.nc631.activity.dataprovider;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.data.RegisItemVO;
import wa.android.nc631.datarequester.WAVORequester;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;
import wa.android.nc631.schedule.constants.ActionTypes;

public class SubmitRegisRequestProvider extends WAVORequester {
	private RegisItemVO regisitem = new RegisItemVO();
	private Map<String, String> dynamicMap = new HashMap<String, String>();

	public SubmitRegisRequestProvider(BaseActivity context, Handler handler,
			int requestCode) {
		super(context, handler, requestCode);
	}

	/**
	 * 提交签到信息
	 */
	public void searchActivityApply(String url, String activityid,
			String rowmun, String price, String remark, String lon,
			String lat, String iamgeinfo, String grpid, String usrid,String persontype) {
		WARequestVO waRequestVO = new WARequestVO(this);

		WAReqActionVO actionVO1 = WAReqActionVO
				.createCommonActionVO("getSubmit_Regis_Person");

		actionVO1.addPar("groupid", grpid);
		actionVO1.addPar("usrid", usrid);
		// The person type travels as "usertype", next to the group and user keys.
		actionVO1.addPar("usertype",persontype);
		actionVO1.addPar("id", activityid);
		actionVO1.addPar("rowno", rowmun);
		actionVO1.addPar("price", price);
		actionVO1.addPar("remark", remark);
		actionVO1.addPar("lon", lon);
		actionVO1.addPar("lat", lat);
		// The image info is sent as one string under "imageInfoList"; its format is left to the
		// caller.
		actionVO1.addPar("imageInfoList", iamgeinfo);

		waRequestVO.addWAActionVO("WA00038", actionVO1);
		request(url, waRequestVO);
	}

	public final static int FLAG_PART_ACTION_FAILED = 5;
	/** 网络交互成功，但action未执行成功 */
	public final static int PART_ACTION_FAILED = 4;
	public final static int MSG_CHANNEL_FAILED = -1;
	public final static int MSG_CHANNEL_OK = 0;
	public final static int MSG_CHANNEL_NODATA = 6;

	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00038").actionList;

		// Nothing is ever put into this map, so every outcome message carries an empty map and
		// only the code tells them apart.
		Map<String, Object> dataMap = new HashMap<String, Object>();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		for (WAReqActionVO wAReqActionVO : listAction) {

			WAResActionVO resVO = wAReqActionVO.resActionVO;

			String actionType = wAReqActionVO.getActiontype();

			if (resVO != null && resVO.flag == 0) {

				try {
					WAResStructVO waResStructVO = resVO.responseList.get(0);
					// If the literal action name in the request differs from
					// ActionTypes.SUBMIT_REGIS_PERSON, a successful reply posts no message at all.
					if (actionType.equals(ActionTypes.SUBMIT_REGIS_PERSON)) {

						List returnlist = waResStructVO.returnValue;
						// Reading returnValue[0] acts as a check: an empty or absent return list
						// throws first, and then 55 is sent instead of 4.
						Map<String, Map> returndata = (Map) returnlist.get(0);

						// Code 4 is the success signal here, though it has the same value as
						// PART_ACTION_FAILED.
						handler.sendMessage(makeMessage(4, dataMap));

					}

				} catch (Exception e) {
					partExceptionvo.getMessageList().add(
							actionType
									+ context.getString(R.string.dataReadError));
					e.printStackTrace();
					// A parse error posts the same 55 as a failed flag, so the receiver cannot
					// tell the two apart.
					handler.sendMessage(makeMessage(55, dataMap));
				}
			} else {

				// The text is built but not attached, because the message below carries the empty
				// map.
				String message;
				if (resVO != null) {
					message = resVO.desc;
				} else {
					message = actionType + "没有返回";
				}
				handler.sendMessage(makeMessage(55, dataMap));
			}
		}

	}

	@Override
	public void onRequestFailed(int errorType) {
		// Transport failure: -10, with the error type in arg1 and no object.
		Message msg = makeMessage(-10,
				null);
		msg.arg1 = errorType;
		handler.sendMessage(msg);
	}

}
