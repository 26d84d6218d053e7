/*
 * Holds an approval document header plus its list of approval steps, and fills both from a
 * response map. setAttributes reads the header from the first row of the "resultList" list only.
 * It then turns each entry of that row's nested "ApplyBodyVO" list into an ApplyBodyVO appended to
 * the step list.
 */
package wa.android.nc631.activity.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.nc631.data.ValueObject;

public class ApplyVO extends ValueObject {
	private String name; //审批单据名称
	private String id; //ID
	private String suppliername;// 供应商
    private String sdate; // 开始时间
    private String edate; // 结束时间
	private String atm;
	private String iscu;
	private List<ApplyBodyVO> ApplyBodyVO1 = new ArrayList<ApplyBodyVO>();

	public String getname() {
		return name;
	}

	public String setname() {
		return name;
	}

	public void setname(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSuppliername() {
		return suppliername;
	}

	public void setSuppliername(String suppliername) {
		this.suppliername = suppliername;
	}

	public String getSdate() {
		return sdate;
	}

	public void setSdate(String sdate) {
		this.sdate = sdate;
	}

	public String getEdate() {
		return edate;
	}

	public void setEdate(String edate) {
		this.edate = edate;
	}

	public String getAtm() {
		return atm;
	}

	public void setAtm(String atm) {
		this.atm = atm;
	}

	public String getIscu() {
		return iscu;
	}

	public void setIscu(String iscu) {
		this.iscu = iscu;
	}

	public List<ApplyBodyVO> getApplyBodyList() {
		return this.ApplyBodyVO1;
	}

	/**
	 * Keeps the given list itself, so later clearList or setAttributes calls change the caller's
	 * list.
	 */
	public void setApplyBodyList(List<ApplyBodyVO> ApplyBodyVO) {
		this.ApplyBodyVO1 = ApplyBodyVO;
	}

	/**
	 * setAttributes appends without clearing, so call this before loading a second response, or
	 * the steps of both accumulate.
	 */
	public void clearList() {
		this.ApplyBodyVO1.clear();
	}
	public void setAttributes(Map mapvalue) {
		// The first row must hold all seven header keys. An empty list throws
		// IndexOutOfBoundsException, and a missing key throws NullPointerException at toString.
		List<Map> map = (List<Map>) mapvalue.get("resultList");
		this.name = map.get(0).get("name").toString();
		this.id = map.get(0).get("id").toString();
		this.atm = map.get(0).get("atm").toString();
		this.iscu = map.get(0).get("iscu").toString();
		this.suppliername = map.get(0).get("suppliername").toString();
		this.edate = map.get(0).get("edate").toString();
		this.sdate = map.get(0).get("sdate").toString();

		List<Map> maplist = (List<Map>) map.get(0).get("ApplyBodyVO");
		// A row without "ApplyBodyVO" leaves the step list as it was.
		if(maplist != null) {
			for (Map bodyMap : maplist) {
				ApplyBodyVO ApplyBodyVO1 = new ApplyBodyVO();
				ApplyBodyVO1.setAttributes(bodyMap);
				this.ApplyBodyVO1.add(ApplyBodyVO1);
			}
		}


	}

}
