/*
 * Requests one page of records from the GetChnls action, filtered by group, user and search text,
 * and delivers them to a Handler as a WebSiteListVO. requestChnls builds the request under
 * WA00038, taking the page number and size from the PageBean. onRequested unpacks the first return
 * value's resultList map into the list object. onRequestFailed reports an exchange that got no
 * reply.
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

public class WebSiteProvider extends WAVORequester {

    /**
     * 0 is success; 4 and 5 are the failure codes onRequested chooses between.
     */
    public final static int MSG_WEBSITE_OK = 0;
    public final static int MSG_CHANNEL_FAILED = -1;
    public final static int PART_ACTION_FAILED = 4;//部分action访问失败
    public final static int FLAG_PART_ACTION_FAILED=5;//无内容
    
	public WebSiteProvider(BaseActivity activity, Handler handler, int eventId) {
		super(activity, handler, eventId);
	}
	
	public WebSiteProvider(BaseActivity activity, Handler handler) {
		super(activity, handler, 100);
	}
    
	/**
	 * 查询网点
	 */
	public void requestChnls(String servicesUrl,String groupid,String usrid,String search_text,PageBean pageBean){
		// Page values are sent as strings, so pageNum 2 and pageRows 20 go out as "2" and "20".
		// search_text is passed as given.
		WARequestVO requestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("GetChnls");
		actionVO.addPar("groupid", groupid);
		actionVO.addPar("usrid", usrid);
		actionVO.addPar("search_text", search_text);
		actionVO.addPar("visit_type", "app");
		actionVO.addPar("pageNum",pageBean.pageNum+"");
		actionVO.addPar("pagerows",pageBean.pageRows+"");
		
		requestVO.addWAActionVO("WA00038", actionVO);
		request(servicesUrl, requestVO);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00038").actionList;
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();//flag非0显示的错误信息
		Map dataMap = new HashMap();
		WebSiteListVO nodesDataVO = null;
		WAResStructVO resStructVO ;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			String errorDesc = "";
			if(resVO != null){
				if(resVO.flag==0){
					// The list object is created as soon as the action succeeds, before data is
					// checked. A null return value therefore still yields an empty WebSiteListVO
					// and a success message.
					if (actionType.equals("GetChnls")) {
						resStructVO = resVO.responseList.get(0);
						Map<String ,Map> data = (Map) resStructVO.returnValue.get(0);
						nodesDataVO = new WebSiteListVO();
						if(data!=null){
							// The page's records sit under the resultList key of the first return
							// value, and that map goes to setAttributes whole.
							Map<String,Map> resultData = data.get("resultList");
							nodesDataVO.setAttributes(resultData);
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
		if (nodesDataVO !=null) {
			dataMap.put("data", nodesDataVO);
		}
		// Measured before the exception entries are put in, so only the list object decides
		// success.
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
		// A successful list wins over collected errors, which then ride along under flagexception.
		if(isGetVaule){
			handler.sendMessage(makeMessage(MSG_WEBSITE_OK,dataMap));
		}else if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		}else if (partExceptionvo.getMessageList().size() != 0) {
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
		}
	}
	
	/**
	 * Code -10, with the failure reason in arg1.
	 */
	@Override
	public void onRequestFailed(int failedReason) {
		
		Message msg = makeMessage(-10, null);
		msg.arg1 = failedReason;
		handler.sendMessage(msg);
	}

}
