/*
 * Requests the list of content related to a context record and passes the parsed result to a
 * Handler. getActionRelatedList builds one action carrying type, contextid and relatetype plus a
 * one-row funinfo group, then hands it to the inherited request method with this object as the
 * callback. onRequested sorts each returned action into success, parse failure or server-flag
 * failure. It then sends at most one message whose map holds actionrelatedList, flagexception or
 * exception.
 */
package wa.android.libs.commonform.dataprovider;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;
import wa.android.common.network.WAParameterExt;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.constants.CommonServers;
import wa.android.libs.commonform.R;
import wa.android.libs.commonform.data.ActionRelatedListVO;
import wa.android.libs.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.FunInfoVO;

/**
 * 相关内容
 * 
 * 
 */
public class ActionRListProvider extends WAVORequester {
    public static final int MSG_CHANNEL_FAILED = -1;
    public final int OK = 0;
    public final int PART_ACTION_FAILED = 4;
    public final int FLAG_PART_ACTION_FAILED = 5;

    public ActionRListProvider(BaseActivity content, Handler handler, int msgId) {
        super(content, handler, msgId);
    }

    /**
     * Uses message id 100 and records the component id that both the outgoing action and the
     * lookup in onRequested are keyed by.
     */
    public ActionRListProvider(final BaseActivity content, String mCompomentId, Handler handler) {
        super(content, handler, 100);
        this.compomentId = mCompomentId;
    }

    public void getActionRelatedList(String type, String contextid, String relatetype, FunInfoVO funInfo,
            String actionType) {
        WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(actionType);
        actionVO.addPar("type", type);
        actionVO.addPar("contextid", contextid);
        actionVO.addPar("relatetype", relatetype);

        WAParValueVO paramVO = new WAParValueVO();
        // Nulls become empty strings, so all four funinfo fields are always sent.
        paramVO.addField("orgid", funInfo.getOrgid() == null ? "" : funInfo.getOrgid());
        paramVO.addField("funcode", funInfo.getFuncode() == null ? "" : funInfo.getFuncode());
        paramVO.addField("bnstype", funInfo.getBnstype() == null ? "" : funInfo.getBnstype());
        paramVO.addField("winid", funInfo.getWinid() == null ? "" : funInfo.getWinid());

        WAParValueList paramListVO = new WAParValueList();
        paramListVO.addItem(paramVO);

        WAParameterExt waParameterExt = WAParameterExt.newWAParameterGroup("funinfo", paramListVO);
        actionVO.addPar(waParameterExt);

        this.request(
                (CommonServers.getServerAddress(this.context) + CommonServers.SERVER_SERVLET_WA), this.compomentId,
                actionVO, this);
    }

    @Override
    public void onRequested(WARequestVO vo) {
        // Actions are found by compomentId, so it must still hold the value used when the request
        // was built.
        List<WAReqActionVO> listAction = vo.getReqComponentVO(compomentId).actionList;
        WAResStructVO structVO;
        Map<String, Map> data;
        WAReqActionVO action;
        WAResActionVO resVO;
        String actionType;
        Map attsmap = new HashMap();
        ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
        ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
        ActionRelatedListVO att = null;
        Iterator<WAReqActionVO> actionIterator = listAction.iterator();
        while (actionIterator.hasNext()) {
            action = actionIterator.next();
            resVO = action.resActionVO;
            actionType = action.getActiontype();
            // Flag 0 marks server-side success; any other flag, or a missing response object, goes
            // to the flag branch.
            if (resVO != null && resVO.flag == 0) {
                // ok
                try {
                    structVO = resVO.responseList.get(0);
                    // The payload is the first return value of the first response struct; an empty
                    // list or a non-map value throws and is recorded as a partial failure.
                    data = (Map<String, Map>) structVO.returnValue.get(0);
                    // A later successful action replaces att, so only the last parsed list is
                    // reported.
                    att = new ActionRelatedListVO();
                    Map dataM = data.get("actionrelatedList");
                    att.setAttributes(dataM);
                    continue;
                } catch (Exception e) {
                    // 局部失败(小错误)
                    partExceptionvo.getMessageList().add(actionType + " ");
                    e.printStackTrace();
                    continue;
                }
            } else {
                // 局部失败(存储于flag中ResActionVO)
                String errorDesc = null;
                if (resVO != null) {
                    errorDesc = resVO.desc;
                } else {
                    errorDesc = actionType + context.getString(R.string.noDataReturn);
                }
                flagpartExceptionvo.getFlagmessageList().add(errorDesc);
                continue;
            }
        }
        if (att != null) {
            attsmap.put("actionrelatedList", att);
        }
        // The map size is 1 only when att was set, so any parsed action wins over recorded
        // failures. Flag failures come before parse failures, and with an empty action list no
        // message is sent.
        if (attsmap.size() == 1) {
            // 全部成功
            handler.sendMessage(makeMessage(OK, attsmap));
        } else if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
            attsmap.put("flagexception", flagpartExceptionvo);
            handler.sendMessage(makeMessage(this.FLAG_PART_ACTION_FAILED, attsmap));
        } else if (partExceptionvo.getMessageList().size() != 0) {
            attsmap.put("exception", partExceptionvo);
            handler.sendMessage(makeMessage(this.PART_ACTION_FAILED, attsmap));
        }
    }

    @Override
    public void onRequestFailed(int code) {
        // The failure code travels in arg1, and no payload map is passed to makeMessage.
        Message msg = makeMessage(-10, null);
        msg.arg1 = code;
        handler.sendMessage(msg);
    }

}
