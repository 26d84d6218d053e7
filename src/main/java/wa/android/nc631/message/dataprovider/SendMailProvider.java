/*
 * Sends a mini mail with its recipients, content and attachments as one "sendMiniMail" action and
 * reports the server's answer to the Handler. sendMiniMail builds the request and onRequested
 * reads the reply. A flag of 0 yields a success message, a negative flag hands over to the
 * inherited onRequestFailed, and anything else becomes a flagged failure.
 */
package wa.android.nc631.message.dataprovider;

import android.os.Handler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;
import wa.android.common.network.WAParameterExt;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.datarequester.WAVORequester;
import wa.android.nc631.message.data.AttachmentVO;
import wa.android.nc631.message.data.SendMiniMailVO;

public class SendMailProvider extends WAVORequester {
	private final int FLAG_PART_ACTION_FAILED = 5;
	/**
	 * Success code; the Handler finds the server's description under the "sucess" key of the data
	 * map.
	 */
	public final int MSG_CHANNEL_OK = 6;
	public static final int MSG_CHANNEL_FAILED = -1;	
	public SendMailProvider(BaseActivity content, Handler handler){
		super(content, handler, 100);
	}
	public SendMailProvider(BaseActivity content, Handler handler,
			int failMsg) {
		super(content, handler, failMsg);
	}


	public void sendMiniMail(String url,SendMiniMailVO mail){
		WARequestVO waARequestVO = new WARequestVO(this);

		WAReqActionVO actionVO1 = WAReqActionVO.createCommonActionVO("sendMiniMail");
		actionVO1.addPar("content", mail.getContent());
		actionVO1.addPar("maclientid", mail.getMaclientid());
		actionVO1.addPar("messageid", mail.getMessageid());
		actionVO1.addPar("messagetype", mail.getMessagetype());
		actionVO1.addPar("recipients", mail.getRecipients());
		actionVO1.addPar("sendtype", mail.getSendtype());
		// Attachments go out as a parameter group named "attachmentlist", with one item per
		// attachment holding its name, id and content. A null list still sends an empty group.
		WAParValueList assistantList = new WAParValueList();
		if(mail.getAttachmentlist()!=null){
			for(AttachmentVO attvo:mail.getAttachmentlist()){
				WAParValueVO taskdetail = new WAParValueVO();
				taskdetail.addField("name", attvo.getName());
				taskdetail.addField("id", attvo.getFileid());
				taskdetail.addField("content",attvo.getAttachmentcontent());
				assistantList.addItem(taskdetail);
			}			
		}
		WAParameterExt waExt = WAParameterExt.newWAParameterGroup("attachmentlist", assistantList); 
		actionVO1.addPar(waExt);
		waARequestVO.addWAActionVO("WA00038", actionVO1);	
		
		request(url, waARequestVO);
	}

  
	public void onRequested(WARequestVO vo) {

		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00038").actionList;
		Map<String, Object> dataMap = new HashMap<String, Object>();		
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		for (WAReqActionVO action : listAction) {		
			WAResActionVO resVO = action.resActionVO;	
			String actionType=action.getActiontype();
			if(resVO!=null && resVO.flag==0){
				dataMap.put("sucess", resVO.desc);
			}else if(resVO!=null && resVO.flag<0){
				onRequestFailed(4);
				return;
			}else{
					String errorDesc;
					if(resVO!=null)
					{
						errorDesc=resVO.desc;
					}else{
						// Without a response, the failure text is the action type plus a localized
						// "no data" string.
						errorDesc =(new StringBuilder())
						.append(actionType).append(context.getResources().getString(R.string.noDataReturn)).toString();
						
					}					
					flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}
		}//end For

		
			// One entry means the single action succeeded. Otherwise any flagged failures are sent
			// with code 5 under "flagexception".
			if(dataMap.size()==1)
			{
				handler.sendMessage(makeMessage(MSG_CHANNEL_OK, dataMap));
			}else{
				if(flagpartExceptionvo.getFlagmessageList().size()!=0)
				{
					dataMap.put("flagexception", flagpartExceptionvo);
					handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
					return;
				}				
			}
	}




}
