/*
 * Loads a channel application form's detail and available actions, submits a return action, and
 * reports the replies through the Handler. getChannelApplyFormDetail puts a detail action and an
 * action-list action, both named through the actions map, into one request under componentid.
 * submitDeleteAction sends submitChannelAction with function info from getFunParam. onRequested
 * dispatches each reply by action type and fills a shared result map with showformdata, action or
 * submit. It sends message 0 for results and 5 or 4 for errors.
 */
package wa.android.nc631.channel.ehp.provider;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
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
import wa.android.libs.commonform.data.CFAttachListVO;
import wa.android.libs.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ShowFormDataVO;
import wa.android.libs.viewcf.provider.CFDetailProvider;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.channel.ehp.data.ActionVO;

/**
 * 详情控制类
 */
@SuppressWarnings("unused")
public class ChannelApplyFormDetailProvider extends CFDetailProvider {

    public static final String getActionList = "getActionList";
    private String clientid;
    private String componentid;
    /**
     * Maps the keys getDetail and getActionList to the server action names used in requests and
     * matched in onRequested.
     */
    private Map<String, String> actions;
    private FunInfoVO funInfo;
    private String id;


    public ChannelApplyFormDetailProvider(BaseActivity content, Handler handler, String componentid, Map<String, String> actions, FunInfoVO funinfo, String id) {
        super(content, handler, componentid, actions, funinfo);
        this.funInfo = funinfo;
        this.actions = actions;
        this.componentid = componentid;
        this.id = id;
    }


