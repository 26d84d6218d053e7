/*
 * Requests one page of channel material categories and reports the outcome through a Handler.
 * getChannelMaterialCategoryQuery posts a single "getChannelMaterialCategoryQuery" action under
 * component "WA00038". onRequested parses the "matcatlist" value into a MaterialCategoryListVO and
 * sends it in a map with code OK. Server failures and parse failures are gathered in two
 * ExceptionEncapsulationVO holders and sent with FLAG_PART_ACTION_FAILED or PART_ACTION_FAILED,
 * and transport failures go out as -10 with the code in arg1.
 */
package wa.android.nc631.query.dataprovider;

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
import wa.android.nc631.query.data.MaterialCategoryListVO;

public class ChannelMaterialCategoryProvider extends WAVORequester {
	public static final int MSG_CHANNEL_FAILED = -1;
	/**
	 * Here OK is 1, and the handler compares message codes against it.
	 */
	public final int OK=1;
	public final int PART_ACTION_FAILED=4;
	public final int FLAG_PART_ACTION_FAILED=5;
	public ChannelMaterialCategoryProvider(BaseActivity content, Handler handler){
		super(content, handler, 100);
	}

	public ChannelMaterialCategoryProvider(BaseActivity context, Handler handler, int msgId){
		super(context, handler, msgId);
	}
	
	/**
	 * The parameter order is condition, id, startline.
	 */
	public void getChannelMaterialCategoryQuery(String url,String condition,String id,String startline) {
		WARequestVO waRequestVO = new WARequestVO(this);
		
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("getChannelMaterialCategoryQuery");
		actionVO.addPar("condition", condition);
		actionVO.addPar("startline", startline);
		// Each page is fixed at 25 rows, and startline picks where the page begins.
		actionVO.addPar("count", "25");
		actionVO.addPar("id", id);
		
		waRequestVO.addWAActionVO("WA00038", actionVO);
		request(url, waRequestVO);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void onRequested(WARequestVO vo) {
		//获取所有的Action
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00038").actionList;
		// Ends up holding at most the parsed list plus one exception holder, under the keys
		// "matcatlist", "flagexception" or "exception".
		Map dataMap = new HashMap();
		// 部分Action失败异常分装vo
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		// 标记部分Action失败异常分装vo
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();

        MaterialCategoryListVO rra = null;		
        
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();

			// 若Action成功
			if (resVO != null && resVO.flag == 0) {
				// 处理正常返回
				try {
					// Only the first response is read; an empty list throws and is recorded as a
					// parse failure below.
					WAResStructVO structVO = resVO.responseList.get(0);
		
					if (actionType.equals("getChannelMaterialCategoryQuery")) {
						Map<String, Map> data = (Map)structVO.returnValue.get(0);
						rra = new MaterialCategoryListVO();
						rra.setAttributes(data.get("matcatlist"));
					}
						
					
				} catch (Exception e) {
					// A parse failure, such as a bad cast or an empty response, is recorded with
					// the action name and the loop goes on.
					partExceptionvo.getMessageList().add(actionType
							+ context.getString(R.string.dataReadError));
					e.printStackTrace();
				}

			} else {
				// 处理返回错误
				String errorDesc = ""; 
				if(resVO != null){
					errorDesc = resVO.desc;
				}else{
					// With no response object at all, the action name plus a no-data text takes
					// the place of the server's description.
					errorDesc = actionType
					+ context.getString(R.string.noDataReturn);
				}
								
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}
		}			
			
			if (rra != null) {
				dataMap.put("matcatlist", rra);
			}
			// 判断消息体是否正确
		if (dataMap.size() == 1) {
			handler.sendMessage(makeMessage(OK, dataMap));
		} 
		else {
				//按照所有结果消息集合情况判断
				if(flagpartExceptionvo.getFlagmessageList().size() != 0){
					dataMap.put("flagexception", flagpartExceptionvo);
					handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
				}else if(partExceptionvo.getMessageList().size() != 0){
					dataMap.put("exception", partExceptionvo);
					handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
				}
			}		
	}

	@Override
	public void onRequestFailed(int code) {
		// -10 marks a transport failure, and arg1 carries the failure code for the handler.
		Message msg = makeMessage(-10, null);
		msg.arg1 = code;
		handler.sendMessage(msg);
	}

}
