/*
 * Plain holder of String fields; each accessor reads or writes a single field with no validation
 * or conversion, so times, amounts and counts are kept exactly as set, and a new instance has
 * every field null.
 */
package wa.android.nc631.query.data;

public class Model {

	/**
	 * The field names use mixed case, and the accessor names do not always match them, as the
	 * pairs below show.
	 */
	private String F_CODE;
	private String F_NAME;
	private String F_supplier;
	private String starttime;//广告开始时间
	private String endtime;//广告截止时间
	private String atm;//广告耗时
	private String isOrFalse;//是否已核准

	private String custom;//客户名称
	private String person;//联络人
	private String person1;//联络人
	private String num;//人流量
	private String Money_type;//费用类别
	private String money;//金额

	private String remark;//费用说明
	private String adname;//广告名称
	private String location;//地点
	private String comm;//评语
	private String type;

	private String theme;//主题
	private String sdate;//开始日期
	private String edate;//结束日期

	private String f_money;//预期费用
	private String men_money;//补领费用
	private String quzheng_person;
	private String quzheng_date;
	private String quzheng_remark;
	private String quzeng;

	private String activity_type;//专项活动类别

	private String contact_person;
	
	public String getF_CODE() {
		return F_CODE;
	}
	public void setF_CODE(String f_CODE) {
		// The parameter differs from the field only in the case of its first letter, so this
		// assigns the field without needing this.
		F_CODE = f_CODE;
	}
	public String getF_NAME() {
		return F_NAME;
	}
	public void setF_NAME(String f_NAME) {
		F_NAME = f_NAME;
	}
	/**
	 * The NAME1 pair reads and writes F_supplier, not F_NAME; it is the only accessor for that
	 * field.
	 */
	public String getF_NAME1() {
		return F_supplier;
	}
	public void setF_NAME1(String f_NAME1) {
		F_supplier = f_NAME1;
	}
	public String get_starttime() {
		return starttime;
	}
	public void set_starttime(String starttime) {
		this.starttime = starttime;
	}
	public String get_endtime() {
		return endtime;
	}
	public void set_endtime(String endtime) {
		this.endtime = endtime;
	}
	public String get_atm() {
		return atm;
	}
	public void set_atm(String atm) {
		this.atm = atm;
	}
	public String get_isOrFalse() {
		return isOrFalse;
	}
	public void set_isOrFalse(String isOrFalse) {
		this.isOrFalse = isOrFalse;
	}
	public String get_custom() {
		return custom;
	}
	public void set_custom(String custom) {
		this.custom = custom;
	}
	public String get_contact_person() {
		return contact_person;
	}
	/**
	 * Stores its argument, named person, into contact_person; the separate person field is not
	 * touched.
	 */
	public void set_contact_person(String person) {
		this.contact_person = person;
	}
	public String get_Money_type() {
		return Money_type;
	}
	/**
	 * The field Money_type begins with a capital letter, so the parameter with the same name
	 * shadows it and this is required.
	 */
	public void set_Money_type(String Money_type) {
		this.Money_type = Money_type;
	}
	public String get_comm() {
		return comm;
	}
	public void set_comm(String comm) {
		this.comm = comm;
	}
	public String get_num() {
		return num;
	}
	public void set_num(String num) {
		this.num = num;
	}
	public String get_money() {
		return money;
	}
	public void set_money(String money) {
		this.money = money;
	}
	public String get_type() {
		return type;
	}
	public void set_type(String type) {
		this.type = type;
	}
	public String get_adname() {
		return adname;
	}
	public void set_adname(String adname) {
		this.adname = adname;
	}
	public String get_location() {
		return location;
	}
	public void set_location(String location) {
		this.location = location;
	}

	
}
