/*
 * Requests one attendance attachment from the server and hands the result to a Handler as a
 * Message. getAttendAttachment sends a single action under component "WA00038" and records the
 * file id and name in fields. onRequested reads those fields later, because the response carries
 * only the content. Results use these message codes: 1 with "attachmentDetail", 5 with
 * "exceptionVO", -1 with "error", -20 when a successful response cannot be read, and -10 with the
 * network error in arg1.
 */
package wa.android.nc631.schedule.dataprovider;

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
import wa.android.nc631.schedule.constants.ActionTypes;
import wa.android.nc631.schedule.data.AttachmentVO;
import wa.android.salesorder.R;

/**
 * 网络请求类（考勤附件相关）
 * 
 */
public class AttendAttachmentProvider extends WAVORequester 
{
	/**
	 * Each getAttendAttachment call fills these and onRequested reads them, so a response is
	 * labelled with the id and name of the most recent call.
	 */
	String fileidString = "001";
	String filenameString = "001";

	public AttendAttachmentProvider(BaseActivity context, Handler handler, int typeid) 
	{
		super(context, handler, typeid);
	}
	
	/**
	 * 获取附件内容
	 * @param server
	 * @param fileid
	 * @param downflag
	 * @param filename
	 */
	public void getAttendAttachment(String server,String fileid,String downflag,String filename)
	{
		WARequestVO requestVO = new WARequestVO(this);
		
		WAReqActionVO reqActionVO = WAReqActionVO.createCommonActionVO(ActionTypes.GETATTENDATTACHMENT);
		reqActionVO.addPar("fileid", fileid);
		reqActionVO.addPar("downflag", downflag);
		
		this.fileidString = fileid;
		this.filenameString = filename;
		
		// This component key must match the one onRequested reads back.
		requestVO.addWAActionVO("WA00038", reqActionVO);
		
		request(server,requestVO);
	}
	
	@Override
	public void onRequested(WARequestVO vo) 
	{
		Map dataMap = new HashMap();
		
		try
		{
			List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00038").actionList;
			
			ExceptionEncapsulationVO exceptionVO = new ExceptionEncapsulationVO();
			AttachmentVO attachmentDetail = null;
			
			for (WAReqActionVO action : listAction) 
			{
				WAResActionVO resVO = action.resActionVO;
				
				String actionType = action.getActiontype();
				if (resVO.flag == 0) 
				{
					try 
					{
						WAResStructVO structVO = resVO.responseList.get(0);
						
						if(action.getActiontype().equals(ActionTypes.GETATTENDATTACHMENT))
						{
							// The content comes from the "content" entry of the "attachmentdetail"
							// map in the first return value; if any level is missing, the read
							// throws and is reported as code -20.
							Map atachmap = (Map)structVO.returnValue.get(0);
							Map contentmap = (Map)atachmap.get("attachmentdetail");
							attachmentDetail = new AttachmentVO();
							attachmentDetail.setFilecontent((String)contentmap.get("content"));
							attachmentDetail.setFileid(fileidString);
							attachmentDetail.setFilename(filenameString);
						}

					} 
					catch (Exception e)
					{
						// Returning here sends no other message for this response, even if errors
						// were collected from other actions.
						handler.sendMessage(makeMessage(-20, null));
						return;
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
						errorDesc = actionType + context.getString(R.string.noData);
					}
					exceptionVO.getMessageList().add(errorDesc);
				}
			}

			// attachmentDetail is non-null only when the attachment was read, so code 1 is sent
			// only then; otherwise the collected errors are delivered.
			if (attachmentDetail != null) 
			{
				dataMap.put("attachmentDetail", attachmentDetail);
			}
			
			if (dataMap.size() == 1) 
			{
				handler.sendMessage(makeMessage(1, dataMap));
			} 
			else 
			{
				if (exceptionVO.getMessageList().size() != 0) 
				{
					dataMap.put("exceptionVO", exceptionVO);
					handler.sendMessage(makeMessage(5, dataMap));
				} 
				else 
				{
					dataMap.put("error", context.getString(R.string.dataError));
					handler.sendMessage(makeMessage(-1, dataMap));
				}
			}
			
		} 
		catch (Exception e) 
		{
			// Any other failure, such as a missing "WA00038" component, is reported as -1 with the
			// generic data error text.
			dataMap.put("error", context.getString(R.string.dataError));
			handler.sendMessage(makeMessage(-1, dataMap));
		}

	}
	
	@Override
	public void onRequestFailed(int error) {
	
		// No data map is attached; the handler gets the failure code only through arg1.
		Message msg = makeMessage(-10, null);
		msg.arg1 = error;
		handler.sendMessage(msg);
	}

}
