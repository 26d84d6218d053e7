/*
 * Sends a sign-in or sign-out record with its time, coordinates, elevation, client id and address,
 * and handles the server's two-step confirmation. sendAttendMsg stores its arguments in fields and
 * sends with isconfirm "0". If the reply carries flag 2, a dialog is shown through the handler:
 * confirming calls sendAttendMsgConfirm, which rebuilds the request from the stored fields with
 * isconfirm "1", and cancelling sends empty message 37. Because the confirmation reads those
 * fields, it only works after sendAttendMsg has run on the same instance. Replies become handler
 * messages: what 3 on success, -10 with error texts, -1 with an error string, or -20 when the
 * reply cannot be read.
 */
package wa.android.nc631.schedule.dataprovider;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;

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
import wa.android.libs.poll.R;
import wa.android.nc631.datarequester.WAVORequester;
import wa.android.nc631.schedule.constants.ActionTypes;
import wa.android.nc631.schedule.data.AttachmentVO;
import wa.android.nc631.schedule.data.AttendVO;

/**
 * 
 * @ClassName: SendAttendMsgProvider
 * @Description: 发送签到签退信息
 * 
 */
public class SendAttendMsgProvider extends WAVORequester
{

	public SendAttendMsgProvider(BaseActivity context, Handler handler,
			int actionCode)
	{
		super(context, handler, actionCode);
	}

	/**
	 * These fields keep the last sendAttendMsg arguments so the confirmation request can repeat
	 * them unchanged.
	 */
	private String url;

	private String eventid;

	private String timezone;

	private String visitid;

	private AttendVO sendAttendVO;
	
	
	/**
	 * Chooses the fallback success text when the server sends no description: "1" gives the
	 * sign-in text and any other value the sign-out text.
	 */
	private String attendType="1";
	public void sendAttendMsg(String url, String eventid, String timezone,
			String visitid, AttendVO sendAttendVO)
	{
		this.url = url;
		this.eventid = eventid;
		this.timezone = timezone;
		this.visitid = visitid;
		this.sendAttendVO = sendAttendVO;
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO1 = WAReqActionVO
				.createCommonActionVO(ActionTypes.SENDATTENDMSG);

		actionVO1.addPar("eventid", eventid);
		actionVO1.addPar("timezone", timezone);
		actionVO1.addPar("visitid", visitid);
		// "0" marks the first pass; the server may answer with flag 2 and ask for confirmation.
		actionVO1.addPar("isconfirm", "0");

		WAParValueList eventcontent = new WAParValueList();
		WAParValueVO attend = new WAParValueVO();
		// With a null record the event content list is empty, and attendType keeps its previous
		// value.
		if (sendAttendVO != null)
		{
			attendType=sendAttendVO.getAttendtype();
			attend.addField("attendtype", sendAttendVO.getAttendtype());
			attend.addField("attendtime", sendAttendVO.getAttendtime());
			attend.addField("jlongitude", sendAttendVO.getJlongitude());
			attend.addField("wlatitude", sendAttendVO.getWlatitude());
			attend.addField("helevation", sendAttendVO.getHelevation());
			attend.addField("maclientid", sendAttendVO.getMaclientid());
			// The record's position is sent under the field name "address".
			attend.addField("address", sendAttendVO.getAttendposition());
			eventcontent.addItem(attend);
		}
		WAParameterExt waExt = WAParameterExt.newWAParameterGroup(
				"eventcontent", eventcontent);

		actionVO1.addPar(waExt);
		waRequestVO.addWAActionVO("WA00038", actionVO1);
		request(url, waRequestVO);
	}

	/**
	 * 
	 * @Title: sendAttendMsgConfirm
	 * @Description: 发送签到确认点
	 */
	private void sendAttendMsgConfirm()
	{
		// Builds the same request as sendAttendMsg from the stored fields; only the isconfirm
		// value differs, and attendType is not changed.
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO1 = WAReqActionVO
				.createCommonActionVO(ActionTypes.SENDATTENDMSG);

		actionVO1.addPar("eventid", eventid);
		actionVO1.addPar("timezone", timezone);
		actionVO1.addPar("visitid", visitid);
		actionVO1.addPar("isconfirm", "1");

		WAParValueList eventcontent = new WAParValueList();
		WAParValueVO attend = new WAParValueVO();
		if (sendAttendVO != null)
		{
			attend.addField("attendtype", sendAttendVO.getAttendtype());
			attend.addField("attendtime", sendAttendVO.getAttendtime());
			attend.addField("jlongitude", sendAttendVO.getJlongitude());
			attend.addField("wlatitude", sendAttendVO.getWlatitude());
			attend.addField("helevation", sendAttendVO.getHelevation());
			attend.addField("maclientid", sendAttendVO.getMaclientid());
			attend.addField("address", sendAttendVO.getAttendposition());
			eventcontent.addItem(attend);
		}
		WAParameterExt waExt = WAParameterExt.newWAParameterGroup(
				"eventcontent", eventcontent);

		actionVO1.addPar(waExt);
		waRequestVO.addWAActionVO("WA00038", actionVO1);
		request(url, waRequestVO);
	}

