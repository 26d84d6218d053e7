/*
 * Holds the fields of an activity application record as strings and extends ValueObject. It is
 * serializable, so it can be passed between Android components. Values are set one by one through
 * setters, not from a response map. Most accessors use an underscore-prefixed name (get_x/set_x)
 * rather than bean-style names, so tools that look for getX/setX will not match them. Only some
 * fields have accessors.
 */
package wa.android.nc631.schedule.data;

import java.io.Serializable;

import wa.android.nc631.data.ValueObject;

/**
 * All fields are Strings, including money, counts and dates, so any parsing or checking is left to
 * the caller.
 */
public class ApplyEventVO extends ValueObject implements Serializable {
	private String atm;
	private String isOrFalse;
	private String custom;
	private String contact_person;
	private String Money_type;
	private String comm;
	private String num;
	private String money;
	private String type;
	private String adname;
	private String location;

	private String f_money;//	预算资金
	private String starttime;// 	开始日期
	private String endtime;// 	结束日期
	private String sdate;// 	开始时间
	private String edate;// 	结束时间
	private String theme;// 	活动主题
	private String activity_type;// 	活动类型
	private String remark;// 	备注
	private String person;// 发件人
	private String person1;// 审核人
	private String quzeng; //回沟批准名单
	private String quzheng_date;// 	回沟日期
	private String quzheng_person;// 	回沟人
	private String quzheng_remark;//   活动内容回沟	
	
	/**
	 * F_CODE and F_NAME keep their upper-case field names, so their accessors are getF_CODE and
	 * getF_NAME.
	 */
	private String F_CODE;
	private String F_NAME;
	private String F_supplier;//厂商
	
	
	
	public String getF_CODE() {
		return F_CODE;
	}
	public void setF_CODE(String f_CODE) {
		F_CODE = f_CODE;
	}
	public String getF_NAME() {
		return F_NAME;
	}
	public void setF_NAME(String f_NAME) {
		F_NAME = f_NAME;
	}
	/**
	 * Despite the NAME1 suffix, this pair reads and writes the F_supplier field, not F_NAME.
	 */
	public String getF_NAME1() {
		return F_supplier;
	}
	public void setF_NAME1(String f_NAME1) {
		F_supplier = f_NAME1;
	}	
	/**
	 * starttime and endtime are reached only through these underscore-prefixed accessors.
	 */
	public String get_starttime() {
		return starttime;
	}
	public void set_starttime(String str1) {
		starttime = str1;
	}
	public String get_endtime() {
		return endtime;
	}
	public void set_endtime(String str1) {
		endtime = str1;
	}
	public String get_atm() {
		return atm;
	}
	public void set_atm(String str) {
		atm = str;
	}
	public String get_isOrFalse() {
		return isOrFalse;
	}
	public void set_isOrFalse(String str) {
		isOrFalse = str;
	}
	public String get_custom() {
		return custom;
	}
	public void set_custom(String str) {
		custom = str;
	}
	public String get_contact_person() {
		return contact_person;
	}
	public void set_contact_person(String str) {
		contact_person = str;
	}
	public String get_Money_type() {
		return Money_type;
	}
	public void set_Money_type(String str) {
		Money_type = str;
	}
	public String get_comm() {
		return comm;
	}
	public void set_comm(String str) {
		comm = str;
	}
	
	
	/**
	 * num and money stay text, for example "3" or "1200.50", exactly as they were set.
	 */
	public String get_num() {
		return num;
	}
	public void set_num(String str) {
		num = str;
	}
	public String get_money() {
		return money;
	}
	public void set_money(String str) {
		money = str;
	}
	public String get_type() {
		return type;
	}
	public void set_type(String str) {
		type = str;
	}
	public String get_adname() {
		return adname;
	}
	public void set_adname(String str) {
		adname = str;
	}
	public String get_location() {
		return location;
	}
	public void set_location(String str) {
		location = str;
	}

	
	
}
