/*
 * Fetches a message's detail and its attachment list, or a single attachment, from the server and
 * reports the outcome to the caller's Handler. Each request method packs one or two actions under
 * the "WA00038" component and passes them to the inherited request call. The reply comes back
 * through onRequested, or through AttachmentRequestListener for attachments. Both callbacks walk
 * every returned action, parse successful ones into value objects and collect failures in two
 * separate lists. Each ends with one Handler message whose code says whether all parts arrived or
 * which kind of failure occurred; onRequestFailed reports a request that failed as a whole.
 */
package wa.android.nc631.message.dataprovider;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.RequestListener;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.datarequester.WAVORequester;
import wa.android.nc631.message.data.Attachment;
import wa.android.nc631.message.data.MessageAttachmentListVO;
import wa.android.nc631.message.data.ReceiveMessageDetailVO;
import wa.android.nc631.message.data.SendMessageDetailVO;

public class ReceiveMessageDetailVOProvider extends WAVORequester {
	/**
	 * Message code sent when a response was flagged as successful but its payload could not be
	 * read into a value object.
	 */
	private final int PART_ACTION_FAILED = 4;
	/**
	 * Message code sent when at least one action came back with a nonzero flag or with no response
	 * at all; it is checked before PART_ACTION_FAILED.
	 */
	private final int FLAG_PART_ACTION_FAILED = 5;
	public final int MSG_CHANNEL_OK = 0;
	/**
	 * Success code used only by AttachmentRequestListener, so the Handler can tell an attachment
	 * reply from a detail reply, which uses MSG_CHANNEL_OK.
	 */
	public final int ATT_CHANNEL_OK = 2;
	public static final int MSG_CHANNEL_FAILED = -1;
	
	public ReceiveMessageDetailVOProvider(BaseActivity content, Handler handler){
		// Passes 100 as the failure code to WAVORequester.
		super(content, handler, 100);
	}
	public ReceiveMessageDetailVOProvider(BaseActivity content, Handler handler,
			int failMsg) {
		super(content, handler, failMsg);
	}


	/**
	 * Asks for the received message's detail and its attachment list in one round trip. Both
	 * actions carry the same id, and onRequested on this object handles the reply.
	 */
	public void getReceiveMessageDetail(String url,String id,String typeid){
		WARequestVO waARequestVO = new WARequestVO(this);

		WAReqActionVO actionVO1 = WAReqActionVO.createCommonActionVO("getReceiveMessageDetail");
		actionVO1.addPar("id", id);
		actionVO1.addPar("typeid", typeid);	
		WAReqActionVO actionVO2 = WAReqActionVO.createCommonActionVO("getMessageAttachList");
		actionVO2.addPar("id", id);

		waARequestVO.addWAActionVO("WA00038", actionVO1);
		waARequestVO.addWAActionVO("WA00038", actionVO2);

		request(url, waARequestVO);
	}
	

    /**
     * Same two-action shape as getReceiveMessageDetail, but the first action reads a sent message,
     * so a successful reply fills the "smsdetail" entry instead of "rmsgDetail".
     */
    public void getSendMessageDetail(String url,String id){
        WARequestVO waARequestVO = new WARequestVO(this);
        
        WAReqActionVO actionVO1 = WAReqActionVO.createCommonActionVO("getSendMessageDetail");
        actionVO1.addPar("id", id);
        
        WAReqActionVO actionVO2 = WAReqActionVO.createCommonActionVO("getMessageAttachList");
        actionVO2.addPar("id", id);

        waARequestVO.addWAActionVO("WA00038", actionVO1);
        waARequestVO.addWAActionVO("WA00038", actionVO2);
        
        request(url, waARequestVO);
    }
    
    public void getAttachment(String url,String fileid){
        // Uses its own listener instead of this object, so the reply is parsed for
        // "attachmentdetail" and reported with ATT_CHANNEL_OK rather than going through
        // onRequested.
        WARequestVO waARequestVO = new WARequestVO(new AttachmentRequestListener());
        
        WAReqActionVO actionVO1 = WAReqActionVO.createCommonActionVO("getAttachment");
        actionVO1.addPar("fileid", fileid);
        waARequestVO.addWAActionVO("WA00038", actionVO1);
        
        request(url, waARequestVO);
    }


