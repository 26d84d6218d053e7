/*
 * Sends a GETAPPLYACTIVITYQUERY action with group, user and record id under component WA00038,
 * then turns the reply into handler messages. onRequested walks the component's actions and passes
 * a good reply's resultList to the shared ApplyVO field. It gathers parse failures and bad or
 * missing replies into two separate ExceptionEncapsulationVO lists, posts each non-empty list
 * once, and posts the ApplyVO in a map under applyinfo. A network failure posts what -10 with the
 * code in arg1.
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
import wa.android.nc631.activity.data.ApplyVO;
import wa.android.nc631.datarequester.WAVORequester;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;
import wa.android.nc631.schedule.constants.ActionTypes;

public class ActivityApplyProvider extends WAVORequester {

	/**
	 * One ApplyVO lives as long as the provider; every good reply is fed into this same object,
	 * and that object is what the OK message carries.
	 */
	private ApplyVO ApplyVO = new ApplyVO();

	private Map<String, String> dynamicMap = new HashMap<String, String>();

	public ActivityApplyProvider(BaseActivity context, Handler handler,
			int msgId) {
		super(context, handler, msgId);
	}

	public static final int MSG_CHANNEL_OK = 0;

	public static final int MSG_CHANNEL_FAILED = -1;
	/** 部分请求错误 */
	public static final int PART_ACTION_FAILED = 4;

	public static final int FLAG_PART_ACTION_FAILED = 5;

	public static final int MSG_CHANNEL_NODATA = 6;


	/**
	 * 查询活动报名信息
	 * */
	public void searchActivityApply(String url, String id, String userid,
			String groupid) {
		WARequestVO waRequestVO = new WARequestVO(this);

		WAReqActionVO actionVO1 = WAReqActionVO
				.createCommonActionVO(ActionTypes.GETAPPLYACTIVITYQUERY);
		actionVO1.addPar("groupid", groupid);
		actionVO1.addPar("usrid", userid);
		actionVO1.addPar("id", id);
		// onRequested looks up its actions under the same code WA00038, so the two strings must
		// stay equal.
		waRequestVO.addWAActionVO("WA00038", actionVO1);

		request(url, waRequestVO);
	}
	/**
	 * 获得请求后的信息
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
		Map dataMap = new HashMap();
		
		 ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		 ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		 boolean applyRead = false;
	
		  for (WAReqActionVO action : listAction) {
			  WAResActionVO resVO = action.resActionVO;
			  String actionType = action.getActiontype();
			  // Flag 0 marks a good reply; any other flag, or no reply object at all, goes to the
			  // else branch as a flag error.
			  if (resVO != null && resVO.flag == 0) {
				
			   try {
			    // An empty responseList or returnValue makes get(0) throw, and a result of the
			    // wrong type fails the cast below; both are caught as a read error for this
			    // action.
			    WAResStructVO structVO = resVO.responseList.get(0);
			    
			    if (actionType.equals(ActionTypes.GETAPPLYACTIVITYQUERY)) {
			    	Map<String,Map> data = (Map<String, Map>) structVO.returnValue.get(0);
			    	ApplyVO.setAttributes(data.get("resultList"));
			    	applyRead = true;
			    
				   }

			   }catch(Exception e ){
				partExceptionvo.getMessageList().add(actionType+context.getString(R.string.dataReadError));
				e.printStackTrace();
			   }
			  
			  } else {
				  String errorDesc ;
				  if(resVO!=null){
					  errorDesc = resVO.desc ;
				  }else{
					  // With no reply object there is no server description, so the action type
					  // plus a fixed Chinese note is used.
					  errorDesc = actionType+"没有返回";
				  }
				  
				   //执行异常处理的操作
				  flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			  }
				
			   
			 
			  
			 }
		  // The two error messages are independent, so one callback can post both, and the OK
		  // check still runs after them.
		  if (partExceptionvo.getMessageList().size() > 0) {
			  handler.sendMessage(makeMessage(PART_ACTION_FAILED, partExceptionvo));
		  }
		  if (flagpartExceptionvo.getFlagmessageList().size() > 0) {
			  handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, flagpartExceptionvo));
		  }
		  // The OK message goes out only when this reply was read and Edate is non-empty;
		  // otherwise no OK message is sent for this reply.
		  if (applyRead && !ApplyVO.getEdate().equals("")) {
			  dataMap.put("applyinfo", ApplyVO);
			  handler.sendMessage(makeMessage(MSG_CHANNEL_OK, dataMap));
		  } 

			 }
			

	

	/**
	 * 发生网络异常的时候的动作
	 * */
	@Override
	public void onRequestFailed(int code) {
		// The what value -10 is not one of the constants above; obj is null and arg1 carries the
		// failure code.
		Message msg = makeMessage(-10, null);
		msg.arg1 = code;
		this.handler.sendMessage(msg);
	}

	

}
