/*
 * Holds one visit read from a map: its id, two flags, sign-in and sign-out strings, a "demo"
 * string and its work items. setAttributes copies the scalar keys and lets
 * WorkItemVO.setAttributes parse each entry of the "work" list.
 */
package wa.android.nc631.query.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VisitItemVO {
	
	private String visitid;			//拜访id
	
	private String recordflag;		//地址记录标识
	
	private String successflag;		//验证成功标识

	private String signin;
	
	private String signout;

	private List<WorkItemVO> worklist;	//拜访工作内容列表

	public void setVisitid(String visitid) {
		this.visitid = visitid;
	}

	public String getVisitid() {
		return visitid;
	}
	
	public String getRecordflag() {
		return recordflag;
	}

	public void setRecordflag(String recordflag) {
		this.recordflag = recordflag;
	}

	public String getSuccessflag() {
		return successflag;
	}

	public void setSuccessflag(String successflag) {
		this.successflag = successflag;
	}
	public void setSignin(String signin) {
		this.signin = signin;
	}

	public String getSignin() {
		return signin;
	}

	public void setSignout(String signout) {
		this.signout = signout;
	}

	public String getSignout() {
		return signout;
	}

	public void setWorklist(List<WorkItemVO> worklist) {
		this.worklist = worklist;
	}

	public List<WorkItemVO> getWorklist() {
		return worklist;
	}
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setAttributes(Map mapvalue){
		if(mapvalue != null){
			// The scalar fields are overwritten on every call, so keys absent from the map reset
			// them to null.
			visitid = (String)mapvalue.get("visitid");
			recordflag = (String)mapvalue.get("recordflag");
			successflag = (String)mapvalue.get("successflag");
			
			signin = (String)mapvalue.get("signin");
			
			signout = (String)mapvalue.get("signout");
			
			setDemo((String)mapvalue.get("demo"));
			// The work list is replaced only when a "work" list is present; otherwise the earlier
			// list stays.
			List<Map<String, String>> list = (List<Map<String, String>>)mapvalue.get("work");
			if(list != null){
				worklist = new ArrayList<WorkItemVO>();
				for(Map<String, String> map : list){
					WorkItemVO workitem = new WorkItemVO();
					workitem.setAttributes(map);
					worklist.add(workitem);
				}
			}
		}
	}

	
	/**
	 * Filled from the "demo" key through setDemo in setAttributes.
	 */
	private String demo;

	public String getDemo() {
		return demo;
	}

	public void setDemo(String demo) {
		this.demo = demo;
	}
	
}