	public void onRequested(WARequestVO vo) {

		// Only the actions of the "WA00038" component are read, the same component that every
		// request method here registers its actions under.
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00038").actionList;
		Map<String, Object> dataMap = new HashMap<String, Object>();		
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		ReceiveMessageDetailVO rmsgDetail = null;
		MessageAttachmentListVO channelList = null;
		SendMessageDetailVO senddetail=null;
		for (WAReqActionVO action : listAction) {		
			WAResActionVO resVO = action.resActionVO;	
			String actionType=action.getActiontype();
				// A flag of 0 marks a successful action. Any other flag, or a missing response, is
				// treated as a flagged failure in the else branch.
				if (resVO != null && resVO.flag==0) {
						try {
							// Only the first response struct and its first return value are read;
							// an empty list or a failed cast throws and lands in the catch below.
							WAResStructVO structVO = resVO.responseList.get(0);
							if (action.getActiontype().equals("getReceiveMessageDetail")) {
								Map<String, Map> data = (Map<String, Map>) structVO.returnValue
										.get(0);
								rmsgDetail = new ReceiveMessageDetailVO();								
								rmsgDetail.setAttributes(data.get("rmsdetail"));
							}else if(action.getActiontype().equals("getMessageAttachList")) {
								Map<String, Map> data = (Map<String, Map>) structVO.returnValue
										.get(0);
								channelList = new MessageAttachmentListVO();								
								channelList.setAttributes(data.get("attachmentlist"));
							}else  if(action.getActiontype().equals("getSendMessageDetail")) {
							    Map<String, Map> data = (Map<String, Map>) structVO.returnValue
	                                    .get(0);
                                senddetail = new SendMessageDetailVO();                             
                                senddetail.setAttributes(data.get("smsdetail"));
							}
							
						} catch (Exception e) {
							// A read error does not stop the loop, so the remaining actions are
							// still parsed and reported.
							partExceptionvo.getMessageList().add(actionType+context.getResources().getString(R.string.dataReadError));
							e.printStackTrace();
						}						
				}else{													
					String errorDesc;
					if(resVO!=null)
					{
						errorDesc=resVO.desc;
					}else{
						// Without a response there is no server description, so the error text is
						// built from the action type plus a localized "no data" string.
						errorDesc =(new StringBuilder())
									.append(actionType).append(context.getResources().getString(R.string.noDataReturn)).toString();
					}
					flagpartExceptionvo.getFlagmessageList().add(errorDesc);
				}
		}//end For
			if (rmsgDetail!=null) {
				dataMap.put("rmsgDetail", rmsgDetail);
			}
			if(channelList!=null)
			{
				dataMap.put("attachlist", channelList);
			}
			if (senddetail !=null) {
                dataMap.put("smsdetail", senddetail);
            }
			// Two entries means both actions of a detail request were parsed, for example
			// rmsgDetail plus attachlist. If the attachment action instead returned flag 1 with
			// desc "x", the map holds only rmsgDetail and the flag list holds "x". The Handler
			// then gets code 5, with "flagexception" added to the map.
			if(dataMap.size()==2)
			{
				handler.sendMessage(makeMessage(MSG_CHANNEL_OK, dataMap));
			}else{
				// Flagged failures are checked before read errors, so when both occur only
				// FLAG_PART_ACTION_FAILED is sent and the read-error list is not delivered.
				if(flagpartExceptionvo.getFlagmessageList().size()!=0)
				{
					dataMap.put("flagexception", flagpartExceptionvo);
					handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
					return;
				}
				if(partExceptionvo.getMessageList().size()!=0){
					dataMap.put("exception", partExceptionvo);
					handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
					return;
				}
			}
	}


    /**
     * Non-static inner class, so it can use the outer provider's handler, context and makeMessage.
     */
    class AttachmentRequestListener implements RequestListener {
        @Override
        public void onRequested(WARequestVO vo) {
            List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00038").actionList;
            Map<String, Object> dataMap = new HashMap<String, Object>();        
            ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
            ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
            
            Attachment attachmentDetail = null;
            for (WAReqActionVO action : listAction) {       
                WAResActionVO resVO = action.resActionVO;   
                String actionType=action.getActiontype();
                    if (resVO != null && resVO.flag==0) {
                            try {
                                WAResStructVO structVO = resVO.responseList.get(0);
                                if (action.getActiontype().equals("getAttachment")) {
                                    Map<String, Map> data = (Map<String, Map>) structVO.returnValue
                                            .get(0);
                                    attachmentDetail = new Attachment();                               
                                    attachmentDetail.setAttributes(data.get("attachmentdetail"));
                                }
                                
                            } catch (Exception e) {
                                partExceptionvo.getMessageList().add(actionType+context.getResources().getString(R.string.dataReadError));
                                e.printStackTrace();
                            }                       
                    }else{                                                  
                        String errorDesc;
                        if(resVO!=null)
                        {
                            errorDesc=resVO.desc;
                        }else{
                            errorDesc =(new StringBuilder())
                                        .append(actionType).append(context.getResources().getString(R.string.noDataReturn)).toString();
                        }
                        flagpartExceptionvo.getFlagmessageList().add(errorDesc);
                    }
            }//end For
            
            if (attachmentDetail!=null) {
                dataMap.put("attachmentdetail", attachmentDetail);
            }
            
            // A single entry means the attachment detail was parsed; failures then follow the same
            // order as in the outer onRequested.
            if(dataMap.size()==1)
            {
                handler.sendMessage(makeMessage(ATT_CHANNEL_OK, dataMap));
            }else{
                if(flagpartExceptionvo.getFlagmessageList().size()!=0)
                {
                    dataMap.put("flagexception", flagpartExceptionvo);
                    handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
                    return;
                }
                if(partExceptionvo.getMessageList().size()!=0){
                    dataMap.put("exception", partExceptionvo);
                    handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
                    return;
                }
            }
            
        }

        @Override
        public void onRequestFailed(int failMsg) {
            // Code -10 marks a request that failed as a whole. The failure code travels in arg1
            // and the message carries no data.
            Message msg = makeMessage(-10, null);
            msg.arg1 = failMsg;
            handler.sendMessage(msg);
            
        }
        
    }

	@Override
	public void onRequestFailed(int failMsg) {
		// Same reporting as the attachment listener: code -10 with failMsg in arg1.
		Message msg = makeMessage(-10, null);
		msg.arg1 = failMsg;
		handler.sendMessage(msg);
		
	}

}
