/*
 * Holds login details in one lazily created shared instance. status, userid, grpid and persontype
 * are static, so their accessors read and write class-wide values, while regisitem and attsize
 * live on the instance.
 */
package wa.android.nc631;

import java.util.List;
import java.util.Map;

import wa.android.nc631.activity.data.ActivityRegisVO;

public class LoginVO {
	
	private static LoginVO mLoginVO = null;

	private LoginVO() {
		super();
	}

	/**
	 * Creates the instance on the first call, checking again inside the class lock.
	 */
	public static LoginVO getInstance() {
		if (mLoginVO == null) {
			synchronized (LoginVO.class) {
				if (mLoginVO == null) {
					mLoginVO = new LoginVO();
				}
			}
		}
		return mLoginVO;
	}

	private static String status;// 状态
	private static String userid;
	private static String grpid;
	private static String persontype;
	private List<ActivityRegisVO> regisitem;
	private String attsize;//附件大小

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		LoginVO.status = status;
	}


	public List<ActivityRegisVO> getRegisitem() {
		return regisitem;
	}

	public void setRegisitem(List<ActivityRegisVO> regisitem) {
		this.regisitem = regisitem;

	}
	public static String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		LoginVO.userid = userid;
	}

	public String getGrpid() {
		return LoginVO.grpid;
	}

	public void setGrpid(String grpid) {
		LoginVO.grpid = grpid;
	}

	public String getPersontype() {
		return persontype;
	}
	public void setPersontype(String persontype) {
		LoginVO.persontype = persontype;
	}

	public String getAttsize() {
		return attsize;
	}

	public void setAttsize(String attsize) {
		this.attsize = attsize;
	}

	/**
	 * Copies only the attsize entry. A null map leaves the current value unchanged, and a
	 * non-string value fails with a ClassCastException.
	 */
	public void setAttributes(Map mapvalue) {
		if (mapvalue != null) {
			this.attsize = (String) mapvalue.get("attsize");


		}

	}
}
