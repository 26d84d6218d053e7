/*
 * Requests nearby activity registrations through a getNearActivityRegis action; the two overloads
 * differ only in isregis, nearbyreghb or nearbyreg. onRequested posts one message per action.
 * Errors go out at once as new messages and the loop moves on, while a parsed, non-empty result
 * fills a shared Message that is sent as OK (20). Empty data is reported as
 * FLAG_PART_ACTION_FAILED with the server's desc. Network failures post what -10 with the code in
 * arg1.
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
import wa.android.nc631.activity.data.ActivityRegisVO;
import wa.android.nc631.activity.data.RegisDetai_NearRegisActivityCustomVO;
import wa.android.nc631.datarequester.WAVORequester;

/**
 * 获得活动动台的服务类
 * 
 */
public class GetNearActivityCustomProvider extends WAVORequester {

	/**
	 * 活动报名(无登录地址)NearActivityCustomVO
	 */
	private RegisDetai_NearRegisActivityCustomVO regisustomitem = new RegisDetai_NearRegisActivityCustomVO();

	private Map<String, String> dynamicMap = new HashMap<String, String>();

	public GetNearActivityCustomProvider(BaseActivity context, Handler handler,
			int msgId) {
		super(context, handler, msgId);
	}

	public static final int MSG_CHANNEL_OK = 0;

	public static final int MSG_CHANNEL_FAILED = -1;

	/** 部分请求错误 */
	public static final int PART_ACTION_FAILED = 4;

	public static final int FLAG_PART_ACTION_FAILED = 5;

	/**
	 * This provider's success code; its results are not posted under MSG_CHANNEL_OK (0).
	 */
	public static final int OK = 20;

	public static final int MSG_CHANNEL_NODATA = 6;

	/**
	 * 获取附近活动(isregis 为 nearbyreghb)
	 * */
	public void searchActivityApply(String url, String userid, String lon,
			String lat, String usertype, String ishb) {
		WARequestVO waRequestVO = new WARequestVO(this);

		WAReqActionVO actionVO1 = WAReqActionVO
				.createCommonActionVO("getNearActivityRegis");
		actionVO1.addPar("userid", userid); // 用户id
		actionVO1.addPar("lon", lon);
		actionVO1.addPar("lat", lat);
		actionVO1.addPar("isregis", "nearbyreghb");
		actionVO1.addPar("usertype", usertype);
		actionVO1.addPar("getNearActivityRegis", "getNearActivityRegis");
		
		waRequestVO.addWAActionVO("WA00038", actionVO1);

		request(url, waRequestVO);
	}
	
	/** 获取附近活动(isregis 为 nearbyreg)
	 * */
	public void searchActivityApply(String url, String userid, String lon,
			String lat, String usertype) {
		WARequestVO waRequestVO = new WARequestVO(this);

		WAReqActionVO actionVO1 = WAReqActionVO
				.createCommonActionVO("getNearActivityRegis");
		actionVO1.addPar("userid", userid); // 用户id
		actionVO1.addPar("lon", lon);
		actionVO1.addPar("lat", lat);
		actionVO1.addPar("isregis", "nearbyreg");//isregis
		actionVO1.addPar("usertype", usertype);
		// As in the other overload, the action name is repeated as a parameter of its own.
		actionVO1.addPar("getNearActivityRegis", "getNearActivityRegis");
		waRequestVO.addWAActionVO("WA00038", actionVO1);

		request(url, waRequestVO);
	}

	/** 获得请求后的信息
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
		// One Message serves all actions; only flag-0 actions that parse without an exception
		// reach the send at the loop's end with it.
		Message msg = new Message();
		
     Map dataMap = new HashMap();

		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			if (resVO != null && resVO.flag == 0) {
				// 执行正常的操作
				try {
					WAResStructVO structVO = resVO.responseList.get(0);
					if (actionType.equals("getNearActivityRegis")) {
						Map<String,Map> data = (Map<String, Map>) structVO.returnValue.get(0);
						// A null or empty map is a failure even with flag 0, and reuses the shared
						// Message with the server's desc.
						if (null != data && data.size() != 0) {
							ActivityRegisVO regislist = new ActivityRegisVO();

							// The whole first return map is given to loadRanklist on a fresh
							// ActivityRegisVO.
							List<ActivityRegisVO> salranklist =regislist.loadRanklist(data);
							msg.what = OK;
							msg.obj =salranklist;
							
						} else {
							// 执行异常处理的操作
							msg.what = FLAG_PART_ACTION_FAILED;
							msg.obj = resVO.desc;

						}

					}

				} catch (Exception e) {
					// 执行异常处理的操作
					e.printStackTrace();
					// Errors use a new message so the shared one is untouched, and continue skips
					// the send at the end of the loop.
					handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, context.getString(R.string.dataReadError)));
					continue;
				}

			} else {
				// 执行异常处理的操作
				handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, resVO != null ? resVO.desc : context.getString(R.string.dataReadError)));
				continue;
			}
			// Reached only for flag-0 actions without an exception; one of another type still
			// sends the Message with its default what 0 and null obj.
			handler.sendMessage(msg);
		}

	}

	/**
	 * 发生网络异常的时候的动作
	 * */
	@Override
	public void onRequestFailed(int code) {
		// -10 is not among the constants; obj is null and arg1 carries the failure code.
		Message msg = makeMessage(-10, null);
		msg.arg1 = code;
		this.handler.sendMessage(msg);
	}

}
