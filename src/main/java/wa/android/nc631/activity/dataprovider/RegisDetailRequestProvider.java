/*
 * Fetches the check-in detail of one item of a bill and passes the parsed RegisItemVO to the
 * screen. searchActivityApply sends one getActivityRegisDetail_factory action, with group, user,
 * bill number and item number, under component WA00038. onRequested parses
 * returnValue[0].resultList into the regisitem field. It posts MSG_CHANNEL_OK only when the VO has
 * at least one custom entry. Failing that, it posts the first failure text. onRequestFailed posts
 * -10.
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

public class RegisDetailRequestProvider extends WAVORequester {
	/**
	 * Created once per provider and not reset in onRequested; only setAttributes changes it.
	 */
	private RegisItemVO regisitem = new RegisItemVO();
	private Map<String, String> dynamicMap = new HashMap<String, String>();

	public RegisDetailRequestProvider(BaseActivity context, Handler handler,
			int requestCode) {
		super(context, handler, requestCode);
	}

	/**
	 * 获得签到明细
	 */
	public void searchActivityApply(String url, String activityid,
			String userid, String grpid, String itemno) {
		WARequestVO waRequestVO = new WARequestVO(this);

		WAReqActionVO actionVO1 = WAReqActionVO
				.createCommonActionVO("getActivityRegisDetail_factory");

		actionVO1.addPar("groupid", grpid);
		actionVO1.addPar("usrid", userid);
		// The activity id parameter is sent to the server as "billno".
		actionVO1.addPar("billno", activityid);
		actionVO1.addPar("itemno", itemno);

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
					// The request's literal action name must equal
					// ActionTypes.GETACTIVITYREGISDETAIL_FACTORY, or the reply is skipped without
					// any error.
					if (actionType
							.equals(ActionTypes.GETACTIVITYREGISDETAIL_FACTORY)) {

						List returnlist = waResStructVO.returnValue;
						Map<String, Map> returndata = (Map) returnlist.get(0);
						regisitem.setAttributes(returndata.get("resultList"));

					}

				} catch (Exception e) {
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
				flagpartExceptionvo.getFlagmessageList().add(message);
			}
		}
		// MSG_CHANNEL_OK is sent only when at least one custom entry exists. A failed flag sends
		// its first text as FLAG_PART_ACTION_FAILED; an empty result or a parse error sends
		// nothing.
		if (regisitem.getCustom().size() > 0) {
			dataMap.put("regisitem", regisitem);
			handler.sendMessage(makeMessage(MSG_CHANNEL_OK, dataMap));
		} else if (flagpartExceptionvo.getFlagmessageList().size() > 0) {
			// Unlike the sibling providers, the object here is the first failure text, a String,
			// not the ExceptionEncapsulationVO. Example: with texts [A, B], only A reaches the
			// handler.
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED,
					flagpartExceptionvo.getFlagmessageList().get(0)));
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
