/*
 * Adds function list and attendance rule requests to the login request, then, after login
 * succeeds, stores their results and opens a main board. onLoginSuccessfully reads the responses
 * requested under WA00038, plus the attsize value from the WA00001 login response. A flag-0
 * function list opens MainBoardEHPActivity with ServerVersion ehp2; otherwise MainBoardActivity
 * opens with 631.
 */
package wa.android.nc631;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.Module;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.common.utils.PreferencesUtil;
import wa.android.common.versioncheck.UploadInfoService;
import wa.android.libs.commonform.data.FuncVO;
import wa.android.libs.poll.WAPollService;
import wa.android.nc631.activity.MainBoardActivity;
import wa.android.nc631.attendance.data.AttendanceRule;
import wa.android.nc631.attendance.utils.AttendanceService;
import wa.android.nc631.mainboard.MainBoardEHPActivity;

public class NC631Module extends Module {

	public NC631Module(String moduleName, Class mainClazz) {
		super(moduleName, mainClazz);
	}


	@Override
	public void appendRequestVO(WARequestVO iWARequestVO) {
		// Both actions use component WA00038, which is where saveAttendance and saveFunlist look
		// for their responses.
		WAReqActionVO funlistAction = WAReqActionVO.createCommonActionVO("getChannelFunList");
		funlistAction.addPar("mobiletype", "Android");
		iWARequestVO.addWAActionVO("WA00038", funlistAction);



		WAReqActionVO AttendanceRuleAction = WAReqActionVO.createCommonActionVO("getAttendanceRule");
		iWARequestVO.addWAActionVO("WA00038", AttendanceRuleAction);
	}



	/**
	 * The attendance service is stopped before saveAttendance, which may start it again under the
	 * new rule. Errors there are printed, so the main board still opens.
	 */
	@Override
	public void onLoginSuccessfully(WARequestVO iWARequestVO, Context ctx) {
		AttendanceRule attendanceRule = new AttendanceRule();
		attendanceRule.clearAttendancd(ctx);
		UploadInfoService  uploadinfo = new UploadInfoService(ctx);
		uploadinfo.Upload();
		PreferencesUtil.writePreference(ctx, "loginrefresh", "0");
		Intent i = new Intent(ctx, WAPollService.class);
		ctx.startService(i);

		Intent intent = new Intent();
		saveAttSize(iWARequestVO,ctx);
		//先停掉推送的服务
		ctx.stopService(new Intent(ctx, AttendanceService.class));
		//获取考勤规则  在启动推送服务
		try {
			saveAttendance(iWARequestVO, ctx);
		} catch (Exception e) {
			e.printStackTrace();
		}
		boolean isNewServer = saveFunlist(iWARequestVO, ctx);
		if(isNewServer){
			ArrayList<FuncVO> funList = FuncVO.getFuncList("show_list", ctx);
			// Starts at "0". M12 sets "1" and the loop continues, while the first M15 sets the
			// final value from its function type and ends the loop. For example, [M12, M15 of type
			// list] writes 1, then 0, ending at 0; if M15 comes before M12, M12 is never reached.
			PreferencesUtil.writePreference(ctx,"isSurroundButtonShowing", "0");
			for(FuncVO funcVO : funList){
				if(!funcVO.getCode().equals("M15")){
					if(funcVO.getCode().equals("M12")){
						PreferencesUtil.writePreference(ctx,"isSurroundButtonShowing", "1");
					}
					continue;
				}
				if(funcVO.getFunctiontype()!=null&&funcVO.getFunctiontype().equals("btn")){
					PreferencesUtil.writePreference(ctx,"isSurroundButtonShowing", "1");
				}else{
					PreferencesUtil.writePreference(ctx,"isSurroundButtonShowing", "0");
				}
				break;
			}
			intent.setClass(ctx, MainBoardEHPActivity.class);
			intent.putExtra("ServerVersion", "ehp2");
		}else{
			intent.setClass(ctx, MainBoardActivity.class);
			intent.putExtra("ServerVersion", "631");
		}
		intent.putExtra("show", true);
		ctx.startActivity(intent);
	}

