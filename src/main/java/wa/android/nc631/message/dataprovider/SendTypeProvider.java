/*
 * Fetches the available send types from the server with one "getSendType" action and reports them
 * to the Handler. getSendType registers the action, and onRequested parses the reply into a
 * SendTypeVO. Server-flagged failures and read errors are collected separately, and onRequested
 * then sends OK, FLAG_PART_ACTION_FAILED or PART_ACTION_FAILED. onRequestFailed covers a request
 * that failed as a whole.
 */
package wa.android.nc631.message.dataprovider;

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
import wa.android.nc631.message.data.SendTypeVO;

public class SendTypeProvider extends WAVORequester {
    /**
     * Sent when the reply was flagged successful but its payload could not be read.
     */
    public final int PART_ACTION_FAILED = 4;
    /**
     * Sent when the reply had a nonzero flag or was missing; it is checked before
     * PART_ACTION_FAILED.
     */
    public final int FLAG_PART_ACTION_FAILED = 5;
    public final int OK = 0;
    public static final int MSG_CHANNEL_FAILED = -1;
    
    public SendTypeProvider(BaseActivity content, Handler handler){
        // Passes 100 as the failure code to WAVORequester.
        super(content, handler, 100);
    }
    
    public SendTypeProvider(BaseActivity content, Handler handler,
            int failMsg) {
        super(content, handler, failMsg);
    }
    
    public void getSendType(String url){
        WARequestVO waARequestVO = new WARequestVO(this);
        WAReqActionVO actionVO1 = WAReqActionVO.createCommonActionVO("getSendType");
        waARequestVO.addWAActionVO("WA00038", actionVO1);
        request(url, waARequestVO);
    }

    @Override
    public void onRequested(WARequestVO vo) {
        List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00038").actionList;
        Map<String, Object> dataMap = new HashMap<String, Object>();        
        ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
        ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
        SendTypeVO sendtype = null;
        for (WAReqActionVO action : listAction) {       
            WAResActionVO resVO = action.resActionVO;   
            String actionType=action.getActiontype();
                if (resVO!=null && resVO.flag==0) {
                        try {
                            // Only the first response struct and its first return value are used;
                            // an empty list or a failed cast lands in the catch.
                            WAResStructVO structVO = resVO.responseList.get(0);
                            if (actionType.equals("getSendType")) {
                                Map<String, Map> data = (Map<String, Map>) structVO.returnValue
                                        .get(0);
                                sendtype = new SendTypeVO();                              
                                // The server's "sendtypes" entry is stored under the map key
                                // "sendtype".
                                sendtype.setAttributes(data.get("sendtypes"));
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
                        // Without a response, the action type plus a localized "no data" string
                        // becomes the error text.
                        errorDesc =(new StringBuilder())
                                    .append(actionType).append(context.getResources().getString(R.string.noDataReturn)).toString();
                    }
                    flagpartExceptionvo.getFlagmessageList().add(errorDesc);
                }
        }//end For
        if (sendtype!=null) {
            dataMap.put("sendtype", sendtype);
        }
        
        // One entry means the send types were parsed. For example, a reply with flag 2 and desc
        // "d" leaves the map empty and the flag list holding "d". The Handler then gets code 5,
        // with the list under "flagexception".
        if(dataMap.size()==1)
        {
            handler.sendMessage(makeMessage(OK, dataMap));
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
        // Code -10 with the failure code in arg1 and no data.
        Message msg = makeMessage(-10, null);
        msg.arg1 = failMsg;
        handler.sendMessage(msg);
        
    }

}
