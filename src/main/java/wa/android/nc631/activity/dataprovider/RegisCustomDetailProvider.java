/*
 * Fetches customer check-in detail for one row of an activity and passes the parsed VO to the
 * screen. searchActivityApply sends one getCustomRegisDetailList action with group, user, id, row
 * number and user type under component WA00038. onRequested parses returnValue[0].resultList into
 * the regisustomitem field and then picks a single outcome message. A failed flag posts 5 with the
 * collected texts. A clean reply posts 40 with the VO under "regisustomitem". onRequestFailed
 * posts -10.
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
import wa.android.nc631.activity.data.RegisDetai_CustomVO;
import wa.android.nc631.datarequester.WAVORequester;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;
import wa.android.nc631.schedule.constants.ActionTypes;

public class RegisCustomDetailProvider extends WAVORequester {
	/**
	 * Created once per provider and refilled by setAttributes on each parsed reply.
	 */
	private RegisDetai_CustomVO regisustomitem = new RegisDetai_CustomVO();
	private Map<String, String> dynamicMap = new HashMap<String, String>();

	public RegisCustomDetailProvider(BaseActivity context, Handler handler,
			int requestCode) {
		super(context, handler, requestCode);
	}

	/**
	 * 获得客户签到明细
	 */
	public void searchActivityApply(String url, String rownu, String id,
			String userid, String groupid, String usertype) {
		WARequestVO waRequestVO = new WARequestVO(this);

		WAReqActionVO actionVO1 = WAReqActionVO
				.createCommonActionVO("getCustomRegisDetailList");

		actionVO1.addPar("groupid", groupid);
		actionVO1.addPar("usrid", userid);
		actionVO1.addPar("id", id);
		// The row number parameter is sent under the key "rowno".
		actionVO1.addPar("rowno", rownu);
		actionVO1.addPar("usertype", usertype);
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

		Map<String, Object> dataMap = new HashMap<String, Object>();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		for (WAReqActionVO wAReqActionVO : listAction) {

			WAResActionVO resVO = wAReqActionVO.resActionVO;

			String actionType = wAReqActionVO.getActiontype();

			if (resVO != null && resVO.flag == 0) {

				try {
					WAResStructVO waResStructVO = resVO.responseList.get(0);
					// The literal action name used in the request must equal
					// ActionTypes.getCustomRegisDetailList. If the two differ, nothing is parsed,
					// no error is recorded, and 40 is still sent with the VO as it stood.
					if (actionType.equals(ActionTypes.getCustomRegisDetailList)) {

						List returnlist = waResStructVO.returnValue;
						Map<String, Map> returndata = (Map) returnlist.get(0);
						// The resultList map of the first return value fills the VO's attributes.
						regisustomitem.setAttributes(returndata
								.get("resultList"));

					}

				} catch (Exception e) {
					// Recorded only; the branch below decides what to post.
					partExceptionvo.getMessageList().add(
							actionType
									+ context.getString(R.string.dataReadError));
					e.printStackTrace();
				}
			} else {

				String message;
				if (resVO != null) {
					message = resVO.desc;
				} else {
					message = actionType + "没有返回";
				}
				// Failed-flag and no-reply texts are gathered here for the single
				// FLAG_PART_ACTION_FAILED message.
				flagpartExceptionvo.getFlagmessageList().add(message);
			}
		}

		// Message 40 is sent only when no flag failure or parse error occurred. The VO is an
		// instance field, so it may still hold data from an earlier request on this instance.
		// A parse error sends nothing, since the screens using this provider read 4 as a
		// finished submit.
		if (flagpartExceptionvo.getFlagmessageList().size() > 0) {
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED,
					flagpartExceptionvo));
		} else if (partExceptionvo.getMessageList().size() == 0) {
			dataMap.put("regisustomitem", regisustomitem);
			handler.sendMessage(makeMessage(40, dataMap));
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
