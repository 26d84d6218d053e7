/*
 * Sends one query for activity registrations and passes the parsed list back through a Handler.
 * get_salesranking_data picks one of two action names from byWhat, adds the filter parameters and
 * posts the request under component "WA00038". onRequested then reads each action's response,
 * turns its first return value into ActivityRegisVO objects and sends them with code OK. Action
 * errors go out as FLAG_PART_ACTION_FAILED with a text, and a transport failure as code 2000.
 */
package wa.android.nc631.query.dataprovider;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.data.ActivityRegisVO;
import wa.android.nc631.datarequester.WAVORequester;

public class ApplyListProvider extends WAVORequester{
	public static final int MSG_CHANNEL_FAILED = -1;
	public final int PART_ACTION_FAILED=4;
	public final int FLAG_PART_ACTION_FAILED=5;
	public static final int OK = 20;
	public static final int OK1 = 21;
	Context context;
	Handler handler;
	int msgId;
	/**
	 * Uses message id 100 and leaves msgId at zero.
	 */
	public ApplyListProvider(BaseActivity content, Handler handler){
		super(content, handler, 100);
		context = content;
		this.handler = handler;
	}

	public ApplyListProvider(BaseActivity context, Handler handler, int msgId){
		super(context, handler, msgId);
		this.context = context;
		this.handler = handler;
		this.msgId = msgId;
	}
	
	
	
	
	
	public void get_salesranking_data(String url,String customname,String activityname,String ifapplied,String persontype,String userid,String groupid,String pageindex,String byWhat){
		
		WARequestVO waARequestVO = new WARequestVO(this);
	
		WAReqActionVO waRAVO11;
		// Any byWhat other than "title", ignoring case, selects the custom-name action; byWhat
		// must not be null here.
		if(byWhat.equalsIgnoreCase("title")){
			waRAVO11 = WAReqActionVO.createCommonActionVO("getActivityRegis_Title_Inspector");
		}
		else{
			waRAVO11 = WAReqActionVO.createCommonActionVO("getActivityRegis_Custom_Inspector");
		}
		waRAVO11.addPar("groupid", groupid);
		waRAVO11.addPar("usrid", userid);
		waRAVO11.addPar("usertype", persontype);
		// A null or empty customer name is sent as an empty string; the other parameters are
		// passed as given.
		waRAVO11.addPar("customname", TextUtils.isEmpty(customname)?"":customname);
		waRAVO11.addPar("activityname", activityname);
		waRAVO11.addPar("isregis", ifapplied);
		// The page index travels under the key "rows".
		waRAVO11.addPar("rows", pageindex);
		
		waARequestVO.addWAActionVO("WA00038", waRAVO11);
		
		request(url, waARequestVO);
	}
	
	@Override
	public void onRequested(WARequestVO vo) {
		
		// One Message is reused for every action; it gets what and obj only when an action
		// succeeds with one of the two known types.
		Message msg = new Message();
	
		//获取所有的Action
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00038").actionList;
		
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			
			
			// 若Action成功
			if (resVO != null && resVO.flag == 0) {
				// 处理正常返回
				try {
					WAResStructVO structVO = resVO.responseList.get(0);
					if (actionType.equals("getActivityRegis_Title_Inspector")
							||actionType.equals("getActivityRegis_Custom_Inspector")	) {
						@SuppressWarnings("unchecked")
						Map<String, Map> data = (Map) structVO.returnValue.get(0);
						ActivityRegisVO e = new ActivityRegisVO();
							
						List<ActivityRegisVO> salranklist =e.loadRanklist(data);
						msg.what = OK;
						msg.obj = salranklist;
						
					}
					
					
				}catch (Exception e) {
					e.printStackTrace();
					// The error text comes from a string resource, since the exception itself is
					// only printed.
					handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, context.getString(R.string.dataReadError)));
				}
			} else {
				handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, resVO != null ? resVO.desc : context.getString(R.string.dataReadError)));
			}
			// This is sent after each action, whatever its outcome. After a failure, the handler
			// first gets the error message and then this one, with Message's default what of zero.
			handler.sendMessage(msg);
		}		
	}

	@Override
	public void onRequestFailed(int code) {
		Message msg = new Message();
		// The fixed code 2000 is sent, and the failure code passed in is not forwarded.
		msg.what = 2000;
		handler.sendMessage(msg);
		
	}
	




}
