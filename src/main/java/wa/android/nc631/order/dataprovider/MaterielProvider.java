/*
 * Searches materials by text within one material category, one page at a time, and delivers the
 * resulting ProductListVO or the server's error texts to a Handler. requestMateriels sends a
 * single GetMateriels action under component WA00038 through the inherited request. The base class
 * then answers through onRequested or onRequestFailed. onRequested walks the returned actions,
 * keeps the last successful list and every failure text, and picks one message code from what it
 * found.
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
import wa.android.nc631.order.data.ProductListVO;

public class MaterielProvider extends WAVORequester {

	public MaterielProvider(BaseActivity content, Handler handler, int enumType) {
		super(content, handler, enumType);
	}

	public MaterielProvider(BaseActivity content, Handler handler) {
		// This overload passes 100 as the enumType to the base class.
		super(content, handler, 100);
	}

	public static final int MSG_MATERIEL_OK = 0;

	public static final int MSG_MATERIEL_FAILED = -1;
	public static final int PART_ACTION_FAILED = 4;
	/**
	 * The success code is 0, and the partial-failure codes are 4 and 5, as in the category
	 * provider.
	 */
	public static final int FLAG_PART_ACTION_FAILED = 5;

	public void requestMateriels(String url, String groupid, String usrid,
			String search_text, String productSortID, PageBean pageBean) {
		WARequestVO waaRequestVO = new WARequestVO(this);
		WAReqActionVO aaActionVO = WAReqActionVO.createCommonActionVO("GetMateriels");

		aaActionVO.addPar("groupid", groupid);
		aaActionVO.addPar("usrid", usrid);
		aaActionVO.addPar("search_text", search_text);
		// productSortID is sent under the key pk_marbasclass, which limits the search to that
		// category.
		aaActionVO.addPar("pk_marbasclass", productSortID);
		aaActionVO.addPar("visit_type", "app");
		// ts is always sent as an empty string from here.
		aaActionVO.addPar("ts", "");
		// The page fields are sent as decimal text; for example, pageNum 1 and pageRows 15 become
		// "1" and "15".
		aaActionVO.addPar("pageNum", pageBean.pageNum+"");
		aaActionVO.addPar("pagerows", pageBean.pageRows+"");
		waaRequestVO.addWAActionVO("WA00038", aaActionVO);
		request(url, waaRequestVO);
	}
	
	@Override
	public void onRequested(WARequestVO vo) {

		// The component id must equal the one used in requestMateriels, or the action list read
		// here will not be the one that was sent.
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00038").actionList;

		Map<String, Object> dataMap = new HashMap<String, Object>();
		Map<String, Map> data = null;
		String errorDesc = "";
		ProductListVO nodesDataVO = null;

		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();// 异常信息
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();// flag返回失败时的异常信息

		for (WAReqActionVO action : listAction) {

			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			// Cleared for each action so that a failure text is added only for the action that
			// produced it.
			errorDesc = "";
			// Actions without a reply are passed over silently and add neither data nor errors.
			if (resVO != null) {
				if (resVO.flag == 0) {
					if (actionType.equals("GetMateriels")) {
						// The list is taken from the resultList key of the first return value in
						// the first response struct.
						WAResStructVO structVO = resVO.responseList.get(0);
						data = (Map<String, Map>) structVO.returnValue.get(0);
						// Built even when data is null, so a flag 0 reply with no return value
						// still yields an empty list and the OK code.
						nodesDataVO = new ProductListVO();

						if (data != null) {
							Map<String, Map> map = (Map<String, Map>) data.get("resultList");
							nodesDataVO.setAttributes(map);
						}
					}
				} else {
					// For a failed action, the server's desc is used when it is non-empty, and the
					// localized no-data string otherwise.
					if (resVO.desc.length() != 0) {
						errorDesc = resVO.desc;
					} else {
						// 当返回的请求列表为空时
						errorDesc = this.context.getResources().getString(R.string.noDataReturn);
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

		// Measured before the error entries go into the map, so it reflects only whether a list
		// was produced.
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

		// Error texts never block success. With a list present, code 0 is sent and any flag errors
		// are still included under flagexception. Without a list, a flag error sends code 5.
		if (isGetVaule) {
			handler.sendMessage(makeMessage(MSG_MATERIEL_OK, dataMap));
		} else if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		} else if (partExceptionvo.getMessageList().size() != 0) {
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
		}
	}

	@Override
	public void onRequestFailed(int requestFail) {
		// On a request failure, what is -10, obj is null, and arg1 holds the failure code passed
		// in.
		Message msg = makeMessage(-10, null);
		msg.arg1 = requestFail;
		handler.sendMessage(msg);
	}

}
