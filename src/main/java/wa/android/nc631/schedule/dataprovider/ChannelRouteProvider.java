/*
 * Sends channel-route searches to the server and turns the responses into Handler messages. Three
 * request methods each send one action under component "WA00038": a paged list search, a detail
 * search by id and a route-channel search by id. onRequested parses each action's result into the
 * shared list object or a fresh detail object, gathers per-action errors and then sends one
 * message. The codes are 0 for the list, 4 for the detail, 5 for errors under "flagexception" and
 * -1 otherwise; network failures go out as -10 with the error in arg1.
 */
package wa.android.nc631.schedule.dataprovider;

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
import wa.android.module.nc631.yh.R;
import wa.android.nc631.channel.data.ChannelRouteDetail;
import wa.android.nc631.datarequester.WAVORequester;
import wa.android.nc631.schedule.constants.ActionTypes;
import wa.android.nc631.schedule.data.ChannelRouteListVO;

public class ChannelRouteProvider extends WAVORequester
{

	/**
	 * exceptionVO and channelRouteDetail are created afresh for every response. channelRouteList is
	 * reused, so list pages accumulate until the caller clears it.
	 */
	private ExceptionEncapsulationVO exceptionVO = new ExceptionEncapsulationVO();

	private ChannelRouteListVO channelRouteList = new ChannelRouteListVO();
	
	private ChannelRouteDetail channelRouteDetail = new ChannelRouteDetail();

	/**
	 * Kept as its own field so that the resource lookups in onRequested use the activity passed to
	 * the constructor.
	 */
	private Context context;

	public ChannelRouteProvider(BaseActivity context, Handler handler, int typeid) {
		super(context, handler, typeid);
		this.context = context;
	}

	public void searchChannelRoute(String server,String startline,String count,String condition,String type) 
	{

		WARequestVO requestVO = new WARequestVO(this);
		
		WAReqActionVO reqActionVO = WAReqActionVO.createCommonActionVO(ActionTypes.SEARCHCHANNELROUTE);


		reqActionVO.addPar("startline", startline);
		reqActionVO.addPar("count", count);
		reqActionVO.addPar("condition", condition);
		reqActionVO.addPar("type", type);
		requestVO.addWAActionVO("WA00038", reqActionVO);
		request(server,requestVO);
	}
	
	public void searchChannelRouteDetail(String server,String id)
	{
		WARequestVO requestVO = new WARequestVO(this);
		WAReqActionVO reqActionVO = WAReqActionVO.createCommonActionVO(ActionTypes.SEARCHCHANNELROUTEDETAIL);
		reqActionVO.addPar("id",id);
		requestVO.addWAActionVO("WA00038",reqActionVO);
		request(server,requestVO);
	}
	
	public void searchRouteChannel(String server,String id)
	{
		WARequestVO requestVO = new WARequestVO(this);
		WAReqActionVO reqActionVO = WAReqActionVO.createCommonActionVO(ActionTypes.SEARCHROUTECHANNEL);
		reqActionVO.addPar("id", id);
		requestVO.addWAActionVO("WA00038",reqActionVO);
		request(server, requestVO);
	}

	@Override
	public void onRequested(WARequestVO vo) 
	{
		exceptionVO = new ExceptionEncapsulationVO();
		channelRouteDetail = new ChannelRouteDetail();
		// listed becomes true if any action in this response was a list search, whatever that
		// action's outcome.
		boolean listed = false;
		Map dataMap = new HashMap();
		try 
		{
			List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00038").actionList;
			for (WAReqActionVO action : listAction) 
			{
				WAResActionVO resVO = action.resActionVO;
				String actionType = action.getActiontype();
				listed = listed || ActionTypes.SEARCHCHANNELROUTE.equals(actionType);
				if (resVO.flag == 0) 
				{
					try
					{
						WAResStructVO structVO = resVO.responseList.get(0);
						
						if (actionType.equals(ActionTypes.SEARCHCHANNELROUTE))
						{
							Map<String,Map> data = (Map<String,Map>)structVO.returnValue.get(0);
							channelRouteList.setAttributes(data.get("searchchannelroute"));
						}
						else if(actionType.equals(ActionTypes.SEARCHCHANNELROUTEDETAIL))
						{
							Map<String,Map> data = (Map<String,Map>)structVO.returnValue.get(0);
							// The detail and route-channel searches both read the same
							// "searchchannelroute" key into channelRouteDetail, so both are
							// reported with code 4.
							channelRouteDetail.setAttributes(data.get("searchchannelroute"));
						}
						else if(actionType.equals(ActionTypes.SEARCHROUTECHANNEL))
						{
							Map<String,Map> data = (Map<String,Map>)structVO.returnValue.get(0);
							channelRouteDetail.setAttributes(data.get("searchchannelroute"));
						}
					}
					catch (Exception e) 
					{
						// A read failure is recorded as a message and the loop moves on to the
						// next action, so one bad action does not stop the others.
						exceptionVO.getMessageList().add(actionType + context.getString(R.string.dataReadError));
						e.printStackTrace();
					}
				} 
				else 
				{
					String errorDesc = "";
					if (resVO != null) 
					{
						errorDesc = resVO.desc;
					} 
					else 
					{
						errorDesc = actionType + context.getString(R.string.noDataReturn);
					}
					exceptionVO.getMessageList().add(errorDesc);
				}
			}
			// The list is reported with code 0 only for a list request, so an earlier list is not
			// resent in place of a detail result.
			if(listed && channelRouteList.getChannelRouteList().size() > 0)
			{
				dataMap.put("channelroutelist", channelRouteList);
				handler.sendMessage(makeMessage(0, dataMap));
			}
			else if(channelRouteDetail.getChannelRouteList().size() > 0)
			{
				dataMap.put("channelRouteDetail",channelRouteDetail);
				handler.sendMessage(makeMessage(4, dataMap));
			}
			else
			{
				if(exceptionVO.getMessageList().size() != 0)
				{
					// The key here is "flagexception", not "exceptionVO" as in the attachment
					// provider, so handlers must read the matching key.
					dataMap.put("flagexception", exceptionVO);
					handler.sendMessage(makeMessage(5, dataMap));
				}
				else
				{
					dataMap.put("error", context.getString(wa.android.salesorder.R.string.dataError));
					handler.sendMessage(makeMessage(-1, dataMap));
				}
			}
		} 
		catch (Exception e) 
		{
			// A missing "WA00038" component or a null action list ends here as code -1.
			dataMap.put("error", context.getString(wa.android.salesorder.R.string.dataError));
			handler.sendMessage(makeMessage(-1, dataMap));
		}

	}

	@Override
	public void onRequestFailed(int error) 
	{
		Message msg = makeMessage(-10, null);
		msg.arg1 = error;
		handler.sendMessage(msg);
	}
}