	@Override
	public void onRequested(WARequestVO vo)
	{
		Map dataMap = new HashMap();
		try
		{
			List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00038").actionList;
			ExceptionEncapsulationVO exceptionVO = new ExceptionEncapsulationVO();

			AttachmentVO attachment = new AttachmentVO();
			Iterator<WAReqActionVO> iterator = listAction.iterator();
			while (iterator.hasNext())
			{
				WAReqActionVO action = iterator.next();
				final WAResActionVO resVO = action.resActionVO;
				String actionType = action.getActiontype();

				// Flag 0 is success, a negative flag is failure, 2 asks for confirmation, and any
				// other value is collected as an error text.
				if (resVO.flag == 0)
				{
					try
					{
						WAResStructVO structVO = resVO.responseList.get(0);
						if (action.getActiontype().equals(
								ActionTypes.SENDATTENDMSG))
						{

							// The first return value is a map whose "sendattendmsg" entry holds
							// visitid, addrflag and position; if that entry is missing, the
							// exception is caught below and what -20 is posted.
							Map<String, Map> data = (Map) structVO.returnValue
									.get(0);
							dataMap.put("visitid", data.get("sendattendmsg")
									.get("visitid"));
							dataMap.put("addrflag", data.get("sendattendmsg")
									.get("addrflag"));
							dataMap.put("position", data.get("sendattendmsg")
									.get("position"));
							dataMap.put("desc", resVO.desc);
						}
					} catch (Exception e)
					{
						handler.sendMessage(makeMessage(-20, null));
						return;
					}

				} else if (resVO.flag < 0)
				{
					// A negative flag goes to the base class failure handling with code 4 and
					// stops the loop.
					this.onRequestFailed(4);
					return;
				} else if (resVO.flag == 2)// 二次确认，弹出对话框
				{

					// The dialog is built in a Runnable posted to the handler, so it runs on the
					// handler's thread; resVO is final so the Runnable can read its description.
					handler.post(new Runnable()
					{

						@Override
						public void run()
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setMessage(resVO.desc);
							builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog,
										int which)
								{
									// Cancel reports message 37 to the handler; confirm sends the
									// sign again with isconfirm "1".
									handler.sendEmptyMessage(37);
										
								}
							});
							builder.setPositiveButton(wa.android.common.R.string.sure, new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									// The confirmed request's reply comes back through
									// onRequested, which handles it like any first reply.
									sendAttendMsgConfirm();
								}
							});
							builder.show();

						}
					});
					// No message is posted for this reply; the result comes later from the dialog
					// buttons.
					return;
				} else
				{

					String errorDesc = "";
					if (resVO != null)
					{
						errorDesc = resVO.desc;
					} else
					{
						errorDesc = actionType
								+ context
										.getString(wa.android.module.nc631.yh.R.string.noDataReturn);
					}

					exceptionVO.getMessageList().add(errorDesc);
				}
			}

			// Any success key leads to what 3; collected error texts only matter when nothing
			// succeeded.
			if (dataMap.size() > 0)
			{
				// A missing or empty description is filled with the sign-in or sign-out text; for
				// example, attendType "2" with desc "" gets the sign-out text.
				if(dataMap.get("desc")==null)
				{
					dataMap.put("desc", "");
				}
				if(TextUtils.isEmpty(dataMap.get("desc").toString()))
				{
					if("1".equals(attendType)){
						dataMap.put("desc", "签到成功");
					}else{
						dataMap.put("desc", "签退成功");
					}
					
				}
				handler.sendMessage(makeMessage(
						3, dataMap));

			} else
			{

				// Error texts from unexpected flags are passed on as what -10 under "exceptionVO".
				if (exceptionVO.getMessageList().size() != 0)
				{
					dataMap.put("exceptionVO", exceptionVO);
					handler.sendMessage(makeMessage(
							-10,
							dataMap));
				} else
				{
					// Reached when no action succeeded and none produced an error text, for
					// example an empty action list.
					dataMap.put("error",
							context.getString(wa.android.salesorder.R.string.dataError));
					handler.sendMessage(makeMessage(
							-1, dataMap));
				}
			}
		} catch (Exception e)
		{
			// Any other exception, such as a missing "WA00038" component, is reported as what -1
			// with the data error string.
			dataMap.put("error",
					context.getString(wa.android.salesorder.R.string.dataError));
			handler.sendMessage(makeMessage(-1,
					dataMap));
		}

	}
}
