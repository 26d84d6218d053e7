/*
 * Looks up people for a registration number with a getPossibleDistByRegNo action and posts at most
 * one message per callback. onRequested stores a good reply's resultList, parsed by
 * PersonVO.loadRanklist, in the salRanklist1 field. It gathers parse failures and bad or missing
 * replies in two ExceptionEncapsulationVO lists. Only the first error text of the first non-empty
 * list is sent; otherwise the stored list goes out. A network failure posts what -10 with the code
 * in arg1.
 */
package wa.android.nc631.activity.dataprovider;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.data.PersonVO;
import wa.android.nc631.datarequester.WAVORequester;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;

/**
 * 根据注册号获取可能的经销商
 * 
 *
 */
public class GetActivityPersonProvider extends WAVORequester {

	private PersonVO UserTypeInfoVO = new PersonVO();

	/**
	 * Starts as an empty list and is replaced only by a successful parse, so it keeps the last
	 * good result between callbacks and is what a later reply without a matching action would
	 * resend.
	 */
	private List<PersonVO> salRanklist1 = new ArrayList();

	private Map<String, String> dynamicMap = new HashMap<String, String>();

	public GetActivityPersonProvider(BaseActivity context, Handler handler,
                                     int msgId) {
		super(context, handler, msgId);
	}

	/**
	 * These codes go in what; MSG_CHANNEL_OK3 (50) is the success code onRequested posts.
	 */
	public static final int MSG_CHANNEL_FAILED = -1;
	/** 部分请求错误 */
	public static final int PART_ACTION_FAILED = 4;

	/** 请求成功-标志非法 */
	public static final int FLAG_PART_ACTION_FAILED = 5;

	/** 请求成功-数据为空 */
	public static final int MSG_CHANNEL_NODATA = 6;

	/** 请求成功 - 数据返回 */
	public static final int MSG_CHANNEL_OK3= 50;

	/**
	 * 按注册号查询可能的经销商
	 * 
	 * @param index 注册号
	 * */
	public void searchPersonType(String url, String index, String userid,
			String groupid) {
		WARequestVO waRequestVO = new WARequestVO(this);

		WAReqActionVO actionVO1 = WAReqActionVO
				.createCommonActionVO("getPossibleDistByRegNo");
		actionVO1.addPar("groupid", groupid);
		actionVO1.addPar("usrid", userid);
		// The index argument is sent under the key reg_no, next to groupid and usrid.
		actionVO1.addPar("reg_no", index);
		
		waRequestVO.addWAActionVO("WA00038", actionVO1);

		request(url, waRequestVO);
	}

	/**
	 * 获得请求后的信息
	 * 一个WAReqActionVO 代表一个action, 一个action代表一次请求
	 * 需要根据actionType 初始化不同类型的VO
	 * 每一个WAResStructVO 代表一个对应的VO 
	 * WAResStructVO
	 * this方法在onRequested是执行，一次性获得数据 ，如果WAResActionVO 的flag 代表请求正确 reponseList里面的第一个参数就是VO数据
	 * 如果需要其他参数，reponseList.size 就会>1 并且这些参数是字符串，需要自行进行转换 */
	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo
				.getReqComponentVO("WA00038").actionList;
		Map dataMap = new HashMap();

		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();

		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			if (resVO != null && resVO.flag == 0) {

				try {
					WAResStructVO structVO = resVO.responseList.get(0);

					if (actionType.equals("getPossibleDistByRegNo")) {
						
						Map<String,Map> data = (Map<String, Map>) structVO.returnValue.get(0);
						List<PersonVO> salranklist = new ArrayList<PersonVO>();
						// loadRanklist is static and gets the resultList entry; its return
						// replaces the empty list made on the line above.
						salranklist = PersonVO.loadRanklist(data.get("resultList"));
						this.salRanklist1 = salranklist;
					}

				} catch (Exception e) {
					// The text is the action type followed by the localized read-error string, for
					// example getPossibleDistByRegNo plus that text.
					partExceptionvo.getMessageList().add(
							actionType
									+ context
											.getString(R.string.dataReadError));
					e.printStackTrace();
				}
			
			} else {

				String errorDesc;
				if (resVO != null) {
					errorDesc = resVO.desc;
				} else {
					// With no reply object, the action type plus a fixed Chinese note stands in as
					// the description.
					errorDesc = actionType + "没有返回";
				}

				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}
		

		}
			// A failed reply is reported as PART_ACTION_FAILED or FLAG_PART_ACTION_FAILED with its
			// first error text; otherwise the list is sent as MSG_CHANNEL_OK3 (50) under the key
			// userinfo, including an empty one.
			if (partExceptionvo.getMessageList().size() > 0) {
				handler.sendMessage(makeMessage(PART_ACTION_FAILED, partExceptionvo.getMessageList().get(0)));
			} else if (flagpartExceptionvo.getFlagmessageList().size() > 0) {
				handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, flagpartExceptionvo.getFlagmessageList().get(0)));
			} else if (salRanklist1 != null) {
				dataMap.put("userinfo", salRanklist1);
				handler.sendMessage(makeMessage(MSG_CHANNEL_OK3, dataMap));
			}
		
	}

	/**
	 * 发生网络异常的时候的动作
	 * */
	@Override
	public void onRequestFailed(int code) {
		// -10 is not one of the constants declared here; obj is null and arg1 holds the failure
		// code.
		Message msg = makeMessage(-10, null);
		msg.arg1 = code;
		this.handler.sendMessage(msg);
	}

}
