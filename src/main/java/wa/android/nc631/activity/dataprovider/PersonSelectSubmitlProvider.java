/*
 * Submits the people chosen for an activity and reports the outcome per action.
 * searchActivityApply sends one getActivity_Select_Person_Submit action carrying group, user,
 * activity id and the person list under component WA00038. onRequested answers each reply action
 * immediately. A reply with flag 0 posts 554, and any other outcome posts 555; either way the text
 * goes under the map key "desc". onRequestFailed handles transport failures with -10.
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
import wa.android.nc631.datarequester.WAVORequester;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;

public class PersonSelectSubmitlProvider extends WAVORequester {
	private Map<String, String> dynamicMap = new HashMap<String, String>();

	public PersonSelectSubmitlProvider(BaseActivity context, Handler handler,
			int requestCode) {
		super(context, handler, requestCode);
	}

	/**
	 * 提交所选人员
	 */
	public void searchActivityApply(String url, String activityid,
			String personlist, String usrid, String grpid) {
		WARequestVO waRequestVO = new WARequestVO(this);

		WAReqActionVO actionVO1 = WAReqActionVO
				.createCommonActionVO("getActivity_Select_Person_Submit");

		actionVO1.addPar("groupid", grpid);
		actionVO1.addPar("usrid", usrid);
		actionVO1.addPar("id", activityid);
		// The whole selection travels as one string; its format is left to the caller.
		actionVO1.addPar("personlist", personlist);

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

		// One map is reused for every message the loop sends. A request built by
		// searchActivityApply carries one action, so one message goes out.
		Map<String, String> dataMap = new HashMap<String, String>();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		for (WAReqActionVO wAReqActionVO : listAction) {

			WAResActionVO resVO = wAReqActionVO.resActionVO;

			String actionType = wAReqActionVO.getActiontype();

			if (resVO != null && resVO.flag == 0) {

				// On success the server's own desc is forwarded unchanged.
				dataMap.put("desc", resVO.desc);
				handler.sendMessage(makeMessage(554, dataMap));
			} else {

				String message;
				if (resVO != null) {
					message = resVO.desc;
				} else {
					message = actionType + "没有返回";
				}
				// On failure the same key holds either the server desc or the action type plus the
				// no-reply text. Example: a null reply for the submit action puts that action name
				// followed by that text under "desc".
				dataMap.put("desc", message);
				flagpartExceptionvo.getFlagmessageList().add(message);
				handler.sendMessage(makeMessage(555, dataMap));
			}
		}

	}

	@Override
	public void onRequestFailed(int errorType) {
		// Transport failure: no object, and the error type is in arg1.
		Message msg = makeMessage(-10,
				null);
		msg.arg1 = errorType;
		handler.sendMessage(msg);
	}

}
