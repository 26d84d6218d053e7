/*
 * Despite its class name, sends a getSalesRanking action with a date range, a gather flag and a
 * fixed count of 101, and posts each parsed reply to the handler. Its own context, handler and
 * msgId fields hide the superclass fields of the same names, and both constructors copy the
 * arguments into them. onRequested builds one Message, sets what and obj per action, and sends it
 * once per action; a network failure posts what 2000 without the failure code.
 */
package wa.android.nc631.activity.dataprovider;

import android.content.Context;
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
import wa.android.nc631.datarequester.WAVORequester;
import wa.android.nc631.query.data.SalesRankingListVO;
import wa.android.nc631.query.data.SalesRankingVO;
import wa.android.salesorder.R;

/**
 * 活动列表服务类
 * 
 */
public class ApplyListProvider extends WAVORequester {
    Context context;
    Handler handler;
    /**
     * Only the three-argument constructor sets msgId; the two-argument one passes 100 to the
     * superclass and leaves this field at 0.
     */
    int msgId;
    public ApplyListProvider(BaseActivity content, Handler handler) {
        super(content, handler, 100);
        this.context = content;
        this.handler = handler;

    }

    public ApplyListProvider(BaseActivity context, Handler handler, int msgId) {
        super(context, handler, msgId);
        this.context = context;
        this.handler = handler;
        this.msgId = msgId;
    }


    /**
     * These codes are instance fields, not static, so callers need a provider object to read OK,
     * PART_ACTION_FAILED or FLAG_PART_ACTION_FAILED.
     */
    public final int OK = 0;

    public static final int MSG_CHANNEL_FAILED = -1;

    /** 部分请求错误 */
    public final int PART_ACTION_FAILED = 4;

    public final int FLAG_PART_ACTION_FAILED = 5;

    /**
     * 获取销售排行数据
     * 
     * @param startdate
     * @param enddate
     * @param gatherflag
     * */
    public void get_salesranking_data(String url, String startdate, String enddate, int gatherflag) {
        WARequestVO waARequestVO = new WARequestVO(this);

        WAReqActionVO actionVO1 = WAReqActionVO.createCommonActionVO("getSalesRanking");
        actionVO1.addPar("startdate", startdate);
        actionVO1.addPar("enddate", enddate);
        // The int flag travels as text, for example 1 becomes "1".
        actionVO1.addPar("gatherflag", String.valueOf(gatherflag));
        actionVO1.addPar("count", "101");
        waARequestVO.addWAActionVO("WA00038", actionVO1);

        request(url, waARequestVO);
    }

    /**
     * 获得请求后的信息 一个WAReqActionVO 代表一个action, 一个action代表一次请求 需要根据actionType
     * 初始化不同类型的VO 每一个WAResStructVO 代表一个对应的VO WAResStructVO
     * this方法在onRequested是执行，一次性获得数据 ，如果WAResActionVO 的flag 代表请求正确 reponseList里面的第一个参数就是VO数据
     * 如果需要其他参数，reponseList.size 就会>1 并且这些参数是字符串，需要自行进行转换
     */
    @Override
    public void onRequested(WARequestVO vo) {
        List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00038").actionList;
        // what starts at 0, equal to OK, and obj at null, so a flag-0 action of another type is
        // still sent with those values.
        Message msg = new Message();

        Map dataMap = new HashMap();

        for (WAReqActionVO action : listAction) {
            WAResActionVO resVO = action.resActionVO;
            String actionType = action.getActiontype();
            if (resVO != null && resVO.flag == 0) {

                // 执行正常的操作
                try {
                    WAResStructVO structVO = resVO.responseList.get(0);
                    if (actionType.equals("getSalesRanking")) {
                        Map<String, Map> data = (Map<String, Map>) structVO.returnValue.get(0);
                        SalesRankingListVO list = new SalesRankingListVO();
                        // The whole first return map is handed to loadSalranklist, and the
                        // resulting list becomes the message object.
                        List<SalesRankingVO> salranklist = list.loadSalranklist(data);
                        msg.what = OK;
                        msg.obj = salranklist;
                    }

                } catch (Exception e) {
                    // 执行异常处理的操作
                    e.printStackTrace();
                    msg.what = FLAG_PART_ACTION_FAILED;
                    msg.obj = context.getString(R.string.noDataordataReadError);
                }

            } else {
                msg.what = FLAG_PART_ACTION_FAILED;
                // A present reply contributes its own desc; a missing one falls back to the
                // localized noDataordataReadError text.
                msg.obj = resVO != null ? resVO.desc : context.getString(R.string.noDataordataReadError);
            }
            handler.sendMessage(msg);
        }

    }

    /**
     * 发生网络异常的时候的动作
     * */
    @Override
    public void onRequestFailed(int code) {
        Message msg = new Message();
        msg.what = 2000;
        this.handler.sendMessage(msg);
    }

}
