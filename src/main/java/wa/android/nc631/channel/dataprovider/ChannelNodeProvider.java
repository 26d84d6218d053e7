/*
 * Sends channel node requests (search, dynamic item and node detail) as actions under one
 * component. onRequested turns the responses into a ChannelNodeListVO, a ChannelNodeDetailVO and a
 * dynamic item map, then reports exactly one outcome code to the handler. The parsed data lives in
 * instance fields, so it carries over between requests made on the same provider. A failed action
 * clears the lists, so a partial result is not reported as success. The three request methods only
 * build an action set and call request; the shown result handling is in onRequested and
 * onRequestFailed.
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
import wa.android.nc631.channel.data.ChannelNodeDetailVO;
import wa.android.nc631.channel.data.ChannelNodeListVO;
import wa.android.nc631.datarequester.WAVORequester;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;
import wa.android.nc631.schedule.constants.ActionTypes;

public class ChannelNodeProvider extends WAVORequester {
    /**
     * These are the what codes passed to makeMessage: 0 for a result, 4 for parse errors, 5 for
     * flag errors and 6 for no data.
     */
    public static final int MSG_CHANNEL_FAILED = -1;
    public static final int MSG_CHANNEL_OK = 0;
    public static final int PART_ACTION_FAILED = 4;
    public static final int FLAG_PART_ACTION_FAILED = 5;
    public static final int MSG_CHANNEL_NODATA=6;
    /**
     * Kept across requests. The node and detail lists grow with each successful parse and are
     * emptied only when an action fails, and the same objects are handed to the handler each time.
     */
    private ChannelNodeListVO channelNodeList = new ChannelNodeListVO();
    private ChannelNodeDetailVO channelNodeDetailVO = new ChannelNodeDetailVO();
    /**
     * Replaced by the parsed "dynamicitem" map on success. A parse failure clears it, but a flag
     * failure leaves it as it was.
     */
    private Map<String, String> dynamicMap = new HashMap<String, String>();

    public ChannelNodeProvider(BaseActivity context, Handler handler,
            int msgWhat) {
        super(context, handler, msgWhat);
    }

    /**
     * startline, count and condition go as parameters of one SEARCHCHANNELNODE action. The
     * response is appended to channelNodeList, at most 25 nodes per response.
     */
    public void searchChannelNode(String url, String startline, String count,
            String condition) {
        WARequestVO waRequestVO = new WARequestVO(this);

        WAReqActionVO actionVO1 = WAReqActionVO
                .createCommonActionVO(ActionTypes.SEARCHCHANNELNODE);
        actionVO1.addPar("startline", startline);
        actionVO1.addPar("count", count);
        actionVO1.addPar("condition", condition);
        waRequestVO.addWAActionVO("WA00038", actionVO1);
        request(url, waRequestVO);
    }

    /**
     * The parsed map replaces dynamicMap, but it reaches the handler only inside a detail result.
     */
    public void getDynamicItem(String url) {
        WARequestVO waRequestVO = new WARequestVO(this);

        WAReqActionVO actionVO3 = WAReqActionVO
                .createCommonActionVO(ActionTypes.GETDYNAMICITEM);
        waRequestVO.addWAActionVO("WA00038", actionVO3);
        request(url, waRequestVO);
    }

    /**
     * Puts GETDYNAMICITEM and GETCHANNELNODEDETAIL into one request, so the detail rows can be
     * sent together with the dynamic item map. nodeid goes as the "id" parameter.
     */
    public void getChannelNodeDetail(String url, String nodeid) {
        WARequestVO waRequestVO = new WARequestVO(this);
        WAReqActionVO actionVO2;
        actionVO2 = WAReqActionVO
                .createCommonActionVO(ActionTypes.GETCHANNELNODEDETAIL);
        actionVO2.addPar("id", nodeid);

        WAReqActionVO actionVO3 = WAReqActionVO
                .createCommonActionVO(ActionTypes.GETDYNAMICITEM);
        waRequestVO.addWAActionVO("WA00038", actionVO3);
        waRequestVO.addWAActionVO("WA00038", actionVO2);
        request(url, waRequestVO);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onRequested(WARequestVO vo) {

        // Every action is added under "WA00038", so all results are read from that component.
        List<WAReqActionVO> listAction = vo.getReqComponentVO(
                "WA00038").actionList;
        WAReqActionVO action;
        WAResActionVO resVO;
        String actionType;

        Map map;

        Map dataMap = new HashMap();

        ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
        ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
        boolean searched = false;

        for (int i = 0; i < listAction.size(); i++) {
            action = listAction.get(i);
            resVO = action.resActionVO;
            actionType = action.getActiontype();
            // A flag of 0 marks a successful action. Any other flag, or no response at all, counts
            // as a flag failure.
            if (resVO != null && resVO.flag == 0) {
                try {
                    // Only the first response struct and the first entry of its returnValue are
                    // read.
                    WAResStructVO structVO = resVO.responseList.get(0);
                    if (actionType.equals(ActionTypes.SEARCHCHANNELNODE)) {
                        // Without this flag, nodes left in channelNodeList by an earlier search
                        // would be sent again on a detail-only request.
                        searched = true;
                        map = (Map<String, Map>) structVO.returnValue.get(0);
                        channelNodeList.setAttributes((Map) map
                                .get("searchchannelnode"));
                    } else if (actionType.equals(ActionTypes.GETDYNAMICITEM)) {
                        map = (Map<String, Map<String,String>>) structVO.returnValue
                                .get(0);
                        dynamicMap=(Map<String,String>)map.get(
                                        "dynamicitem");
                        
                    } else if (actionType
                            .equals(ActionTypes.GETCHANNELNODEDETAIL)) {
                        map = (HashMap<String, HashMap<String, List<HashMap<String, Object>>>>) structVO.returnValue
                                .get(0);
                        channelNodeDetailVO.setAttributes((Map<String, List<HashMap<String, Object>>>) map
                                .get("channelnodedetail"));
                    } else if (actionType.equals(ActionTypes.UPLOADGPS)) {
                        map = (Map<String, String>) structVO.returnValue.get(0);
                    }
                } catch (Exception e) {
                    // Any parse error, such as a bad cast or an empty response list, clears all
                    // parsed data so the outcome falls through to an error code. The action type
                    // plus the read-error text is collected.
                    channelNodeList.clearList();
                    channelNodeDetailVO.clearList();
                    dynamicMap.clear();
                    partExceptionvo.getMessageList().add(
                            actionType + context.getString(R.string.dataReadError));
                    e.printStackTrace();
                }
            } else {
                // dynamicMap is left as it is here, unlike on the parse-error path. When there is
                // no response, the description is the action type followed by a fixed text.
                channelNodeList.clearList();
                channelNodeDetailVO.clearList();

                String errorDesc;
                if (resVO != null) {
                    errorDesc = resVO.desc;
                } else {
                    errorDesc = actionType + "没有返回";
                }
                flagpartExceptionvo.getFlagmessageList().add(errorDesc);
            }
        }

        // Priority is the node list of a search, then detail with dynamicMap, then flag errors, then
        // parse errors, then no data. A dynamic item alone never gives MSG_CHANNEL_OK; it ends as
        // MSG_CHANNEL_NODATA.
        if (searched && channelNodeList.getChannelNodeList().size() > 0) {
            // Example: a search returning 30 nodes adds 25 and sends code 0 with the key
            // "channelNodeList". A search returning none falls through, and with no detail rows
            // and no failures it sends code 6 with an empty map.
            dataMap.put("channelNodeList", channelNodeList);
            handler.sendMessage(makeMessage(MSG_CHANNEL_OK, dataMap));
        } else if (channelNodeDetailVO.getChannelNodeDetailList().size() > 0) {
            // Both keys go in one message, so the receiver gets the detail rows and the dynamic
            // item map together.
            dataMap.put("channelNodeDetail", channelNodeDetailVO);
            dataMap.put("dynamicMap", dynamicMap);
            handler.sendMessage(makeMessage(MSG_CHANNEL_OK, dataMap));
        } else {
            // Flag failures come before parse errors, so when both occur only "flagexception" is
            // sent.
            if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
                dataMap.put("flagexception", flagpartExceptionvo);
                handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED,
                        dataMap));
            } else if (partExceptionvo.getMessageList().size() != 0) {
                dataMap.put("exception", partExceptionvo);
                handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
            } else handler.sendMessage(makeMessage(MSG_CHANNEL_NODATA, dataMap));
        }
    }

    @Override
    public void onRequestFailed(int requestIndex) {
        // Sends what -10 with no data map, and arg1 tells the receiver which request index failed.
        Message msg = makeMessage(-10, null);
        msg.arg1 = requestIndex;
        handler.sendMessage(msg);
    }
}
