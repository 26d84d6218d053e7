/*
 * Holds one activity registration record as string fields and builds lists of them from a response
 * map. loadRanklist walks the rows of a nested result list, copying each key into the field of the
 * same name. getId and setId read and write billno, and getCustomname and setCustomname read and
 * write pos_name, so each pair shares storage with its plainly named accessor. All values stay
 * strings, including amounts, dates and coordinates, so callers must parse them.
 */
package wa.android.nc631.activity.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.nc631.data.ValueObject;

public class ActivityRegisVO extends ValueObject {
	private String modifiedtime;// 注释时间
	private String notes;// 注释
	private String title_r; //活动主题	1
	private String billno;//活动单号
	private String name; // 活动名称	1
	private String maktx;  //活动类别
	private String ze_medium_name; //二级子类
	private String dealer;//经销商 1
	private String pos_name;//客户
	private String ad_link_man;  //联系人
	private String cost_type; //活动形式
    /**
     * SearchRegisListAdapter tests this field and dcsj for null and emptiness to decide whether a
     * row turns red.
     */
    private String qzsj; // 签到时间
    private String dcsj; // 督查时间
	private String pk_actregist_b; // 业务单明细主键
	private String act_form; //类型
	private String add_assume_amt; //分配金额	2
	private String actual_amount; //实际金额	2
	private String act_brand; //活动品牌
	private String act_menge; //奖礼数量	3
	private String num; //陈列组数	3
	private String act_province; //省区
	private String sdate; //签到开始时间
	private String edate; //签到结束时间
	private String lat; //纬度
	private String lon; //经度

	public String getBillno() {
		return billno;
	}

	public void setBillno(String billno) {
		this.billno = billno;
	}

	public String getPos_name() {
		return pos_name;
	}


	public void setPos_name(String pos_name) {
		this.pos_name = pos_name;
	}


	public String getAct_menge() {
		return act_menge;
	}


	public void setAct_menge(String act_menge) {
		this.act_menge = act_menge;
	}


	public String getNum() {
		return num;
	}


	public void setNum(String num) {
		this.num = num;
	}


	public String getQzsj() {
		return qzsj;
	}

	public void setQzsj(String qzsj) {
		this.qzsj = qzsj;
	}

	public String getDcsj() {
		return dcsj;
	}

	public void setDcsj(String dcsj) {
		this.dcsj = dcsj;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPk_actregist_b() {
		return pk_actregist_b;
	}

	public void setPk_actregist_b(String pk_actregist_b) {
		this.pk_actregist_b = pk_actregist_b;
	}

	public String getModifiedtime() {
		return modifiedtime;
	}


	public void setModifiedtime(String modifiedtime) {
		this.modifiedtime = modifiedtime;
	}


	public String getNotes() {
		return notes;

	}


	public void setNotes(String notes) {

		this.notes = notes;
	}


	public String getTitle_r() {
		return title_r;
	}


	public void setTitle_r(String title_r) {
		this.title_r = title_r;
	}


	/**
	 * Same field as getBillno. The adapters show this value as the bill number in each row label.
	 */
	public String getId() {
		return billno;
	}


	/**
	 * Writes billno, so it replaces whatever setBillno stored.
	 */
	public void setId(String billno) {
		this.billno = billno;
	}


	public String getDealer() {
		return dealer;
	}


	public void setDealer(String dealer) {
		this.dealer = dealer;
	}


	public String getAdd_assume_amt() {
		return add_assume_amt;
	}


	public void setAdd_assume_amt(String add_assume_amt) {
		this.add_assume_amt = add_assume_amt;
	}



	/**
	 * Same field as getPos_name; SearchRegisListAdapter shows it as the customer in "shop" mode.
	 */
	public String getCustomname() {
		return pos_name;
	}


	public void setCustomname(String pos_name) {
		this.pos_name = pos_name;
	}


	public String getAd_link_man() {
		return ad_link_man;
	}


	public void setAd_link_man(String ad_link_man) {
		this.ad_link_man = ad_link_man;
	}


	public String getCost_type() {
		return cost_type;
	}


	public void setCost_type(String cost_type) {
		this.cost_type = cost_type;
	}


	public String getMaktx() {
		return maktx;
	}


	public void setMaktx(String maktx) {
		this.maktx = maktx;
	}


	public String getActual_amount() {
		return actual_amount;
	}


	public void setActual_amount(String actual_amount) {
		this.actual_amount = actual_amount;
	}


	public String getAct_brand() {
		return act_brand;
	}


	public void setAct_brand(String act_brand) {
		this.act_brand = act_brand;
	}


	public String getZe_medium_name() {
		return ze_medium_name;
	}


	public void setZe_medium_name(String ze_medium_name) {
		this.ze_medium_name = ze_medium_name;
	}


	public String getAct_province() {
		return act_province;
	}


	public void setAct_province(String act_province) {
		this.act_province = act_province;
	}


	public String getAct_form() {
		return act_form;
	}


	public void setAct_form(String act_form) {
		this.act_form = act_form;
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


	public String getLat() {
		return lat;
	}


	public void setLat(String lat) {
		this.lat = lat;
	}


	public String getLon() {
		return lon;
	}


	public void setLon(String lon) {
		this.lon = lon;
	}


	/**
	 * Returns an empty list when data is null. Otherwise data must contain a "resultList" map
	 * whose own "resultList" entry is a list of row maps, or the lookup throws
	 * NullPointerException. Each row gives one record in the same order, and keys absent from a
	 * row leave the matching field null.
	 */
	public static List<ActivityRegisVO> loadRanklist(Map<String, Map> data) {
		List<ActivityRegisVO> salRanklist1 = new ArrayList<ActivityRegisVO>();

		if (data != null) {

			// The list sits one level deep: data.get("resultList") is a map, and its "resultList"
			// entry is the row list.
			List<Map> rows = (List<Map>) data.get("resultList").get("resultList");

			// Through type erasure, each row.get result is cast to String on assignment, so a
			// non-string value such as a number throws ClassCastException.
			for (Map<String, String> row : rows) {
				ActivityRegisVO salesRanking = new ActivityRegisVO();
				salesRanking.title_r= row.get("title_r");
				salesRanking.billno = row.get("billno");
				salesRanking.dealer= row.get("dealer");
				salesRanking.add_assume_amt = row.get("add_assume_amt");
				salesRanking.pos_name= row.get("pos_name");
				salesRanking.ad_link_man = row.get("ad_link_man");
				salesRanking.cost_type= row.get("cost_type");
				salesRanking.maktx= row.get("maktx");
				salesRanking.act_menge = row.get("act_menge");
				salesRanking.actual_amount = row.get("actual_amount");
				salesRanking.act_brand= row.get("act_brand");
				salesRanking.ze_medium_name= row.get("ze_medium_name");
				salesRanking.act_province = row.get("act_province");
				salesRanking.act_form = row.get("act_form");
				salesRanking.sdate = row.get("sdate");
				salesRanking.edate= row.get("edate");
				salesRanking.qzsj= row.get("qzsj");
                salesRanking.dcsj = row.get("dcsj");
                salesRanking.name = row.get("name");
                salesRanking.pk_actregist_b = row.get("pk_actregist_b");
                salesRanking.modifiedtime = row.get("modifiedtime");
                salesRanking.notes = row.get("notes");
                salesRanking.lat = row.get("lat");
                salesRanking.lon = row.get("lon");
                salesRanking.num = row.get("num");
				salRanklist1.add(salesRanking);
			}
			// Both branches return the same list, which is empty when data is null.
			return salRanklist1;
		}
		else{
			return salRanklist1;
		}
	}
	
}
