/*
 * Fetches inventory count data for one inventory id and reports it to a Handler. getInvCnt builds
 * its own request under the fixed component WA00043 with a single getInvCount action, remembers
 * the id, and sends the request through the activity's requestInSilence. onRequested parses the
 * reply and puts the remembered id under invcnt in every message map, alongside either the item
 * list or the collected errors. Because invid is one field, calling getInvCnt again before the
 * first reply arrives makes both replies carry the later id.
 */
package wa.android.libs.commonform.dataprovider;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.constants.CommonServers;
import wa.android.libs.commonform.R;
import wa.android.libs.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.InvCntItemList;

/**
 * 获取盘点信息
 * 
 * 
 */
public class InvCntProvider extends WAVORequester {

    private final String GETINVCNT = "getInvCount";
    private final String componentId = "WA00043";
    public final int ACTION_OK = 100;
    private String invid;
    public final int PART_ACTION_FAILED = -200;
    public final int FLAG_PART_ACTION_FAILED = -201;

    public InvCntProvider(BaseActivity context, Handler handler) {
        super(context, handler, 100);
    }

    public InvCntProvider(BaseActivity context, Handler handler, int msgId) {
        super(context, handler, msgId);
    }

    public void getInvCnt(String orgid, String invid, String time) {
        WARequestVO waRequestVO = new WARequestVO(this);
        WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(GETINVCNT);
        actionVO.addPar("orgid", orgid);
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add(invid);
        this.invid = invid;
        // The single id is sent as a one-element list under invidlist.
        actionVO.addPar("invidlist", arrayList);
        actionVO.addPar("qrydate", time);
        waRequestVO.addWAActionVO(componentId, actionVO);
        context.requestInSilence(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA,
                waRequestVO);
    }

    @Override
    public void onRequested(WARequestVO vo) {
        List<WAReqActionVO> listAction = vo.getReqComponentVO(componentId).actionList;
        WAResStructVO structVO;
        Map<String, Map> data;
        WAReqActionVO action;
        WAResActionVO resVO;
        String actionType;
        Map attsmap = new HashMap();
        ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
        ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
        InvCntItemList invCntItemList = null;
        Iterator<WAReqActionVO> actionIterator = listAction.iterator();
        while (actionIterator.hasNext()) {
            action = actionIterator.next();
            resVO = action.resActionVO;
            actionType = action.getActiontype();
            if (resVO != null && resVO.flag == 0) {
                // ok

                if (GETINVCNT.equals(actionType)) {
                    try {
                        structVO = resVO.responseList.get(0);
                        data = (Map<String, Map>) structVO.returnValue.get(0);
                        // The list is created before the map is read, so a null or empty map still
                        // yields an empty list and ACTION_OK. If setAttribute throws, the list is
                        // also non-null, so success is reported even though the error was recorded
                        // as well.
                        invCntItemList = new InvCntItemList();

                        if (data == null || data.size() == 0) {
                        } else {
                            Map dataM = data.get("invcntlist");
                            invCntItemList.setAttribute(dataM);
                        }

                    } catch (Exception e) {
                        // 局部失败(小错误)
                        partExceptionvo.getMessageList().add(actionType + " ");
                        e.printStackTrace();
                    }
                } else {
                    continue;
                }

            } else {
                // 局部失败(存储于flag中ResActionVO)
                String errorDesc = null;
                // The default text stays if desc is missing or empty, or if reading it throws.
                errorDesc = actionType + context.getResources().getString(R.string.noDataReturn);
                try {
                    errorDesc = resVO.desc != null && resVO.desc.length() != 0 ? resVO.desc : errorDesc;
                } catch (Exception e) {

                }
                flagpartExceptionvo.getFlagmessageList().add(errorDesc);
                continue;
            }

        }
        // Priority is success, then server flag failures, then parse failures. If none applies, no
        // message is sent.
        if (invCntItemList != null) {
            // 全部成功
            // 获取到盘点信息
            attsmap.put("invCntItemList", invCntItemList);
            attsmap.put("invcnt", invid);
            handler.sendMessage(makeMessage(ACTION_OK, attsmap));
        } else if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
            attsmap.put("flagexception", flagpartExceptionvo);
            attsmap.put("invcnt", invid);

            handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, attsmap));
        } else if (partExceptionvo.getMessageList().size() != 0) {
            attsmap.put("exception", partExceptionvo);
            attsmap.put("invcnt", invid);

            handler.sendMessage(makeMessage(PART_ACTION_FAILED, attsmap));
        }
    }
}
