/*
 * Asks the WA server for nearby channel nodes and passes the parsed reply to the caller's handler
 * as a message. getAroundchannelNodes builds one action carrying function info, a distance, the
 * GPS location and a cap of MAX_SIZE, then sends it to the configured server. onRequested reads
 * the response attached to each requested action, parses a successful reply into an
 * AroundChannelNodesDataVO and collects the failure texts. The action name comes from the actions
 * map under GET_AroundchannelNodes_ACT, so that map must hold this key for both sending and
 * matching.
 */
package wa.android.nc631.surround.dataprovider;

import android.os.Handler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.constants.CommonServers;
import wa.android.libs.baseclass.WAProvider;
import wa.android.libs.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.surround.data.AroundChannelNodesDataVO;

public class GetAroundchannelNodesProvider extends WAProvider {

    public static final String GET_AroundchannelNodes_ACT = "getAroundchannelNodes";
    private static final String TAG = GET_AroundchannelNodes_ACT;
    /**
     * Message codes passed to makeMessage: OK means node data was parsed; FLAG_PART_ACTION_FAILED
     * means only failure texts from the server came back.
     */
    public static final int FLAG_PART_ACTION_FAILED = 5;
    public static final int PART_ACTION_FAILED = 4;
    /**
     * Sent as "totlecount"; it has the same value, 15, as the cap that AroundChannelNodesDataVO
     * applies when parsing.
     */
    public static final int MAX_SIZE = 15;
    public static final int OK = 0;

    /**
     * 构造因子
     *
     * @param context   调用此provider的activity对象
     * @param handler   此provider返回数据的handler
     * @param thisIndex 本次调用的唯一标识
     * @param compID    componetid
     * @param action    所使用到的方法名
     */
    public GetAroundchannelNodesProvider(BaseActivity context, Handler handler, int thisIndex, String compID, Map<String, String> action) {
        super(context, handler, thisIndex, compID, action);
        this.componentID = compID;
        this.actions = action;
    }

    /**
     * Same as the other constructor, with the call index fixed at 100.
     */
    public GetAroundchannelNodesProvider(BaseActivity context, Handler handler, String compID, Map<String, String> action) {
        super(context, handler, 100, compID, action);
        this.componentID = compID;
        this.actions = action;
    }

    /**
     * parameter is sent as the "distance" value. fun and gpsInfo add their parameter groups under
     * "funinfo" and "gpslocation" and are dereferenced directly, so neither may be null.
     */
    public void getAroundchannelNodes(String parameter, GpsInfoVO gpsInfo, FunInfoVO fun) {
        WARequestVO requestVO = new WARequestVO(this);
        WAReqActionVO reqActionVO = WAReqActionVO.createCommonActionVO(actions.get(GET_AroundchannelNodes_ACT));
        reqActionVO.addPar(fun.getParams("funinfo"));
        reqActionVO.addPar("distance", parameter);
        reqActionVO.addPar(gpsInfo.getParams("gpslocation"));
        reqActionVO.addPar("totlecount", MAX_SIZE + "");
        requestVO.addWAActionVO(componentID, reqActionVO);
        request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, requestVO);
    }


    @Override
    public void onRequested(WARequestVO requestVO) {
        List<WAReqActionVO> requestActionVOList = requestVO.getReqComponentVO(componentID).actionList;
        String errorDesc = "";
        ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
        ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
        Map dataMap = new HashMap();
        // 封装最终传回的数据
        AroundChannelNodesDataVO aroundChannelNodesDataVO = null;
        // 针对多个action的情况
        for (WAReqActionVO reqActionVO : requestActionVOList) {
            // A null resVO leaves errorDesc empty, so that action adds neither data nor an error.
            WAResActionVO resVO = reqActionVO.resActionVO;
            String actionType = reqActionVO.getActiontype();
            errorDesc = "";
            if (resVO != null) {
                // flag 0 is success. Any other flag is a failure whose desc becomes the error
                // text, with the noDataReturn string used when desc is empty.
                if (resVO.flag == 0) {
                    if (actionType.equals(actions.get(GET_AroundchannelNodes_ACT))) {
                        // Only the first response struct and its first return value are read; the
                        // node data sits under "aroundchannelnodesdata".
                        WAResStructVO structVO = resVO.responseList.get(0);
                        List returnList = structVO.returnValue;
                        Map dataReturnMap = (Map) (returnList.get(0));
                        Map dataaroundchannelnodesdataMap = (Map) dataReturnMap.get("aroundchannelnodesdata");
                        // When several matching actions succeed, the one parsed last replaces the
                        // earlier result.
                        aroundChannelNodesDataVO = new AroundChannelNodesDataVO();
                        aroundChannelNodesDataVO.setAttributes(dataaroundchannelnodesdataMap);
                    }
                } else {
                    if (resVO.desc.length() != 0) {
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

        if (aroundChannelNodesDataVO != null) {
            dataMap.put("data", aroundChannelNodesDataVO);
        }

        // This is decided before the exception entries are put into the map, so isGetVaule is true
        // only when "data" is present.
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
        // With data, OK is sent even if failure texts were collected, and those texts travel along
        // under "flagexception". With neither data nor any message, the handler gets nothing.
        if (isGetVaule) {
            handler.sendMessage(makeMessage(OK, dataMap));
        } else {
            if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
                handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
            } else if (partExceptionvo.getMessageList().size() != 0) {
                handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
            }
        }
    }

}
