/*
 * Fetches the stored image information for one image index and hands it to the screen through its
 * Handler. searchPersonType sends a single getImageByIndex action, with group, user and index,
 * under component WA00038. onRequested reads the replies back from that same component and digs
 * out the imageinfo text. It posts message 50 only when that text is non-empty. A failed flag, a
 * missing reply or a parse error is collected but posts nothing from onRequested. A network
 * failure instead reaches onRequestFailed, which posts -10.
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
import wa.android.nc631.datarequester.WAVORequester;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;

public class GetPhotoProvider extends WAVORequester {
	/**
	 * Image text from the latest reply; onRequested is the only method that writes it.
	 */
	private String ptotostring;
	private Map<String, String> dynamicMap = new HashMap<String, String>();

	public GetPhotoProvider(BaseActivity context, Handler handler,
			int requestCode) {
		super(context, handler, requestCode);
	}

	/**
	 * 根据序号得到照片的信息
	 */
	public void searchPersonType(String url, String index, String userid,
			String groupid) {
		WARequestVO waRequestVO = new WARequestVO(this);

		WAReqActionVO actionVO1 = WAReqActionVO
				.createCommonActionVO("getImageByIndex");

		// The server reads the user under the key "usrid", not "userid".
		actionVO1.addPar("groupid", groupid);
		actionVO1.addPar("usrid", userid);
		actionVO1.addPar("imageindex", index);

		// The component key must match the one onRequested passes to getReqComponentVO, or the
		// reply actions are not found.
		waRequestVO.addWAActionVO("WA00038", actionVO1);
		request(url, waRequestVO);
	}

	public final static int FLAG_PART_ACTION_FAILED = 5;
	/** 网络交互成功，但action未执行成功 */
	public final static int PART_ACTION_FAILED = 4;
	public final static int MSG_CHANNEL_FAILED = -1;
	public final static int MSG_CHANNEL_OK3 = 50;
	public final static int MSG_CHANNEL_NODATA = 6;

	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00038").actionList;
		ptotostring = null;

		Map<String, Object> dataMap = new HashMap<String, Object>();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		for (WAReqActionVO wAReqActionVO : listAction) {

			WAResActionVO resVO = wAReqActionVO.resActionVO;

			String actionType = wAReqActionVO.getActiontype();

			// Only a reply with flag 0 is parsed; any other flag, or no reply at all, goes to the
			// else branch.
			if (resVO != null && resVO.flag == 0) {

				try {
					// Expected shape: returnValue = [ {resultList: {resultList: [ {imageinfo: X}
					// ]}} ] gives X. A missing level or an empty list throws here or below, and
					// the catch records it.
					WAResStructVO waResStructVO = resVO.responseList.get(0);
					if (actionType.equals("getImageByIndex")) {

						List returnlist = waResStructVO.returnValue;
						Map<String, Map> returndata = (Map) returnlist.get(0);
						Map data_result = returndata.get("resultList");

						List<Object> datalist = new ArrayList<Object>();
						datalist = (List<Object>) data_result.get("resultList");
						Map<String, Object> resultdata = (Map) datalist.get(0);
						ptotostring = resultdata.get("imageinfo").toString();

					}

				} catch (Exception e) {
					partExceptionvo.getMessageList().add(
							actionType
									+ context.getString(R.string.dataReadError));
					e.printStackTrace();
				}
			} else {

				// The text is the server's desc, or the action type followed by a fixed no-reply
				// text when nothing came back.
				String message;
				if (resVO != null) {
					message = resVO.desc;
				} else {
					message = actionType + "没有返回";
				}
				flagpartExceptionvo.getFlagmessageList().add(message);
			}
		}
		// ptotostring is an instance field; it is cleared at the start of each reply, so only a
		// value read by this request is present here.
		if (ptotostring != null && !ptotostring.equals("")) {
			// The map is built fresh for each reply, so it holds only this one entry.
			dataMap.put("imageinfo", ptotostring);
			handler.sendMessage(makeMessage(MSG_CHANNEL_OK3, dataMap));
		}

	}

	@Override
	public void onRequestFailed(int errorType) {
		// The message carries no object; the caller reads the failure kind from arg1.
		Message msg = makeMessage(-10,
				null);
		msg.arg1 = errorType;
		handler.sendMessage(msg);
	}

}
