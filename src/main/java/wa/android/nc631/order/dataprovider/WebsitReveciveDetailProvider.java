/*
 * Sends a paged query for order confirmation records to the server and turns the reply into a
 * message for the caller's handler. requestWebsitRevecive packs the user, channel node, status and
 * page into one GetOrderBconfirmlist action under component WA00038 and passes it to the inherited
 * request. onRequested reads the replies for that same component. It posts code 2 with the parsed
 * list, or 5 with the collected error texts, while onRequestFailed posts -10 with the error code
 * in arg1.
 */
package wa.android.nc631.order.dataprovider;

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
import wa.android.nc631.datarequester.WAVORequester;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;
import wa.android.nc631.order.data.PageBean;
import wa.android.nc631.order.data.ReciviceListVO;

public class WebsitReveciveDetailProvider extends WAVORequester {

	/**
	 * These are the what codes handed to makeMessage; onRequested posts with 2, 5 or 4.
	 */
	public static final int MSG_MATERIEL_FAILED = -1;
	public static final int MSG_GETORDERDETAIL_OK = 2;

	public static final int PART_ACTION_FAILED = 4;// 部分action失败
	public static final int FLAG_PART_ACTION_FAILED = 5;

	public WebsitReveciveDetailProvider(BaseActivity content, Handler handler,
										int handlerCode) {
		super(content, handler, handlerCode);
	}
	/**
	 * Passes 100 as the handler code to the base class.
	 */
	public WebsitReveciveDetailProvider(BaseActivity content, Handler handler) {
		super(content, handler, 100);
	}

	/**
	 * pageBean must be non-null; its pageNum and pageRows go out as decimal strings, so page 3 of
	 * 20 rows is sent as "3" and "20", with ts left empty and visit_type fixed to app.
	 */
	public void requestWebsitRevecive(String url, String usrid,
									  String channelnodeid, String istatus, PageBean pageBean) {

		WARequestVO waARequestVO = new WARequestVO(this);

		WAReqActionVO actionVO1 = WAReqActionVO
				.createCommonActionVO("GetOrderBconfirmlist");
		actionVO1.addPar("channelnodeid", channelnodeid);
		actionVO1.addPar("usrid", usrid);
		actionVO1.addPar("ts", "");
		actionVO1.addPar("istatus", istatus);
		actionVO1.addPar("visit_type", "app");
		actionVO1.addPar("pageNum", pageBean.pageNum + "");
		actionVO1.addPar("pagerows", pageBean.pageRows + "");
		// onRequested looks the actions up under this same WA00038 key, so both must change
		// together.
		waARequestVO.addWAActionVO("WA00038", actionVO1);

		request(url, waARequestVO);

	}

	@Override
	public void onRequested(WARequestVO reqVO) {

		List<WAReqActionVO> listAction = reqVO.getReqComponentVO("WA00038").actionList;

		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();

		Map dataMap = new HashMap();

		// 一级节点的VO
		ReciviceListVO nodesDataVO = null;

		// Each action is checked in turn: a null response adds nothing, a flag of 0 is parsed, and
		// any other flag yields an error text.
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;

			String actionType = action.getActiontype();

			String errorDesc = "";
			if (resVO != null) {
				if (resVO.flag == 0) {
					// 根据actiontype解析VO
					if (actionType.equals("GetOrderBconfirmlist")) {
						// Only the first response struct and its first return value are read; that
						// map's resultList entry supplies the node attributes.
						WAResStructVO structVO = resVO.responseList.get(0);
						Map<String, Map> data = (Map<String, Map>) structVO.returnValue
								.get(0);
						// The VO is created even when the map is null, so a successful but empty
						// reply still counts as data; with several matching actions the last one
						// wins.
						nodesDataVO = new ReciviceListVO();
						if (data != null) {
							// 获得一级节点的VO
							Map<String, Map> data1 = data.get("resultList");
							nodesDataVO.setAttributes(data1);

						}
					}
				} else {

					// A blank server description is replaced by the noDataReturn string, so a
					// failed action without a description still contributes a text.
					if (resVO.desc.length() != 0 ) {
							errorDesc = resVO.desc;
					} else {
						errorDesc = context.getResources().getString(
								R.string.noDataReturn);
					}
				}
			}

			if (!errorDesc.equals("")) {
					flagpartExceptionvo.getFlagmessageList().add(errorDesc);

			}

		}

		if (nodesDataVO != null) {
			dataMap.put("data", nodesDataVO);
		}

		// isGetVaule is decided before the exception entries go into dataMap, so it is true only
		// when data was parsed.
		boolean isGetVaule = false;

		if (dataMap.size() > 0) {
			isGetVaule = true;
		}

		if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			dataMap.put("flagexception", flagpartExceptionvo);
		}

		if (partExceptionvo.getMessageList().size() != 0) {
			dataMap.put("exception", partExceptionvo);
		}

		// Data takes priority: with one parsed action and one failed action, code 2 is sent and
		// the map also carries flagexception. When no branch matches, no message is sent at all.
		if (isGetVaule == true) {
			handler.sendMessage(makeMessage(MSG_GETORDERDETAIL_OK, dataMap));
		} else if (flagpartExceptionvo.getFlagmessageList().size() != 0 ) {
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		} else if (partExceptionvo.getMessageList().size() != 0) {
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));

		}

	}

	@Override
	public void onRequestFailed(int errorcode) {
		// The message carries no payload, only the error code in arg1.
		Message msg = makeMessage(-10, null);
		msg.arg1 = errorcode;
		handler.sendMessage(msg);
	}

}
