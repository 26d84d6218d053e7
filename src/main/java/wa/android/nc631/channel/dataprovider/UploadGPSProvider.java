/*
 * Uploads one position and address for the given id and ts, and reports the outcome to the
 * handler. uploadGPS sends a single UPLOADGPS action. onRequested sorts each returned action three
 * ways: a flag of 0 stores the server description under "sucess"; a negative flag goes to the
 * inherited onRequestFailed with index 4; any other state is collected as a flag error. No
 * response data beyond the description is read.
 */
package wa.android.nc631.channel.dataprovider;

import android.os.Handler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.nc631.datarequester.WAVORequester;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;
import wa.android.nc631.schedule.constants.ActionTypes;

public class UploadGPSProvider extends WAVORequester {
    public static final int MSG_CHANNEL_FAILED = -1;
    public static final int MSG_CHANNEL_OK = 0;
    private final int FLAG_PART_ACTION_FAILED = 5;

    public UploadGPSProvider(BaseActivity context, Handler handler,
            int msgWhat) {
        super(context, handler, msgWhat);
    }

    public void uploadGPS(String url, String id, String ts, String jlongitude,
            String wlatitude, String helevation, String address) {

        WARequestVO waRequestVO = new WARequestVO(this);

        WAReqActionVO actionVO1 = WAReqActionVO
                .createCommonActionVO(ActionTypes.UPLOADGPS);
        actionVO1.addPar("id", id);
        // A null ts is sent as an empty string; the other parameters are passed unchanged.
        actionVO1.addPar("ts", ts == null ? "" : ts );
        actionVO1.addPar("jlongitude", jlongitude);
        actionVO1.addPar("wlatitude", wlatitude);
        actionVO1.addPar("helevation", helevation);
        actionVO1.addPar("address", address);
        waRequestVO.addWAActionVO("WA00038", actionVO1);
        request(url, waRequestVO);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onRequested(WARequestVO vo) {

        List<WAReqActionVO> listAction = vo.getReqComponentVO(
                "WA00038").actionList;
        WAReqActionVO action;
        WAResActionVO resVO;
        String actionType;
        Map dataMap = new HashMap();
        ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();

        for (int i = 0; i < listAction.size(); i++) {
            action = listAction.get(i);
            resVO = action.resActionVO;
            actionType = action.getActiontype();
            if (resVO != null && resVO.flag == 0) {
                // Only the description of a flag-0 action is kept, and a later successful action
                // overwrites it.
                dataMap.put("sucess", resVO.desc);
            } else if (resVO != null && resVO.flag < 0) {
                // A negative flag stops processing at once. The inherited onRequestFailed gets
                // index 4, and any actions after this one are not examined.
                onRequestFailed(4);
                return;
            } else {
                // Positive flags and missing responses both end up here. A missing response is
                // described as the action type followed by a fixed text.
                String errorDesc;
                if (resVO != null) {
                    errorDesc = resVO.desc;
                } else {
                    errorDesc = actionType + "没有返回";
                }
                flagpartExceptionvo.getFlagmessageList().add(errorDesc);
            }
        }

        // A stored description wins even if another action failed, because flag errors add no key
        // before this check. Example: one action with flag 0 and desc "ok" sends what 1 with
        // "sucess" mapped to "ok"; with flag 2 it sends what 5 with the description inside
        // "flagexception".
        if ((dataMap.get("sucess") != null) && (dataMap.size() == 1)) {
            handler.sendMessage(makeMessage(1, dataMap));

        } else {
            // When neither a description nor a flag error was gathered, for instance with an empty
            // action list, no message is sent.
            if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
                dataMap.put("flagexception", flagpartExceptionvo);
                handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED,
                        dataMap));
            }
        }
    }
}
