/*
 * Sends the getInspector_Submit_regis action, which carries a user, a type and a list under
 * noReadRegis. The server's answer is reported to the caller's Handler as bare message codes,
 * without parsed data. searchActivityApply builds the request in one of two forms. The base
 * requester then calls onRequested with the answered actions, or onRequestFailed on failure.
 * onRequested sends one message for each action and reuses a single Message object.
 */
package wa.android.nc631.query.dataprovider;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.datarequester.WAVORequester;

public class PersonUnReadubmitlProvider extends WAVORequester{
	/**
	 * These copy the constructor arguments, and this class's callbacks read them. msgId is set
	 * only by the three-argument constructor.
	 */
	Context context;
	Handler handler;
	int msgId;
	public final static int MSG_CHANNEL_FAILED = -1;
	public final static int OK = 20;
	public final static int OK1 = 21;
	/**
	 * OK2 is the success code onRequested sends. Failures use FLAG_PART_ACTION_FAILED, with a text
	 * in obj.
	 */
	public final static int OK2= 22;
	
	
	public final int PART_ACTION_FAILED = 4;
	public final int FLAG_PART_ACTION_FAILED=5;
	
	public PersonUnReadubmitlProvider(BaseActivity context, Handler handler) {
		super(context, handler, 100);
		this.context = context;
		this.handler = handler;
	}

	public PersonUnReadubmitlProvider(BaseActivity context, Handler handler,
			int bussinessCode) {
		super(context, handler, bussinessCode);
		this.context = context;
		this.handler = handler;
		this.msgId = bussinessCode;
	}

	/**
	 * In this short form, groupid, condition and problem are sent as empty strings.
	 */
	public void searchActivityApply(String url, String userid, String type,String personlist) {

		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO("getInspector_Submit_regis");
		actionVO.addPar("groupid", "");
		actionVO.addPar("userid", userid);
		actionVO.addPar("type", type);
		actionVO.addPar("noReadRegis", personlist);
		actionVO.addPar("condition", "");
		actionVO.addPar("problem", "");
		waRequestVO.addWAActionVO("WA00038", actionVO);

		request(url, waRequestVO);
	}
	/**
	 * This form matches the short one, except that condition and problem come from the caller.
	 * groupid stays empty.
	 */
	public void searchActivityApply(String url, String userid, String type,String personlist,String condition,String problem) {

		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO("getInspector_Submit_regis");
		actionVO.addPar("groupid", "");
		actionVO.addPar("userid", userid);
		actionVO.addPar("type", type);
		actionVO.addPar("noReadRegis", personlist);
		actionVO.addPar("condition", condition);
		actionVO.addPar("problem", problem);
		waRequestVO.addWAActionVO("WA00038", actionVO);

		request(url, waRequestVO);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		WAReqActionVO action;
		WARequestVO waRequestVO = vo;
		List<WAReqActionVO> listAction = waRequestVO
				.getReqComponentVO("WA00038").actionList;
		WAResActionVO resVO;
		String actionType;
		WAResStructVO structVO;
		Message msg = new Message();
		for (int i = 0; i < listAction.size(); i++) {
			action = listAction.get(i);
			resVO = action.resActionVO;
			actionType = action.getActiontype();
			if (resVO == null) {
				msg.what = FLAG_PART_ACTION_FAILED;
				msg.obj = context.getString(R.string.dataReadError);
			} else if (resVO.flag == 0) {
				try {
					// The struct is not read any further. Fetching it only checks that a response
					// exists, because an empty list throws and the catch reports a read error.
					structVO = resVO.responseList.get(0);

					// An action of another type leaves what at its previous value, which is 0 on a
					// fresh Message, and leaves obj unset.
					if (actionType.equals("getInspector_Submit_regis")) {
						msg.what = OK2;
					}
				} catch (Exception e) {

					e.printStackTrace();
					msg.what = FLAG_PART_ACTION_FAILED;
					msg.obj = context.getString(R.string.dataReadError);
				}
			} else {
				msg.what = FLAG_PART_ACTION_FAILED;
				msg.obj = resVO.desc;
			}
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onRequestFailed(int failCode) {
		Message msg = new Message();
		// A network failure is sent as code 2000. Unlike the other providers here, failCode is not
		// passed on.
		msg.what = 2000;
		handler.sendMessage(msg);
	}
}
