/*
 * Requests a sales ranking for a date range from the server and reports the parsed list to the
 * caller's Handler. get_salesranking_data builds one getSalesRanking action under component
 * WA00038 and calls request. The base requester then calls onRequested with the reply, or
 * onRequestFailed on a transport failure. onRequested turns each action's result into a Message:
 * what 0 with a List of SalesRankingVO, or FLAG_PART_ACTION_FAILED with an error string.
 */
package wa.android.nc631.query.dataprovider;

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

public class SalesRankingProvider extends WAVORequester {

	/**
	 * Hides the inherited context; both constructors set it to the activity so that onRequested
	 * can look up the error string resource.
	 */
	Context context;
	
	public SalesRankingProvider(BaseActivity content, Handler handler) {

		// Uses module number 100; the other constructor lets the caller choose it.
		super(content, handler, 100);
		this.context=content;
	}

	public SalesRankingProvider(BaseActivity context, Handler handler,
			int ModuleNo) {

		super(context, handler, ModuleNo);
		this.context=context;
	}

	public void get_salesranking_data(String url,String startdate,String enddate,int gatherflag){
		
		WARequestVO waARequestVO=new WARequestVO(this);
		WAReqActionVO actionVO1=WAReqActionVO.createCommonActionVO("getSalesRanking");
		actionVO1.addPar("startdate", startdate);
		actionVO1.addPar("enddate", enddate);
		// gatherflag is sent as its decimal text, so 1 becomes "1".
		actionVO1.addPar("gatherflag", String.valueOf(gatherflag));
		actionVO1.addPar("count", "101");
		waARequestVO.addWAActionVO("WA00038", actionVO1);
		request(url,waARequestVO);
		
	}
	@Override
	public void onRequested(WARequestVO vo) {

		List<WAReqActionVO> listAction=vo.getReqComponentVO("WA00038").actionList;//多个请求结果合并在一起了
		
		Message msg=new Message();
		
		Map dataMap=new HashMap();
		
		for(WAReqActionVO action:listAction){
			
			WAResActionVO resVO=action.resActionVO;
			
			String actionType=action.getActiontype();
			
			// Only a reply with flag 0 is parsed. A non-zero flag forwards the server's desc, and
			// a missing reply falls back to the generic read-error string.
			if(resVO != null && resVO.flag==0){
				
				try {
					
					// An empty responseList or returnValue, or a failed cast, lands in the catch
					// below and is reported as a read error.
					WAResStructVO structVO=resVO.responseList.get(0);
				
					// A successful action of any other type leaves the new Message at its default
					// what 0 with obj null.
					if(actionType.equals("getSalesRanking")){//请求“销售排名”
								
						Map<String,Map> data=(Map<String, Map>) structVO.returnValue.get(0);
						SalesRankingListVO list=new SalesRankingListVO();
						List<SalesRankingVO> salranklist=list.loadSalranklist(data);
						
						msg.what =0;
						msg.obj = salranklist;
					}	
					
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = FLAG_PART_ACTION_FAILED;
					msg.obj = context.getString(R.string.noDataordataReadError);
				}
				
			}else{
				msg.what = FLAG_PART_ACTION_FAILED;
				msg.obj = resVO != null ? resVO.desc : context.getString(R.string.noDataordataReadError);
			}
			// One message is sent per action in the reply, after the branches above have filled
			// what and obj.
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onRequestFailed(int errorCode) {
		Message msg = new Message();
		// Transport failures are reported as what 2000 with no object, and errorCode is not passed
		// on.
		msg.what = 2000;
		handler.sendMessage(msg);
		
	}
	
	
	/**
	 * Handlers compare msg.what with these; this class sends 0, FLAG_PART_ACTION_FAILED (5) and
	 * 2000.
	 */
	public static final  int MSG_CHANNEL_FAILED = -1;
	public final int OK = 0;
	public final int PART_ACTION_FAILED = 4;
	public final int FLAG_PART_ACTION_FAILED = 5;

}
