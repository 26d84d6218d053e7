/*
 * Asks for customers near a position with a getNearActivityRegis action carrying group, user, user
 * type, the status as isregis, longitude, latitude and a fixed radius. onRequested parses a good
 * reply's nearcustomactivity entry through the CustomVO instance into the salRanklist field. It
 * collects parse failures and bad or missing replies in two ExceptionEncapsulationVO lists. After
 * the loop it posts at most one message: the first error text, or the list in a map. Network
 * failures post what -10 with the code in arg1.
 */
package wa.android.nc631.activity.dataprovider;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.data.RegisDetai_NearRegisActivityCustomVO;
import wa.android.nc631.datarequester.WAVORequester;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;

/**
 * 获取附近的客户名称
 *
 */
public class GetCustomNameProvider extends WAVORequester {

    /**
     * 客户信息
     */
    private RegisDetai_NearRegisActivityCustomVO CustomVO = new RegisDetai_NearRegisActivityCustomVO();

    /**
     * Package-visible and kept between callbacks; it is replaced only after a successful parse, so
     * it holds the most recent good list.
     */
    List<RegisDetai_NearRegisActivityCustomVO> salRanklist = new ArrayList<RegisDetai_NearRegisActivityCustomVO>();

    private Map<String, String> dynamicMap = new HashMap<String, String>();

    public GetCustomNameProvider(BaseActivity context, Handler handler,
            int msgId) {
        super(context, handler, msgId);
    }

    /**
     * These codes go in what; the success message uses the literal 2, which matches none of them.
     */
    public static final int MSG_CHANNEL_OK = 0;

    public static final int MSG_CHANNEL_OK1 = 7;

    public static final int MSG_CHANNEL_FAILED = -1;

    /** 部分请求错误 */
    public static final int PART_ACTION_FAILED = 4;

    public static final int FLAG_PART_ACTION_FAILED = 5;

    public static final int MSG_CHANNEL_NODATA = 6;

    /**
     * 获得当前用户 地理位置周围的客户名，
     * 
     * @param lon 经度
     * @param Lat 纬度
     * @param persontype
     *            用户身份
     * @param status 当前用户状态
     * @param userid
     *            用户id
     * 
     * */
    public void searchCustomName(String url, String lon, String Lat,
            String persontype, String status,String userid, String grpid) {
        WARequestVO waRequestVO = new WARequestVO(this);

        WAReqActionVO actionVO1 = WAReqActionVO
                .createCommonActionVO("getNearActivityRegis");
        actionVO1.addPar("groupid", grpid);
        actionVO1.addPar("usrid", userid);
        actionVO1.addPar("usertype", persontype);
        // The status argument goes out as isregis, the key the other nearby-activity providers
        // fill with fixed values.
        actionVO1.addPar("isregis", status);
        actionVO1.addPar("lon", lon);
        // The parameter Lat is sent under the lower-case key lat.
        actionVO1.addPar("lat", Lat);
        // The radius is not a parameter; every call sends the string 0.1.
        actionVO1.addPar("radius", "0.1");
        waRequestVO.addWAActionVO("WA00038", actionVO1);

        request(url, waRequestVO);
    }

    /**
     * 获得请求后的信息 一个WAReqActionVO 代表一个action, 一个action代表一次请求
     * 需要根据actionType 初始化不同类型的VO 每一个WAResStructVO 代表一个对应的VO
     * WAResStructVO 对应的actionvo的flag信息
     */
    @Override
    public void onRequested(WARequestVO vo) {
        List<WAReqActionVO> listAction = vo
                .getReqComponentVO("WA00038").actionList;
        Map dataMap = new HashMap();

        ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
        ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();

        for (WAReqActionVO action : listAction) {
            WAResActionVO resVO = action.resActionVO;
            String actionType = action.getActiontype();
            if (resVO != null && resVO.flag == 0) {

                try {
                    WAResStructVO structVO = resVO.responseList.get(0);

                    if (actionType.equals("getNearActivityRegis")) {
                        Map<String, Map> data = (Map<String, Map>) structVO.returnValue
                                .get(0);
                        List<RegisDetai_NearRegisActivityCustomVO> salranklist = new ArrayList<RegisDetai_NearRegisActivityCustomVO>();
                        // loadRanklist is called on the CustomVO field with only the
                        // nearcustomactivity entry; a missing entry passes null to it.
                        salranklist = CustomVO.loadRanklist(data
                                .get("nearcustomactivity"));

                        // The field is set only here, so a failed or mismatched action leaves the
                        // previous list in place.
                        this.salRanklist = salranklist;
                    }

                } catch (Exception e) {
                    // Each failed parse adds the action type joined to the localized read-error
                    // text; only the first entry is ever posted.
                    partExceptionvo.getMessageList().add(
                            actionType
                                    + context
                                            .getString(R.string.dataReadError));
                    e.printStackTrace();
                }

            } else {

                String errorDesc;
                if (resVO != null) {
                    errorDesc = resVO.desc;
                } else {
                    // Without a reply object there is no desc, so the action type and a fixed
                    // Chinese note are used.
                    errorDesc = actionType + "没有返回";
                }

                flagpartExceptionvo.getFlagmessageList().add(errorDesc);
            }

        }

        // A failed reply is sent as PART_ACTION_FAILED or FLAG_PART_ACTION_FAILED with its first
        // error text. Otherwise message 2 with the key custominfo is sent only for a non-empty
        // list, and an empty reply sends nothing.
        if (partExceptionvo.getMessageList().size() > 0) {
            handler.sendMessage(makeMessage(PART_ACTION_FAILED, partExceptionvo.getMessageList().get(0)));
        } else if (flagpartExceptionvo.getFlagmessageList().size() > 0) {
            handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, flagpartExceptionvo.getFlagmessageList().get(0)));
        } else if (salRanklist.size() > 0) {
            dataMap.put("custominfo", salRanklist);
            handler.sendMessage(makeMessage(2, dataMap));
        }

    }

    /**
     * 发生网络异常的时候的动作
     * */
    @Override
    public void onRequestFailed(int code) {
        // obj is null and arg1 holds the failure code, under what -10.
        Message msg = makeMessage(-10, null);
        msg.arg1 = code;
        this.handler.sendMessage(msg);
    }

}