    public void getChannelApplyFormDetail() {
        WARequestVO waARequestVO = new WARequestVO(this);
        WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(actions.get("getDetail"));
        actionVO.addPar("objecttype", "ChannelForm");
        actionVO.addPar(funInfo.getParams("funinfo"));
        actionVO.addPar("maxrows", "50");
        actionVO.addPar("id", id);
        waARequestVO.addWAActionVO(componentid, actionVO);


        // onRequested recognises the action-list reply only by the literal name
        // getChannelActionList, so the getActionList entry in actions must map to that name for
        // the actions to reach the handler.
        WAReqActionVO actionVO1 = WAReqActionVO.createCommonActionVO(actions.get(ChannelApplyFormDetailProvider.getActionList));
        actionVO1.addPar("id", id);
        actionVO1.addPar(funInfo.getParams("funinfo"));
        actionVO1.addPar("objecttype", "ChannelForm");
        // Both actions go under the same componentid, which is the component onRequested reads
        // replies from.
        waARequestVO.addWAActionVO(componentid, actionVO1);

        request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, waARequestVO);
    }





    public void submitDeleteAction() {
        WARequestVO waARequestVO = new WARequestVO(this);
        WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("submitChannelAction");
        // The action is sent with actiontype return for this id; its reply is matched in
        // onRequested as submitChannelAction and yields submit OK.
        actionVO.addPar("actiontype", "return");
        actionVO.addPar("id", id);

        WAParValueVO paramVO = getFunParam();
        WAParValueList paramListVO = new WAParValueList();
        paramListVO.addItem(paramVO);
        WAParameterExt waParameterExt = WAParameterExt.newWAParameterGroup("funinfo", paramListVO);
        actionVO.addPar(waParameterExt);


        // paramitemlist carries a single value VO with no fields.
        WAParValueVO paramVO1 = new WAParValueVO();
        WAParValueList paramListVO1 = new WAParValueList();
        paramListVO1.addItem(paramVO1);
        WAParameterExt waParameterExt1 = WAParameterExt.newWAParameterGroup("paramitemlist", paramListVO1);
        actionVO.addPar(waParameterExt1);

        waARequestVO.addWAActionVO(componentid, actionVO);
        request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, waARequestVO);
    }

    protected WAParValueVO getFunParam() {

        WAParValueVO paramVO = new WAParValueVO();

        // Every field is sent, with null function-info values replaced by empty strings, so the
        // funinfo group always has these five fields.
        paramVO.addField("orgid", funInfo.getOrgid() == null ? "" : funInfo.getOrgid());
        paramVO.addField("funcode", funInfo.getFuncode() == null ? "" : funInfo.getFuncode());
        paramVO.addField("bnstype", funInfo.getBnstype() == null ? "" : funInfo.getBnstype());

        paramVO.addField("winid", funInfo.getWinid() == null ? "" : funInfo.getWinid());
        paramVO.addField("subbnstype", funInfo.getSubbnstype() == null ? "" : funInfo.getSubbnstype());
        return paramVO;

    }

    @Override
    public void onRequested(WARequestVO vo) {
        List<WAReqActionVO> listAction = vo.getReqComponentVO(componentid).actionList;
        Map dataMap = new HashMap();
        ShowFormDataVO rra = null;
        ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
        ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();

        List<Map<?, ?>> object = null;
        Map<?, ?> map = null;
        WAResStructVO structVO = null;
        Map<String, Map> data = null;
        String actionType = null;
        CFAttachListVO attlist = null;

        int i = 0;
        for (WAReqActionVO action : listAction) {
            WAResActionVO resVO = action.resActionVO;
            actionType = action.getActiontype();
            if (resVO != null && resVO.flag == 0) {
                try {
                    // The getDetail name is looked up through actions while the other two are
                    // literals; replies of any other type add nothing, and actionType must be
                    // non-null here.
                    if (actionType.equals(actions.get("getDetail"))) {
                        structVO = resVO.responseList.get(0);
                        data = (Map<String, Map>) structVO.returnValue.get(0);

                        rra = new ShowFormDataVO();
                        Map dataM = data.get("objectdetail");
                        // The form detail sits under objectdetail in the first return value of the
                        // first response.
                        rra.setAttributes(dataM);

                    } else if (actionType.equals("getChannelActionList")) {
                        structVO = resVO.responseList.get(0);
                        data = (Map<String, Map>) structVO.returnValue.get(0);
                        map = (Map<?, ?>) data.get("actionlist");
                        object = (List<Map<?, ?>>) map.get("action");
                        // A missing actionlist throws and becomes a read error, while a missing
                        // action key stores null under action.
                        ArrayList<ActionVO> list = ActionVO.decodeList(object);
                        dataMap.put("action", list);
                    } else if (actionType.equals("submitChannelAction")) {
                        structVO = resVO.responseList.get(0);
                        data = (Map<String, Map>) structVO.returnValue.get(0);
                        map = (Map<?, ?>) data.get("actionlist");
                        // submit is set to OK once the reply's first return value is read; its
                        // actionlist value is not put in the result map.
                        dataMap.put("submit", "OK");
                    }

                } catch (Exception e) {
                    partExceptionvo.getMessageList().add(context.getResources().getString(R.string.dataReadError));
                    e.printStackTrace();
                }

            } else {
                String errorDesc;
                // An empty server description falls back to the localized no-data string.
                if (resVO != null && resVO.desc.length() != 0) {
                    errorDesc = resVO.desc;
                } else {
                    errorDesc = context.getResources().getString(wa.android.salesorder.R.string.nodata);
                }
                flagpartExceptionvo.getFlagmessageList().add(errorDesc);
            }
        }


        if (rra != null) {
            dataMap.put("showformdata", rra);
        }

        if (i != 0) {
            dataMap.put("attendattachlist", attlist);
        }
        // Message 0 is sent if any result key is present, and server errors still add message 5
        // afterwards; both messages carry the same map object, so the flagexception entry added
        // for 5 is also in the map carried by 0.
        if (dataMap.size() != 0 && (dataMap.containsKey("showformdata") || dataMap.containsKey("action") || dataMap.containsKey("submit"))) {
            handler.sendMessage(makeMessage(0, dataMap));
        }

        if (dataMap.size() == 1 && (dataMap.containsKey("delok"))) {
            handler.sendMessage(makeMessage(6, dataMap));
        }

        // Server-reported errors (message 5) take priority over read errors (message 4); only one
        // of the two is sent.
        if (flagpartExceptionvo.getFlagmessageList().size() != 0) {

            dataMap.put("flagexception", flagpartExceptionvo);
            handler.sendMessage(makeMessage(5, dataMap));
        } else if (partExceptionvo.getMessageList().size() != 0) {
            dataMap.put("exception", partExceptionvo);
            handler.sendMessage(makeMessage(4, dataMap));
        }
    }


}
