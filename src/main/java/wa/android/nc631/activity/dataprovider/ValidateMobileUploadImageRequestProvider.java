/*
 * Sends one upload-permission check to the server and turns the reply into a message for the
 * calling screen's handler. searchActivityApply packs the group, user, user type, pk_b and
 * coordinates into a single "validateMobileUploadImage" action under component "WA00038" and sends
 * it. When the reply arrives, onRequested reads that component's actions back, fills regisitem
 * from the first returned value, and posts it. onRequestFailed reports a transport failure
 * instead.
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
import wa.android.nc631.activity.data.CanUploadPictureVO;
import wa.android.nc631.datarequester.WAVORequester;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;

public class ValidateMobileUploadImageRequestProvider extends WAVORequester {
	public static final int MSG_CHANNEL_FAILED = -1;

	public static final int MSG_CHANNEL_OK = 0;

	public static final int PART_ACTION_FAILED = 4;

	public static final int FLAG_PART_ACTION_FAILED = 5;

	public static final int MSG_CHANNEL_NODATA = 6;

	/**
	 * One instance is created in the constructor. Every successful reply fills this same object,
	 * and the same object is posted in each result message.
	 */
	private CanUploadPictureVO regisitem;
	private Map<String, String> dynamicMap;

	public ValidateMobileUploadImageRequestProvider(BaseActivity context,
			Handler handler, int msgID) {
		super(context, handler, msgID);
		regisitem = new CanUploadPictureVO();
		dynamicMap = new HashMap<String, String>();

	}

	/**
	 * 校验移动端是否允许上传图片
	 */
	public void searchActivityApply(String serverUrl, String userid,
			String grpid, String usertype, String pk_b, String lat, String lon) {
		WARequestVO reqVO = new WARequestVO(this);

		WAReqActionVO reqActionVO1 = WAReqActionVO
				.createCommonActionVO("validateMobileUploadImage");
		reqActionVO1.addPar("groupid", grpid);
		reqActionVO1.addPar("usrid", userid);
		reqActionVO1.addPar("usertype", usertype);
		reqActionVO1.addPar("pk_b", pk_b);
		reqActionVO1.addPar("vlatitude", lat);
		reqActionVO1.addPar("vlongitude", lon);

		// The component key here must match the one onRequested reads from. If they differ,
		// getReqComponentVO finds nothing and the reply cannot be parsed.
		reqVO.addWAActionVO("WA00038", reqActionVO1);

		request(serverUrl, reqVO);
	}

	@Override
	public void onRequested(WARequestVO reqVO) {
		WAResActionVO resActionVO = null;
		WAResStructVO resStructVO = null;
		List<WAReqActionVO> listAction = null;
		String actiontype = null;
		String desc = null;
		Map dataMap = new HashMap();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();

		listAction = reqVO.getReqComponentVO("WA00038").actionList;

		for (WAReqActionVO action : listAction) {
			resActionVO = action.resActionVO;
			actiontype = action.getActiontype();

			// Only flag 0 counts as success. Any other flag, or a missing response object, goes to
			// the else branch, which records the server's desc or a "no reply" text.
			if (resActionVO != null && resActionVO.flag == 0) {
				try {
					// Only the first response struct and its first return value are read. An empty
					// list or a bad cast throws, and the catch below logs the action type plus the
					// read-error string.
					resStructVO = resActionVO.responseList.get(0);
					if (actiontype.equals("validateMobileUploadImage")) {
						Map<String, Map> data = (Map) resStructVO.returnValue
								.get(0);
						regisitem.setAttributes((Map<String, String>) data
								.get("resultList"));
					}

				} catch (Exception e) {
					partExceptionvo.getMessageList().add(
							actiontype + context.getString(R.string.dataReadError));
					e.printStackTrace();
				}
			} else {
				if (resActionVO != null) {
					desc = resActionVO.desc;
				} else {
					desc = actiontype + "没有返回";
				}

				flagpartExceptionvo.getFlagmessageList().add(desc);
			}
		}

		// The result is posted as what 8 whether or not parsing succeeded. After a failure,
		// regisitem still holds whatever attributes it had before.
		dataMap.put("regisitem", regisitem);
		handler.sendMessage((makeMessage(8, dataMap)));
	}

	@Override
	public void onRequestFailed(int failedType) {
		// A failure is posted as what -10 with no payload. The failure type travels in arg1.
		Message msg = makeMessage(-10, null);
		msg.arg1 = failedType;

		handler.sendMessage(msg);
	}
}
