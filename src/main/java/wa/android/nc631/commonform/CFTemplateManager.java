/*
 * Turns each answer to a template request into exactly one message on the caller's handler.
 * request fills a FunInfoVO, using empty strings for null keys, and builds a TemplateVOProvider
 * whose actions carry functioncode, pkdoc and winid. A local handler reads the provider's answer
 * and maps code 3, codes 4 and 5, and every other code to the caller's code, 9 or -1. The again
 * flag, chosen by getCFTemplate or getCFTemplate2, decides whether the cached template's pk and ts
 * are sent and whether an invalid template yields 9 or an error.
 */
package wa.android.nc631.commonform;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.libs.commonform.data.CacheKeyMoule;
import wa.android.libs.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.TemplateVO;
import wa.android.libs.commonform.dataprovider.TemplateVOProvider;

/**
 * Fetches a work item's form template with its initial data (WA00038 getCFTemplateAttribute and
 * getCFInitData, keyed by functioncode, pkdoc and winid) and posts it to the caller's handler
 * under the caller's code. An unusable template asks the caller to try again (9); the second
 * try asks for the whole template. Errors are posted as -1 with "error".
 */
public class CFTemplateManager {
    private BaseActivity context;
    private Handler target;
    private int what;

    public CFTemplateManager(BaseActivity context, Handler handler, int what) {
        this.context = context;
        this.target = handler;
        this.what = what;
    }

    public void getCFTemplate(String functioncode, String pkdoc, String winid) {
        request(functioncode, pkdoc, winid, false);
    }

    /**
     * The second try: the cached template's key is not sent, so the whole template comes back.
     */
    public void getCFTemplate2(String functioncode, String pkdoc, String winid) {
        request(functioncode, pkdoc, winid, true);
    }

    private void request(String functioncode, String pkdoc, String winid, final boolean again) {
        FunInfoVO funInfo = new FunInfoVO();
        funInfo.setFuncode(functioncode == null ? "" : functioncode);
        funInfo.setBnstype(pkdoc == null ? "" : pkdoc);
        funInfo.setWinid(winid == null ? "" : winid);
        // Created on the calling thread, so request must run on a thread with a Looper; answers
        // are handled on that thread.
        Handler answer = new Handler() {
            @SuppressWarnings("rawtypes")
            @Override
            public void handleMessage(Message msg) {
                Map<String, String> error = new HashMap<String, String>();
                if (msg.what == 3) {
                    TemplateVO template = (TemplateVO) msg.obj;
                    // Only a template that passes isVaild goes on, and it is posted under the
                    // caller's code.
                    if (template != null && template.isVaild()) {
                        target.sendMessage(target.obtainMessage(what, template));
                        return;
                    }
                    if (!again) {
                        target.sendEmptyMessage(9);
                        return;
                    }
                    error.put("error", "表单模板不可用");
                } else if (msg.what == 4 || msg.what == 5) {
                    Map map = (Map) msg.obj;
                    // Code 4 reads the exception's message list and code 5 the flag exception's
                    // flag message list; only the first message is kept, or an empty string if the
                    // list is empty.
                    ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) map.get(msg.what == 4 ? "exception" : "flagexception");
                    java.util.List<String> list = msg.what == 4 ? ex.getMessageList() : ex.getFlagmessageList();
                    error.put("error", list.isEmpty() ? "" : list.get(0));
                } else {
                    // Every other code counts as a network failure.
                    error.put("error", "网络连接失败");
                }
                target.sendMessage(target.obtainMessage(-1, error));
            }
        };
        Map<String, String> actions = new HashMap<String, String>();
        actions.put(TemplateVOProvider.GET_TEMP, "getCFTemplateAttribute");
        actions.put(TemplateVOProvider.GET_INIT, "getCFInitData");
        TemplateVOProvider provider = new TemplateVOProvider(context, answer, "WA00038", actions) {
            @Override
            protected WAReqActionVO assmbleTemplateVO(FunInfoVO funInfo, CacheKeyMoule keyMoule, String actionType, String objecttype) {
                WAReqActionVO action = keyedAction(actionType, funInfo);
                // On the second try, templatepk and ts are sent as empty strings instead of the
                // cached key's values.
                action.addPar("templatepk", again ? "" : keyMoule.getPkvalue());
                action.addPar("ts", again ? "" : keyMoule.getTsvalue());
                return action;
            }

            @Override
            protected WAReqActionVO assmbleInitVO(FunInfoVO funInfo, CacheKeyMoule keyMoule, String actionType, String objecttype, String id) {
                // Init data is requested with the key fields only, on both tries.
                return keyedAction(actionType, funInfo);
            }
        };
        provider.request0(funInfo, "", "");
    }

    /** an action of the template's key: functioncode, pkdoc and winid */
    private static WAReqActionVO keyedAction(String actionType, FunInfoVO funInfo) {
        WAReqActionVO action = WAReqActionVO.createCommonActionVO(actionType);
        action.addPar("functioncode", funInfo.getFuncode());
        action.addPar("pkdoc", funInfo.getBnstype());
        action.addPar("winid", funInfo.getWinid());
        return action;
    }
}
