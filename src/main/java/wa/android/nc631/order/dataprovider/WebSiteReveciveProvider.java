/*
 * Requests one page of records from the GetOrderconfirmlist action, filtered by user, search text
 * and istatus, and passes them to a Handler as a WebSiteListVO. requestOrderSendList builds the
 * request under WA00038. onRequested unpacks the resultList map of the first return value, and
 * onRequestFailed reports an exchange that produced no reply. It shares WebSiteProvider's list
 * type but signals failure with the negative codes -4 and -5.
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
import wa.android.nc631.order.data.WebSiteListVO;

public class WebSiteReveciveProvider extends WAVORequester {

    /**
     * 0 marks success; a handler that also serves WebSiteProvider must mind the sign of the
     * failure codes below.
     */
    public final static int MSG_ORDERLIST_OK = 0;
    public final static int MSG_MATERIEL_FAILED = -1;
    public final static int PART_ACTION_FAILED = -4;//部分action访问失败
    public final static int FLAG_PART_ACTION_FAILED=-5;//无内容
    
	public WebSiteReveciveProvider(BaseActivity activity, Handler handler, int eventId) {
		super(activity, handler, eventId);
	}
	
	public WebSiteReveciveProvider(BaseActivity activity, Handler handler) {
		super(activity, handler, 100);
	}
    
	/**
	 * 网点订货单
	 */
	public void requestOrderSendList(String servicesUrl,String usrid,String search_text,String istatus,PageBean pageBean){
		// ts is always sent empty, and the PageBean fields go out as strings, so pageNum 1 becomes
		// "1".
		WARequestVO requestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("GetOrderconfirmlist");
		actionVO.addPar("usrid", usrid);
		actionVO.addPar("search_text", search_text);
		actionVO.addPar("istatus", istatus);
		actionVO.addPar("ts", "");
		actionVO.addPar("pageNum",pageBean.pageNum+"");
		actionVO.addPar("pagerows",pageBean.pageRows+"");
		actionVO.addPar("visit_type", "app");
		requestVO.addWAActionVO("WA00038", actionVO);
		
		request(servicesUrl, requestVO);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00038").actionList;
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();//flag非0显示的错误信息
		Map dataMap = new HashMap();
		WebSiteListVO orderListVO = null;
		WAResStructVO resStructVO ;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;  
			String actionType = action.getActiontype();
			String errorDesc = "";
			if(resVO != null){
				if(resVO.flag==0){
					// Any flag-0 reply to this action creates the list object, even when the
					// return value is null; that case produces an empty list and a success
					// message.
					if (actionType.equals("GetOrderconfirmlist")) {
						resStructVO = resVO.responseList.get(0);
						// Only the first response struct and its first return value are read.
						Map<String ,Map> data = (Map) resStructVO.returnValue.get(0); 
						orderListVO = new WebSiteListVO();
						if(data!=null){
							Map<String,Map> resultData = data.get("resultList");
							orderListVO.setAttributes(resultData);
						}
					}
				}else{
					if (resVO.desc.length()!=0) {
						errorDesc = resVO.desc;
					} else {   
						errorDesc = context.getResources().getString(R.string.noDataReturn);
					}
				}
			}
			if (!errorDesc.equals("")) {
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}
		}
		if (orderListVO!=null) {
			dataMap.put("data", orderListVO);
		}
		// Checked before the exception entries are added, so it is true only when the list object
		// exists.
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
		// With both a list and server errors, code 0 is sent and the errors stay in the map under
		// flagexception. With neither, no message is sent.
		if(isGetVaule){
			handler.sendMessage(makeMessage(MSG_ORDERLIST_OK,dataMap));
		}else if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		}else if (partExceptionvo.getMessageList().size() != 0) {
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
		}
	}
	
	/**
	 * Code -10 with failedReason in arg1 and no payload.
	 */
	@Override
	public void onRequestFailed(int failedReason) {
		
		Message msg = makeMessage(-10, null);
		msg.arg1 = failedReason;
		handler.sendMessage(msg);
	}

}
