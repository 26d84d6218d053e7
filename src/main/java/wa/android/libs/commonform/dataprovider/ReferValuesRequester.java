/*
 * Loads reference values for a form field and returns them to a Handler as an archive list.
 * getReferValues sends a paged query of 25 rows with a submitfilter group of formulas and, when
 * configured, a filter-aware action. getMarterialReferValues sends an unpaged query under a fixed
 * action type. Both copy the component id into commid, which onRequested uses to find the answered
 * actions, so one of them must run before a response is handled. onRequested reads the archivelist
 * entry, stores it under inventory, and reports success or collected failures in one message.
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
import wa.android.libs.commonform.activity.CommonFormActivity;
import wa.android.libs.commonform.data.ArchiveListVO;
import wa.android.libs.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.RelateFomula;

/**
 * 获取参照列表
 * 
 * 
 */
public class ReferValuesRequester extends WAVORequester {
    public static final int MSG_CHANNEL_FAILED = -1;
    private String commid;
    private String actionType;
    public final int OK = 0;
    public final int PART_ACTION_FAILED = 4;
    public final int FLAG_PART_ACTION_FAILED = 5;
    /**
     * Fixed at construction; it decides in getReferValues whether the filter-aware action type may
     * be used.
     */
    private boolean isRelatedFilter = false;

    public ReferValuesRequester(BaseActivity context, String mcompomentId, Handler handler, boolean isRelatedFilter) {
        super(context, handler, 100);
        this.isRelatedFilter = isRelatedFilter;
        this.compomentId = mcompomentId;
    }

    public void getReferValues(String orgid, String referTo, String condition, String pageIndex,
            List<RelateFomula> rlist) {
        commid = this.compomentId;
        // The filter action is chosen only when this requester was built for related filtering and
        // CommonFormActivity has a non-null filter action; every other case uses the plain action.
        if (isRelatedFilter) {
            if (CommonFormActivity.mGetReferValuesWithFilter == null) {
                actionType = CommonFormActivity.mGetReferValues;
            } else {
                actionType = CommonFormActivity.mGetReferValuesWithFilter;
            }
        } else {
            actionType = CommonFormActivity.mGetReferValues;
        }
        WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(actionType);
        actionVO.addPar("condition", condition);
        actionVO.addPar("orgid", orgid == null ? "" : orgid);
        actionVO.addPar("referto", referTo);
        // pageIndex is sent as startline, with paging on and the page size fixed at 25.
        actionVO.addPar("startline", pageIndex);
        actionVO.addPar("ispaging", "Y");
        actionVO.addPar("count", "25");
        WAParValueList pvlist = new WAParValueList();
        if (rlist != null) {
            for (RelateFomula f : rlist) {
                WAParValueVO pvo = new WAParValueVO();
                pvo.addField("rfkey", f.getRfkey());
                pvo.addField("rfvalue", f.getRfvalue());
                pvo.addField("position", f.getPosition());
                pvlist.addItem(pvo);
            }
        }
        // The group is always attached. It is empty when rlist is null, and with two formulas it
        // holds two rows of rfkey, rfvalue and position.
        actionVO.addPar(WAParameterExt.newWAParameterGroup("submitfilter", pvlist));

        this.request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, commid, actionVO, this);
    }

    public void getMarterialReferValues(String orgid, String referTo, String condition) {
        commid = this.compomentId;
        actionType = "getAddBodyReferValues";
        WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(actionType);
        actionVO.addPar("condition", condition);
        actionVO.addPar("orgid", orgid == null ? "" : orgid);
        actionVO.addPar("referto", referTo);
        // With paging off, startline and count go out as empty strings, and no submitfilter group
        // is added.
        actionVO.addPar("ispaging", "N");
        actionVO.addPar("startline", "");
        actionVO.addPar("count", "");

        this.request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, commid, actionVO, this);

    }

    @Override
    public void onRequested(WARequestVO vo) {
        List<WAReqActionVO> listAction = vo.getReqComponentVO(commid).actionList;
        WAResStructVO structVO;
        Map<String, Map> data;
        WAReqActionVO action;
        WAResActionVO resVO;
        // This local shadows the field, so the field still holds the type that was sent.
        String actionType;
        Map attsmap = new HashMap();
        ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
        ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
        ArchiveListVO archiveList = null;
        Iterator<WAReqActionVO> actionIterator = listAction.iterator();
        while (actionIterator.hasNext()) {
            action = actionIterator.next();
            resVO = action.resActionVO;
            actionType = action.getActiontype();
            if (resVO != null && resVO.flag == 0) {
                try {
                    structVO = resVO.responseList.get(0);
                    data = (Map<String, Map>) structVO.returnValue.get(0);
                    archiveList = new ArchiveListVO();
                    // The list arrives under archivelist but is handed on under the key inventory.
                    Map dataM = data.get("archivelist");
                    archiveList.setAttributes(dataM);
                    continue;
                } catch (Exception e) {
                    partExceptionvo.getMessageList().add(actionType + " ");
                    e.printStackTrace();
                    continue;
                }
            } else {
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
        if (archiveList != null) {
            attsmap.put("inventory", archiveList);
        }
        // The size is 1 only when the archive list was parsed, so success wins over any recorded
        // failures. With nothing parsed and no errors, no message goes out.
        if (attsmap.size() == 1) {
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
        Message msg = makeMessage(-10, null);
        msg.arg1 = code;
        // An empty map replaces obj after makeMessage, so obj is a map on this failure path too.
        msg.obj = new HashMap();
        handler.sendMessage(msg);
    }

    /**
     * Returns a fixed action type. It does not follow isRelatedFilter or the types chosen by the
     * two request builders.
     */
    protected String getDefedActionType() {
        return "getReferInventoryValues";
    }

    /**
     * Returns a fixed list key, which differs from the archivelist key that onRequested reads.
     */
    protected String getDefedKeyOfDataList() {
        return "inventorylist";
    }
}
