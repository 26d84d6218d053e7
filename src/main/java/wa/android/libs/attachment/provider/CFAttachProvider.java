/*
 * Builds attachment requests (fetch one attachment's detail, list an object's attachments, upload
 * files, delete an attachment) and sends each to the WA servlet at the configured server address.
 * Each request method looks up its constant key in the actions map to get the action type it
 * sends. onRequested compares returned action types against the same lookups and reports one
 * result to the handler as a Message whose what code names the case. The down flag is the only
 * state carried from a request to its response.
 */
package wa.android.libs.attachment.provider;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.constants.CommonServers;
import wa.android.libs.baseclass.WAProvider;
import wa.android.libs.commonform.R;
import wa.android.libs.commonform.data.Attachment;
import wa.android.libs.commonform.data.AttachmentVO;
import wa.android.libs.commonform.data.CFAttachListVO;
import wa.android.libs.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.GpsInfoVO;

public class CFAttachProvider extends WAProvider{
	
	/**
	 * Keys into the actions map, not the action types themselves.
	 */
	public final static String GETATTLIST="getATTList";
	public final static String GETATTECHMENT="getATT";
	public final static String UPLOAD="uploadSEFile";
	public final static String DELETE="delSEAttachment";
	/**
	 * what code for a parsed attachment list; upload success and non-download detail results both
	 * use OK (12).
	 */
	public final int ListOK=0;
	public final static int MSG_CHANNEL_FAILED=-1;
	/**
	 * Set only by downCFAttachment and cleared once the next detail result has been posted with
	 * what 100.
	 */
	private boolean down=false;
	/**
	 * what codes for the two failure kinds in onRequested: 4 when a successful response could not
	 * be parsed, 5 when the server set a non-zero flag or sent nothing; if both occur, 5 is
	 * posted.
	 */
	public final int PART_ACTION_FAILED = 4;
	public final int FLAG_PART_ACTION_FAILED = 5;
	public final int OK=12;
	
	public CFAttachProvider(BaseActivity content, Handler handler, int responseWhat,
			String componentName, Map<String, String> actions) {
		super(content, handler, responseWhat, componentName, actions);
	}

	public CFAttachProvider(BaseActivity content, Handler handler,
			String componentName, Map<String, String> actions) {
		super(content, handler, 100, componentName, actions);
	}

