/*
 * Looks up the current user's person type, posts it to the Handler and stores it in the LoginVO
 * singleton. searchPersonType sends one ActionTypes.GETUSERTYPE action under component WA00038.
 * onRequested parses returnValue[0].UserTypeinfo into the UserTypeInfoVO field. After the loop it
 * posts 4 for parse errors and 5 for failed flags, in that order, and then 50 with the type if one
 * is set. A reply with flag 1 instead posts 30 with an empty type and clears the stored type.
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
import wa.android.nc631.LoginVO;
import wa.android.nc631.activity.data.UserTypeInfoVO;
import wa.android.nc631.datarequester.WAVORequester;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;
import wa.android.nc631.schedule.constants.ActionTypes;

public class PersonTypeProvider extends WAVORequester {
	/**
	 * Kept for the life of the provider and never reset in onRequested, so a type read by an
	 * earlier request on this instance can be posted again.
	 */
	private UserTypeInfoVO UserTypeInfoVO = new UserTypeInfoVO();
	private Map<String, String> dynamicMap = new HashMap<String, String>();

	public PersonTypeProvider(BaseActivity context, Handler handler,
			int requestCode) {
		super(context, handler, requestCode);
	}

	/**
	 * 获取人员的类别
	 */
	public void searchPersonType(String url, String userid, String groupid) {
		WARequestVO waRequestVO = new WARequestVO(this);

		WAReqActionVO actionVO1 = WAReqActionVO
				.createCommonActionVO(ActionTypes.GETUSERTYPE);

		actionVO1.addPar("groupid", groupid);
		actionVO1.addPar("usrid", userid);

		waRequestVO.addWAActionVO("WA00038", actionVO1);
		request(url, waRequestVO);
	}

	public final static int FLAG_PART_ACTION_FAILED = 5;
	/** 网络交互成功，但action未执行成功 */
	public final static int PART_ACTION_FAILED = 4;
	public final static int MSG_CHANNEL_FAILED = -1;
	public final static int MSG_CHANNEL_OK3 = 50;
	public final static int MSG_CHANNEL_OK4 = 30;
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
					if (actionType.equals(ActionTypes.GETUSERTYPE)) {

						List returnlist = waResStructVO.returnValue;
						Map<String, Map> returndata = (Map) returnlist.get(0);
						// The UserTypeinfo map from the first return value is handed to the VO to
						// fill its attributes.
						UserTypeInfoVO.setAttributes(returndata
								.get("UserTypeinfo"));

					}

				} catch (Exception e) {
					partExceptionvo.getMessageList().add(
							actionType
									+ context.getString(R.string.dataReadError));
					e.printStackTrace();
				}
			} else if (resVO != null && resVO.flag == 1) {
				// Flag 1 is answered inside the loop, before the summary messages below. It uses
				// the same "UserypeInfo" key as the success path, with an empty value.
				dataMap.put("UserypeInfo", "");
				handler.sendMessage(makeMessage(MSG_CHANNEL_OK4, dataMap));
				// Clears the login-wide person type, so later readers of LoginVO see no type.
				LoginVO.getInstance().setPersontype("");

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
		// Parse errors go out as one message carrying the whole ExceptionEncapsulationVO.
		if (partExceptionvo.getMessageList().size() > 0) {
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, partExceptionvo));
		}
		// Failed-flag and no-reply texts go out together as a single message with code 5.
		if (flagpartExceptionvo.getFlagmessageList().size() > 0) {
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, flagpartExceptionvo));
		}
		// Null and "" both count as no type, so nothing is posted or stored for them.
		if (UserTypeInfoVO.getUserypeInfo() != null
				&& !UserTypeInfoVO.getUserypeInfo().equals("")) {

			String uerinfo = UserTypeInfoVO.getUserypeInfo().toString();
			dataMap.put("UserypeInfo", uerinfo);
			handler.sendMessage(makeMessage(MSG_CHANNEL_OK3, dataMap));
			// LoginVO is updated only after the message is queued, with the same string that was
			// posted.
			LoginVO.getInstance().setPersontype(uerinfo);
		}

	}

	@Override
	public void onRequestFailed(int errorType) {
		Message msg = makeMessage(-10,
				null);
		msg.arg1 = errorType;
		handler.sendMessage(msg);
	}

}
