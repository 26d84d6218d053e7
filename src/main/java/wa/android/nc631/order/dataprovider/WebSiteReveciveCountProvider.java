/*
 * Fetches a single order count for a user through the GetOrdercounts action and reports it to a
 * Handler as an Integer under "data". requestWebSiteReveciveCount sends the request under WA00038.
 * onRequested digs the count out of a resultList list nested in a resultList map. onRequestFailed
 * reports an exchange with no reply.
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

public class WebSiteReveciveCountProvider extends WAVORequester {

    public final static int MSG_ORDERLIST_OK = 0;
    public final static int MSG_MATERIEL_FAILED = -1;
    /**
     * These failure codes are negative, -4 and -5, unlike the 4 and 5 of the other providers in
     * this package, so handlers must compare against this class's constants.
     */
    public final static int PART_ACTION_FAILED = -4;//部分action访问失败
    public final static int FLAG_PART_ACTION_FAILED=-5;//无内容
    
	public WebSiteReveciveCountProvider(BaseActivity activity, Handler handler, int eventId) {
		super(activity, handler, eventId);
	}
	
	public WebSiteReveciveCountProvider(BaseActivity activity, Handler handler) {
		super(activity, handler, 100);
	}
    
	/**
	 * 网点订货单数量
	 */
	public void requestWebSiteReveciveCount(String servicesUrl,String usrid){
		WARequestVO requestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("GetOrdercounts");
		actionVO.addPar("usrid", usrid);
		actionVO.addPar("ts", "");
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
		// -1 marks that no count was read; 0 is a valid count.
		int num=-1;
		WAResStructVO resStructVO ;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;  
			String actionType = action.getActiontype();
			String errorDesc = "";
			if(resVO != null){
				if(resVO.flag==0){
					if (actionType.equals("GetOrdercounts")) {
						resStructVO = resVO.responseList.get(0);
						// The first return value holds a resultList map, which in turn holds a
						// resultList list of maps, each carrying the count as a string under num.
						Map<String ,Map> data = (Map) resStructVO.returnValue.get(0); 
						if(data!=null){
							Map<String,Map> resultData = data.get("resultList");
							if(resultData!=null){
								List<Map<String,String>> list=(List<Map<String, String>>) resultData.get("resultList");
								if(list!=null)
								for(Map<String,String> map:list){
									num = Integer.parseInt(map.get("num"));
								}
							}
							System.out.println(resultData);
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
		// An empty list leaves num at -1. If no error was collected either, a no-data error is reported.
		if (num>=0) {
			// The count is boxed to an Integer, so handlers must read "data" with that type.
			dataMap.put("data", num);
		} else if (flagpartExceptionvo.getFlagmessageList().size() == 0) {
			flagpartExceptionvo.getFlagmessageList().add(context.getResources().getString(R.string.noDataReturn));
		}
		// The no-data fallback above only adds to the message list, so at this point dataMap holds
		// at most the count.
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
		// A read count wins. Otherwise the flag-message list is non-empty, either from server
		// errors or from the fallback, so a missing count always yields -5.
		if(isGetVaule){
			handler.sendMessage(makeMessage(MSG_ORDERLIST_OK,dataMap));
		}else if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		}else if (partExceptionvo.getMessageList().size() != 0) {
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
		}
	}
	
	/**
	 * Code -10 with the failure reason in arg1.
	 */
	@Override
	public void onRequestFailed(int failedReason) {
		
		Message msg = makeMessage(-10, null);
		msg.arg1 = failedReason;
		handler.sendMessage(msg);
	}

}