	//考勤规则保存到本地
	private void saveAttendance(WARequestVO iWARequestVO, Context ctx) {
		// Uses only the first response struct and the first entry of its attendrulelist. A missing
		// or empty attendancerulelist skips the action. When the rule isAuto and getIsSatrt is not
		// 2, the attendance service starts; otherwise the loop stops.
		List<WAReqActionVO> listAction = iWARequestVO.getReqComponentVO("WA00038").actionList;

		for(WAReqActionVO action:listAction){
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			if("getAttendanceRule".equals(actionType)){
				if(resVO.flag==0){
					WAResStructVO structVO = resVO.responseList.get(0);
					Map<String,List<Map<String,String>>> maplist =(Map<String,List<Map<String,String>>>) ((Map) structVO.returnValue.get(0)).get("attendancerulelist");
					if(maplist==null||maplist.isEmpty())continue;
					Map<String,String> map = maplist.get("attendrulelist").get(0);
					AttendanceRule att = new AttendanceRule();
					att.creatAndSave(map,ctx);
					int isstart = AttendanceService.getIsSatrt(att);
					if(!att.isAuto()||isstart == 2)
						break;
					//启动推送服务
					ctx.startService(new Intent(ctx,AttendanceService.class));
				}
			}
		}
	}




		//保存权限到本地里面去
	private boolean saveFunlist(WARequestVO iWARequestVO, Context ctx) {
		try {
			// Returns true only when getChannelFunList returns flag 0 and its data goes to
			// FuncVO.resFunList. Flag -1 gives false quietly, and any other flag shows the
			// server's desc text in a toast and gives false. A missing action or any exception
			// also gives false.
			List<WAReqActionVO> listAction = iWARequestVO.getReqComponentVO("WA00038").actionList;

			for(WAReqActionVO action:listAction){
				WAResActionVO resVO = action.resActionVO;
				String actionType = action.getActiontype();
				if("getChannelFunList".equals(actionType)){
					if(resVO.flag==0){
						WAResStructVO structVO = resVO.responseList.get(0);
						Map data = (Map) structVO.returnValue.get(0);
						FuncVO.resFunList(data, ctx);
						return true;
					}else if(resVO.flag==-1){
						return false;
					}else{
						final WAResActionVO resVO_f = resVO;
						final Context c = ctx;
						// The toast is posted to the main looper, so this is safe to call from a
						// non-UI thread.
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(c, resVO_f.desc, Toast.LENGTH_SHORT).show();
							}
						});
						return false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public  void saveAttSize(WARequestVO iWARequestVO, Context ctx) {
		// Each WA00001 action with flag 0 applies its login map to the shared LoginVO, so a later
		// action overwrites an earlier attsize. A null login map leaves whatever attsize the
		// singleton already held.
		List<WAReqActionVO> listAction = iWARequestVO.getReqComponentVO("WA00001").actionList;
		Map usrInfo = new HashMap();
		LoginVO att = null;
		for(WAReqActionVO action:listAction){
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			if(resVO.flag==0){
				try {
					WAResStructVO structVO = resVO.responseList.get(0);
					Map data = (Map) structVO.returnValue.get(0);
					att = LoginVO.getInstance();
					Map dataM = (Map) data.get("login");
					att.setAttributes(dataM);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		if (att != null) {
			if (att.getAttsize() != null) {
				try {
					// Only checks that the value parses as an integer; the original string is what
					// gets stored. For example, "1024" is stored as is, while "abc" throws and
					// "2048" is written instead.
					Integer.valueOf(att.getAttsize()) ;
					PreferencesUtil.writePreference(ctx, "ATTSIZE", att.getAttsize());
				} catch (NumberFormatException e) {
					e.printStackTrace();
					PreferencesUtil.writePreference(ctx, "ATTSIZE", "2048");

				}
			}else{
				PreferencesUtil.writePreference(ctx, "ATTSIZE", "2048");

			}

		}else {
			PreferencesUtil.writePreference(ctx, "ATTSIZE", "2048");
		}
	}
}
