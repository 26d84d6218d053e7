/*
 * Fetches one page of material categories under a parent node from the server and reports the
 * result to the caller's Handler. requestMaterielCategorys puts the query into one
 * GetMaterielCategorys action under component WA00038 and passes it to the inherited request. The
 * base class then calls either onRequested, with the same request object now holding the
 * responses, or onRequestFailed. onRequested builds a ProductSortListVO from a successful reply,
 * collects any server error texts, and sends at most one message whose code depends on what it
 * gathered.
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
import wa.android.nc631.order.data.ProductSortListVO;

public class MaterielCategorysProvider extends WAVORequester {

	public MaterielCategorysProvider(BaseActivity content, Handler handler,
			int enumType) {
		super(content, handler, enumType);
	}

	public MaterielCategorysProvider(BaseActivity content, Handler handler) {
		// When the caller gives no enumType, 100 is passed to the base class.
		super(content, handler, 100);
	}

	public static final int MSG_MATERIELCATEGORYS_OK = 0;

	public static final int MSG_MATERIELCATEGORYS_FAILED = -1;
	/**
	 * These are the partial-failure codes 4 and 5 that onRequested sends; the receiving handler
	 * must switch on these same values.
	 */
	public static final int PART_ACTION_FAILED = 4;
	public static final int FLAG_PART_ACTION_FAILED = 5;

	public void requestMaterielCategorys(String url, String groupid,
			String usrid, String parentid, PageBean pageBean) {
		WARequestVO waaRequestVO = new WARequestVO(this);
		WAReqActionVO aaActionVO = WAReqActionVO.createCommonActionVO("GetMaterielCategorys");

		aaActionVO.addPar("groupid", groupid);
		aaActionVO.addPar("usrid", usrid);
		aaActionVO.addPar("parentid", parentid);
		aaActionVO.addPar("visit_type", "app");
		// Page values become strings by concatenation, so pageNum 2 and pageRows 20 are sent as
		// "2" and "20". pageBean must not be null.
		aaActionVO.addPar("pageNum", pageBean.pageNum+"");
		aaActionVO.addPar("pagerows", pageBean.pageRows+"");
		// onRequested reads the actions back under this same component id, so the two must stay
		// equal.
		waaRequestVO.addWAActionVO("WA00038", aaActionVO);
		request(url, waaRequestVO);
	}

	@Override
	public void onRequested(WARequestVO vo) {

		// Each action read here carries its server reply in resActionVO, or null if it got none.
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00038").actionList;

		Map<String, Object> dataMap = new HashMap<String, Object>();
		Map<String, Map> data = null;
		String errorDesc = "";
		ProductSortListVO nodesDataVO = null;

		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();// 异常信息
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();// flag返回失败时的异常信息

		for (WAReqActionVO action : listAction) {
			
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			// Reset for each action so that one action's error text is not added again for the
			// next action.
			errorDesc = "";
			if (resVO != null) {
				if (resVO.flag == 0) {
					if (actionType.equals("GetMaterielCategorys")) {
						// Only the first response struct and its first return value are read, and
						// the category rows sit under its resultList key.
						WAResStructVO structVO = resVO.responseList.get(0);
						data = (Map<String, Map>) structVO.returnValue.get(0);
						// The VO is created even when the return value is null, so a successful
						// but empty reply still counts as data.
						nodesDataVO = new ProductSortListVO();

						if (data != null) {
							Map<String, Map> map = (Map<String, Map>) data.get("resultList");
							nodesDataVO.setAttributes(map);
						}
					}
				} else {
					// A nonzero flag records the server's description, or the localized no-data
					// text when that description is empty.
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

		// This is decided before the exception entries are added, so only the data entry can make
		// it true. If it were computed after them, replies with only errors would be sent with the
		// OK code.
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

		// Data takes precedence: when data is present, code 0 is sent even if error texts were
		// collected, and those texts ride in the same map under flagexception. For example, one
		// action with flag 1 and an empty desc leaves only flagexception in the map, so code 5 is
		// sent. If nothing was gathered, no message is sent.
		if (isGetVaule) {
			handler.sendMessage(makeMessage(MSG_MATERIELCATEGORYS_OK, dataMap));
		} else if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		} else if (partExceptionvo.getMessageList().size() != 0) {
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
		}
	}

	@Override
	public void onRequestFailed(int requestFail) {
		// A transport failure is sent with what -10 and no payload, and the failure code travels
		// in arg1.
		Message msg = makeMessage(-10, null);
		msg.arg1 = requestFail;
		handler.sendMessage(msg);
	}

}
