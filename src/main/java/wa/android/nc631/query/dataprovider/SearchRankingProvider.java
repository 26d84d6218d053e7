/*
 * Pages through a channel's sales figures, either per material or per material category, filtered
 * by a search text and a date range, and hands each page to the caller's Handler.
 * get_salesranking_data records the page, builds a single action under WA00038 asking for 25 rows
 * and calls request. The base requester then calls onRequested with the reply, or onRequestFailed.
 * onRequested parses the list with the matching list VO. It picks the message code from both the
 * action type and the stored page, so the handler can tell first pages from later ones and
 * material results from category results.
 */
package wa.android.nc631.query.dataprovider;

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
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;
import wa.android.nc631.query.data.SalesByCategoryVO;
import wa.android.nc631.query.data.SalesByMaterCatListVO;
import wa.android.nc631.query.data.SalesByMaterialListVO;
import wa.android.nc631.query.data.SalesByMaterialVO;
import wa.android.salesorder.R;

public class SearchRankingProvider extends WAVORequester {


	public SearchRankingProvider(BaseActivity content, Handler handler) {
		
		super(content, handler, 100);
	}
	/**
	 * Zero-based page of the latest request, overwritten by every get_salesranking_data call;
	 * because onRequested reads it, each reply is labelled by whichever request was made last.
	 */
	int page=0;
	public void get_salesranking_data(String url,String id,String editText,String gatherflag,int page,int type,String startdate,String enddate){
		this.page=page;
		WARequestVO waARequestVO=new WARequestVO(this);
		WAReqActionVO actionVO1=null;
		// Only METERIAL (1) selects the per-material action; CATMETERIAL (2) or any other value
		// selects the category action.
		if(type==METERIAL){//物料
			actionVO1=WAReqActionVO.createCommonActionVO("getSalesByMaterial");
		}else{
			actionVO1=WAReqActionVO.createCommonActionVO("getSalesByMaterialCategory");
		}
		actionVO1.addPar("channelid", id);
		actionVO1.addPar("condition", editText);
		// startline is 1-based in steps of 25: page 0 sends 1, page 1 sends 26 and page 2 sends
		// 51.
		actionVO1.addPar("startline", String.valueOf(page*25+1));
		actionVO1.addPar("count", "25");
		actionVO1.addPar("gatherflag", gatherflag);
		actionVO1.addPar("startdate", startdate);
		actionVO1.addPar("enddate", enddate);
		waARequestVO.addWAActionVO("WA00038", actionVO1);
		request(url,waARequestVO);
		
	}
	@Override
	public void onRequested(WARequestVO vo) {

		List<WAReqActionVO> listAction=vo.getReqComponentVO("WA00038").actionList;//多个请求结果合并在一起了
		Map dataMap=new HashMap();
		
		Message msg=new Message();
		
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();

		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		
		for(WAReqActionVO action:listAction){
			
			WAResActionVO resVO=action.resActionVO;
			
			String actionType=action.getActiontype();
			
			if(resVO!=null && resVO.flag==0){
				
				try {
					
					WAResStructVO structVO=resVO.responseList.get(0);
				
					// Material results use OK (0) or MSG_PAGEOVER_OK (2), and category results use
					// OK_CAT (6) or MSG_PAGEOVER_OK_CAT (7); obj holds the parsed list in every
					// case.
					if(actionType.equals("getSalesByMaterial")){//按物料
								
						Map<String,Map> data=(Map<String, Map>) structVO.returnValue.get(0);
						SalesByMaterialListVO list=new SalesByMaterialListVO();
						List<SalesByMaterialVO> salesMaterialist=list.loadVO(data);
						// This reads the field set by the last request, not anything in the reply: page 0
						// refreshes, later pages append.
						if(page>0){
							msg.what =MSG_PAGEOVER_OK;
							msg.obj = salesMaterialist;
							
						}else{
							msg.what = OK;
							msg.obj = salesMaterialist;
						}
						
					}else if(actionType.equals("getSalesByMaterialCategory")){	//大类
						
						Map<String,Map> data=(Map<String, Map>) structVO.returnValue.get(0);
						SalesByMaterCatListVO list=new SalesByMaterCatListVO();
						List<SalesByCategoryVO> salesbycategorylist=list.loadVO(data);
						if(page>0){
							msg.what =MSG_PAGEOVER_OK_CAT;
							msg.obj = salesbycategorylist;
							
						}else{
							msg.what = OK_CAT;
							msg.obj = salesbycategorylist;
						}
					}
					
					
				} catch (Exception e) {
					// A parse error, such as an empty responseList or returnValue or a failed
					// cast, gets the same code as a server-side failure, FLAG_PART_ACTION_FAILED
					// (10), with the generic string and no stack trace.
					msg.what = FLAG_PART_ACTION_FAILED;
					msg.obj = context.getString(R.string.noDataordataReadError);
					
				}
			}else{
				msg.what = FLAG_PART_ACTION_FAILED;
				msg.obj = resVO != null ? resVO.desc : context.getString(R.string.noDataordataReadError);
			}
			// A message goes out for every action in the reply.
			handler.sendMessage(msg);
		}
		
	}

	@Override
	public void onRequestFailed(int errorCode) {
		Message msg = new Message();
		// Transport failures send only what 2000; errorCode is dropped.
		msg.what = 2000;
		handler.sendMessage(msg);
		
	}
	private static final int METERIAL=1;
	private static final int CATMETERIAL=2;
	
	public static final  int MSG_CHANNEL_FAILED = -1;
	public final int OK = 0;
	public final int MSG_PAGEOVER_OK=2;
	public final int PART_ACTION_FAILED = 4;
	/**
	 * Set to 10 here, whereas the visit providers use 5, so handlers must compare against this
	 * instance's field.
	 */
	public final int FLAG_PART_ACTION_FAILED = 10;
	public final int OK_CAT=6;
	public final int MSG_PAGEOVER_OK_CAT=7;

}
