/*
 * Requests the dynamic item on its own and hands the parsed DynamicItemVO to the handler. Unlike
 * ChannelNodeProvider, it keeps no parsed state between responses. Each onRequested call builds a
 * fresh item and fresh error collectors, parses each successful GETDYNAMICITEM action into the
 * item, then picks one code from the collected errors. The item is placed in the data map on every
 * outcome, so the receiver finds "dynamicItem" even when its fields are still null.
 */
package wa.android.nc631.channel.dataprovider;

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
import wa.android.nc631.channel.data.DynamicItemVO;
import wa.android.nc631.datarequester.WAVORequester;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;
import wa.android.nc631.schedule.constants.ActionTypes;

public class DynamicItemProvider extends WAVORequester {
    public static final int MSG_CHANNEL_FAILED = -1;
    /**
     * These codes match ChannelNodeProvider: 0 for success, 4 for parse errors and 5 for flag
     * errors.
     */
    public final int MSG_CHANNEL_OK = 0;
    private final int PART_ACTION_FAILED = 4;
    private final int FLAG_PART_ACTION_FAILED = 5;

    public DynamicItemProvider(BaseActivity context, Handler handler,
            int msgWhat) {
        super(context, handler, msgWhat);
    }

    /**
     * Sends a single GETDYNAMICITEM action, whose result is handled in onRequested.
     */
    public void getDynamicItem(String url) {
        WARequestVO waRequestVO = new WARequestVO(this);
        WAReqActionVO actionVO1 = WAReqActionVO
                .createCommonActionVO(ActionTypes.GETDYNAMICITEM);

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
        Map map;
        Map dataMap = new HashMap();

        ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
        ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
        // Created fresh for each response, so fields absent from this response stay null instead
        // of carrying over earlier values.
        DynamicItemVO dynamicItem = new DynamicItemVO();

        for (int i = 0; i < listAction.size(); i++) {
            action = listAction.get(i);
            resVO = action.resActionVO;
            actionType = action.getActiontype();
            if (resVO != null && resVO.flag == 0) {
                try {
                    // Only the first response struct is read. An action of any other type is
                    // passed over, so it neither fills the item nor adds a message.
                    WAResStructVO structVO = resVO.responseList.get(0);
                    // The field map sits under the "dynamicitem" key, as ChannelNodeProvider reads it.
                    if (actionType.equals(ActionTypes.GETDYNAMICITEM)) {
                        map = (Map<String, String>) ((Map) structVO.returnValue
                                .get(0)).get("dynamicitem");
                        dynamicItem.setAttributes(map);
                    }
                } catch (Exception e) {
                    // A bad cast or an empty response list is recorded as the action type plus the
                    // read-error text. The item keeps null fields, or whatever an earlier action
                    // already set.
                    partExceptionvo.getMessageList().add(
                            actionType
                                    + context.getString(R.string.dataReadError));
                    e.printStackTrace();
                }
            } else {
                // A missing response is reported as the action type followed by a fixed text;
                // otherwise the server's desc is used.
                String errorDesc;
                if (resVO != null) {
                    errorDesc = resVO.desc;
                } else {
                    errorDesc = actionType + "没有返回";
                }
                flagpartExceptionvo.getFlagmessageList().add(errorDesc);
            }
        }

        if (dynamicItem != null) {
            dataMap.put("dynamicItem", dynamicItem);
        }
        // When no error was collected, the receiver gets MSG_CHANNEL_OK; otherwise the collected
        // errors are sent with the matching failure message.
        if (flagpartExceptionvo.getFlagmessageList().size() == 0
                && partExceptionvo.getMessageList().size() == 0) {
            // Example: one action with flag 0 and a parsable map sends what 0 with only
            // "dynamicItem". One action with flag 1 sends what 5 with both "dynamicItem" and
            // "flagexception".
            handler.sendMessage(makeMessage(MSG_CHANNEL_OK, dataMap));
        } else {
            if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
                dataMap.put("flagexception", flagpartExceptionvo);
                handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED,
                        dataMap));
            } else if (partExceptionvo.getMessageList().size() != 0) {
                dataMap.put("exception", partExceptionvo);
                handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
            }
        }
    }

    @Override
    public void onRequestFailed(int requestIndex) {
        // Sends what -10 with no data map and the failed request index in arg1, the same shape
        // ChannelNodeProvider sends.
        Message msg = makeMessage(-10, null);
        msg.arg1 = requestIndex;
        handler.sendMessage(msg);
    }
}