	/**
	 * The parsed Attachment arrives through onRequested as what OK, or as 100 after
	 * downCFAttachment.
	 */
	public void getCFAttachment(String fileid,String downflag,String type){
		WAReqActionVO action=WAReqActionVO.createCommonActionVO(actions.get(GETATTECHMENT));
		action.addPar("fileid", fileid);
		action.addPar("downflag", downflag);
		action.addPar("type", type);
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, 
				componentID, action, this);
	}
	
	public void downCFAttachment(String fileid,String downflag,String type){
		down=true;
		getCFAttachment(fileid, downflag, type);
	}
	
	/**
	 * gpslocation must be non-null because its parameters are read before sending; a successful
	 * delete is posted as what 3 with the server's desc under the key desc.
	 */
	public void deleateAttachment(String objid,String id,String orgid,String clientid,GpsInfoVO gpslocation){
		WAReqActionVO action=WAReqActionVO.createCommonActionVO(actions.get(DELETE));
		action.addPar("orgid", orgid);
		action.addPar("clientid", clientid);
		action.addPar("objectid", objid);
		action.addPar("id", id);
		action.addPar(gpslocation.getParams("gpslocation"));
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, 
				componentID, action, this);
	}

	/**
	 * keyname is not sent. attachitemkey is added only when non-null and non-empty, so null and an
	 * empty string produce the same request.
	 */
	public void getCFAttachList(String keyname,String billid,String attachitemkey,String type){

		WARequestVO waReqVo=new WARequestVO(this);

		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO(actions.get(GETATTLIST));
		actionVO.addPar("objectid", billid);
		if(attachitemkey!=null&&attachitemkey.length()>0) {
			actionVO.addPar("attachitemkey", attachitemkey);
		}
		actionVO.addPar("type", type);
		waReqVo.addWAActionVO(componentID, actionVO);
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, 
				waReqVo);
		
	}
	
	/**
	 * orgid is sent only when non-null, and the file list only when it holds at least one file;
	 * gpslocation must be non-null.
	 */
	public void postFiles(String id,String orgid,GpsInfoVO gpslocation,ArrayList<File> attachlist,String clientId) throws IOException {
		WAReqActionVO action=WAReqActionVO.createCommonActionVO(actions.get(UPLOAD));
		action.addPar("clientid", clientId);
		if(orgid!=null)
			action.addPar("orgid", orgid);
		action.addPar("objectid", id);
		action.addPar(gpslocation.getParams("gpslocation"));
		if (attachlist!=null&&attachlist.size()>0) {
			action.addPar(AttachmentVO.getUploadParams("filelist", attachlist));
		}
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, 
				componentID, action, this);
	}
	
	/**
	 * Keeps the last parsed list or detail and posts one message, checked in order: list, detail,
	 * flagged failure, parse failure. For example, a list success plus a flagged failure posts
	 * only ListOK. A delete posts what 3 and returns at once, skipping later actions. An upload
	 * posts an empty OK inside the loop, and nothing follows it if it was the only action.
	 */
	@Override
	public void onRequested(WARequestVO returnObj) {
		List<WAReqActionVO> listAction=returnObj.getReqComponentVO(componentID).actionList;
		WAResActionVO resVO;
		Map dataM;
		Map<String, Object> dataMap=new HashMap<String, Object>();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		Attachment att = null;
		CFAttachListVO attlist = null;
		String actionType;
		
		for(WAReqActionVO action : listAction) {
			resVO = action.resActionVO;
			actionType = action.getActiontype();
				
			// A missing response counts as a flagged failure; its text is the action type followed
			// by a string resource.
			if (resVO == null || resVO.flag != 0) {
				String desc ;
				if (resVO != null) {
					desc = resVO.desc;
				} else
					desc = actionType + context.getString(R.string.no_more_data);
				flagpartExceptionvo.getFlagmessageList().add(desc);
				continue;
			}
			
			// If responseList is empty or returnValue does not hold a Map, an exception is thrown
			// here; it is recorded as a parse failure for this action, and the loop goes on.
			try {
				if(action.getActiontype().equals(actions.get(GETATTLIST)))			{
					WAResStructVO structVO = resVO.responseList.get(0);
					Map<String, Map> data=((Map)structVO.returnValue.get(0));
					attlist = new CFAttachListVO();
					dataM = data.get("attachmentlist");
					attlist.setAttributes(dataM);
				}
				else if (actionType.equals(actions.get(DELETE))) {
					dataMap.put("desc", resVO.desc);
					handler.sendMessage(makeMessage(3, dataMap));
					return ;
				} else if (action.getActiontype().equals(actions.get(GETATTECHMENT)))			{
						WAResStructVO structVO = resVO.responseList.get(0);
						Map<String, Map> data=((Map)structVO.returnValue.get(0));
						att = new Attachment();
						dataM = data.get("attachmentdetail");
						att.setAttributes(dataM);
				}
				else if(action.getActiontype().equals(actions.get(UPLOAD))){
					handler.sendEmptyMessage(OK);
				}
				
			} catch (Exception e) {
				partExceptionvo.getMessageList()
						.add(actionType + context.getString(R.string.dataReadError));
				e.printStackTrace();
			}
		}
		if (attlist != null) {
			dataMap.put("attendattachlist", attlist);
			handler.sendMessage(makeMessage(ListOK, dataMap));
		} else if (att != null) {
			dataMap.put("attment", att);
			if(down){
				down=false;
				handler.sendMessage(makeMessage(100, dataMap));
			}else {
				handler.sendMessage(makeMessage(OK, dataMap));
			}
			
		} else if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			dataMap.put("flagexception", flagpartExceptionvo);
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		} else if (partExceptionvo.getMessageList().size() != 0) {
			dataMap.put("exception", partExceptionvo);
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
		}
		
	}

	@Override
	public void onRequestFailed(int code) {
		// what -10 carries the failure code in arg1 and has no data map; down is left unchanged.
		Message msg = makeMessage(-10, null);
		msg.arg1 = code;
		handler.sendMessage(msg);
	}
}
