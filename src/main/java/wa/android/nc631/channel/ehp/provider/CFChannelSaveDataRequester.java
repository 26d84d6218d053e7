/*
 * Sends a channel save request and turns the reply into Handler messages. request packs the form
 * data, GPS and function info into a single saveChannelData action under component WA00038 and
 * posts it. onRequested walks that component's actions, parses a successful saveformdata result,
 * collects failures, and reports success or the errors. onRequestFailed reports a transport
 * failure code.
 */
package wa.android.nc631.channel.ehp.provider;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAParameterExt;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.constants.CommonServers;
import wa.android.libs.commonform.data.CFSaveDataVO;
import wa.android.libs.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.libs.commonform.data.SaveCFVOSuc;
import wa.android.libs.commonform.dataprovider.WAVORequester;
import wa.android.module.nc631.yh.R;

public class  CFChannelSaveDataRequester extends WAVORequester {
	
	/**
	 * Message codes sent to the handler: OK with the saved data, FLAG_PART_ACTION_FAILED for
	 * server-reported errors, PART_ACTION_FAILED for parse errors, NEED_COMFIRM with the server's
	 * description.
	 */
	public static final int OK = 2;
	public static final int PART_ACTION_FAILED = 4;
	public static final int FLAG_PART_ACTION_FAILED = 8;
	public static final int MSG_CHANNEL_FAILED=-1;
	public static final int NEED_COMFIRM = 102;
	
    public CFChannelSaveDataRequester(BaseActivity context, Handler handler) {
        super(context, handler, 100);
    }
    /**
     * gpsInfo, funinfo and saveData are used without null checks, so each must be non-null.
     */
    public void request(String clientid, String mainid, String submittye, GpsInfoVO gpsInfo, FunInfoVO funinfo, CFSaveDataVO saveData){
        WARequestVO waRequestVO = new WARequestVO(this);
        WAReqActionVO action = WAReqActionVO.createCommonActionVO("saveChannelData");
        waRequestVO.addWAActionVO("WA00038", action);
        
        WAParameterExt saveCFList = saveData.toSaveCFList();
        action.addPar(saveCFList);
        action.addPar("clientid", clientid);
        action.addPar("objecttype", "ChannelObj");
        action.addPar(gpsInfo.getParams("gpslocation"));
        action.addPar("mainid", mainid);
        action.addPar("submittype", submittye);
        action.addPar(funinfo.getParams("mainfuninfo"));
        request(CommonServers.getServerAddress(context)+CommonServers.SERVER_SERVLET_WA,waRequestVO);
    
    }
	@Override
	public void onRequested(WARequestVO vo) {
        List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00038").actionList;
        Map dataMap = new HashMap();
        SaveCFVOSuc rra = null;
        WAResStructVO structVO = null;
        Map<String, Map> data=null;
        String actionType = null;

        ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
        ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
        for (WAReqActionVO action : listAction) {
            WAResActionVO resVO = action.resActionVO;
            actionType = action.getActiontype();
            // Flag 0 is a success whose first response's first return value must hold a
            // saveformdata map; any exception while reading it is recorded under the action type
            // instead of failing the whole reply.
            if (resVO != null && resVO.flag == 0) {
            	try {
					structVO =resVO.responseList.get(0);
					data = (Map<String, Map>) structVO.returnValue.get(0);
					rra = new SaveCFVOSuc();
					rra.setAttributes(data.get("saveformdata"));
				} catch (Exception e) {
					partExceptionvo.getMessageList().add(actionType + " ");
					e.printStackTrace();
				}
            }    else if(resVO != null && resVO.flag == 2) {
            	 // Flag 2 sends NEED_COMFIRM at once with the server text and adds nothing to the
            	 // error lists, so a reply with only this action produces no further message.
            	 handler.sendMessage(handler.obtainMessage(NEED_COMFIRM, resVO.desc));
			}else {
                String errorDesc;
                if (resVO != null) {
                    errorDesc = resVO.desc;
                } else {
                    // With no response at all, the message is the action type followed by a
                    // no-data string.
                    errorDesc = actionType + context.getResources().getString(R.string.noDataReturn);
                }
                flagpartExceptionvo.getFlagmessageList()
                        .add(errorDesc);
            }
        }
        if(rra!=null){
        	dataMap.put("saveformdata", rra);
        }
        // dataMap can only hold saveformdata here, so size 1 means a result was built; OK then
        // wins even if errors were collected, and server errors win over parse errors.
        if (dataMap.size() == 1) {
            handler.sendMessage(makeMessage(OK, dataMap));
        }else if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
            dataMap.put("flagexception", flagpartExceptionvo);
            handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
        } else if (partExceptionvo.getMessageList().size() != 0) {
            dataMap.put("exception", partExceptionvo);
            handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
        }
	}
	@Override
	public void onRequestFailed(int code) {
    	// Transport failures use message code -10 with the failure code in arg1 and no object.
    	Message msg = makeMessage(-10, null);
    	msg.arg1 = code;
        handler.sendMessage(msg);
	}
	

}
