/*
 * Holds one registration record as string fields plus a list of CustomVO rows, all filled from a
 * response map. setAttributes reads only the first entry of "resultList" and stores each expected
 * key through toString. It then maps each "bodyVOs" row to a CustomVO carrying id, photonum,
 * customname and customcode. Scalar keys are mandatory because a null value throws
 * NullPointerException. Row values are instead joined with an empty string, so they become the
 * text "null" when absent. The other members only get or replace single fields.
 */
package wa.android.nc631.activity.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.nc631.data.ValueObject;

@SuppressWarnings("unused")
public class RegisItemVO extends ValueObject {
	/**
	 * Each scalar field mirrors one key of the first result row; none is parsed, trimmed or
	 * validated.
	 */
	private String szdw;
	private String edate1;
	private String notes_check;
	private String hbje;
	private String billdate;
	private String billmaker;
	private String fincode_desc;
	private String cost_type;
	private String tel;
	private String ad_link_man;
	private String act_post;
	private String bzirkt;
	private String actual_amount;
	private String pk_yactb;
	private String act_brand;
	private String atm;
	private String dealer;
	private String zjqk;
	private String company_sub;
	private String title_r;
	private String billno;
	private String ze_zsprdid;
	/**
	 * edate and edate1, like sdate and sdate1, are separate keys copied independently; nothing in
	 * this class relates them.
	 */
	private String edate;
	private String ze_zsprdida;
	private String act_type;
	private String maktx;
	private String sdate1;
	private String opinion;
	private String note;
	private String zassume_free;
	private String iscu;
	private String status_r;
	private String cdmc;
	private String region_mkt;
	private String regis_person;
	private String relation;
	private String pkh;
	private String regist_no;
	private String act_menge;
	private String content;
	private String add_assume_amt;
	private String register_tel;
	private String company;
	private String act_province;
	private String atm_type;
	private String sdate;
	private String act_form;
	private String creator;
	private String notes;
	private String type;
	private String dealer_type;
	/**
	 * Starts empty, so getCustom returns an empty list, not null, until setCustom stores something
	 * else; setAttributes appends rows to it.
	 */
	private ArrayList<CustomVO>custom=new ArrayList<CustomVO>();
	/**
	 * Parses a server response whose "resultList" is a List of Maps, reading index 0 only; an
	 * empty list throws IndexOutOfBoundsException. Scalar values are stored via toString, so an
	 * Integer act_menge of 5 becomes "5".
	 */
	@SuppressWarnings("rawtypes")
	public void setAttributes(Map mapvalue) {
		List<CustomVO>list=new ArrayList<CustomVO>();
		// Unchecked cast of raw data; an element that is not a Map fails with ClassCastException
		// once index 0 is used.
		List<Map> map=(List<Map>) mapvalue.get("resultList");
		// Assignments run top to bottom, so a missing scalar key stops parsing at that line, with
		// earlier fields already replaced and later ones unchanged.
		szdw=map.get(0).get("szdw").toString();
		edate1=map.get(0).get("edate1").toString();
		notes_check=map.get(0).get("notes_check").toString();
		hbje=map.get(0).get("hbje").toString();
		billdate=map.get(0).get("billdate").toString();
		billmaker=map.get(0).get("billmaker").toString();
		fincode_desc=map.get(0).get("fincode_desc").toString();
		cost_type=map.get(0).get("cost_type").toString();
		tel=map.get(0).get("tel").toString();
		ad_link_man=map.get(0).get("ad_link_man").toString();
		act_post=map.get(0).get("act_post").toString();
		bzirkt=map.get(0).get("bzirkt").toString();
		actual_amount=map.get(0).get("actual_amount").toString();
		pk_yactb=map.get(0).get("pk_yactb").toString();
		act_brand=map.get(0).get("act_brand").toString();
		atm=map.get(0).get("atm").toString();
		dealer=map.get(0).get("dealer").toString();
		zjqk=map.get(0).get("zjqk").toString();
		company_sub=map.get(0).get("company_sub").toString();
		title_r=map.get(0).get("title_r").toString();
		billno=map.get(0).get("billno").toString();
		ze_zsprdid=map.get(0).get("ze_zsprdid").toString();
		edate=map.get(0).get("edate").toString();
		ze_zsprdida=map.get(0).get("ze_zsprdida").toString();
		act_type=map.get(0).get("act_type").toString();
		maktx=map.get(0).get("maktx").toString();
		sdate1=map.get(0).get("sdate1").toString();
		opinion=map.get(0).get("opinion").toString();
		note=map.get(0).get("note").toString();
		zassume_free=map.get(0).get("zassume_free").toString();
		iscu=map.get(0).get("iscu").toString();
		status_r=map.get(0).get("status_r").toString();
		cdmc=map.get(0).get("cdmc").toString();
		region_mkt=map.get(0).get("region_mkt").toString();
		regis_person=map.get(0).get("regis_person").toString();
		relation=map.get(0).get("relation").toString();
		pkh=map.get(0).get("pkh").toString();
		regist_no=map.get(0).get("regist_no").toString();
		act_menge=map.get(0).get("act_menge").toString();
		content=map.get(0).get("content").toString();
		add_assume_amt=map.get(0).get("add_assume_amt").toString();
		register_tel=map.get(0).get("register_tel").toString();
		company=map.get(0).get("company").toString();
		act_province=map.get(0).get("act_province").toString();
		atm_type=map.get(0).get("atm_type").toString();
		sdate=map.get(0).get("sdate").toString();
		act_form=map.get(0).get("act_form").toString();
		notes=map.get(0).get("notes").toString();
		dealer_type=map.get(0).get("dealer_type").toString();
		creator=map.get(0).get("creator").toString();
		// bodyVOs is optional: when it is absent, get returns null, the loop is skipped and custom
		// keeps its previous contents.
		List<Map> maplist=(List<Map>) map.get(0).get("bodyVOs");//客户
		if(maplist!=null){
			for(Map map2:maplist){
				// A new CustomVO per row keeps the list entries independent objects.
				CustomVO custom=new CustomVO();
				// Joining with "" instead of calling toString tolerates null: a rowno of 3 becomes
				// "3", and a missing rowno becomes the text "null" rather than an exception.
				custom.setId(map2.get("rowno")+"");
				// The row's "type" value is stored through setPhotonum, so readers of these rows
				// find it there.
				custom.setPhotonum(map2.get("type")+"");
				custom.setCustomname(map2.get("customname")+"");
				custom.setCustomcode(map2.get("customcode")+"");
				// this.custom is needed because the local variable shadows the field. Rows
				// accumulate across repeated setAttributes calls because the list is never
				// cleared.
				this.custom.add(custom);
			}
		}
	}
	
	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getAct_brand() {
		return act_brand;
	}

	public void setAct_brand(String act_brand) {
		this.act_brand = act_brand;
	}

	public String getTitle_r() {
		return title_r;
	}

	public void setTitle_r(String title_r) {
		this.title_r = title_r;
	}

	public String getBillno() {
		return billno;
	}

	public void setBillno(String billno) {
		this.billno = billno;
	}

	public String getNotes_check() {
		return notes_check;
	}

	public void setNotes_check(String notes_check) {
		this.notes_check = notes_check;
	}

	/**
	 * Held as the text received; arithmetic on this or the other amount fields needs explicit
	 * parsing.
	 */
	public String getHbje() {
		return hbje;
	}

	public void setHbje(String hbje) {
		this.hbje = hbje;
	}

	public String getBilldate() {
		return billdate;
	}

	public void setBilldate(String billdate) {
		this.billdate = billdate;
	}

	public String getBillmaker() {
		return billmaker;
	}

	public void setBillmaker(String billmaker) {
		this.billmaker = billmaker;
	}

	public String getSzdw() {
		return szdw;
	}

	public void setSzdw(String szdw) {
		this.szdw = szdw;
	}

	public String getEdate1() {
		return edate1;
	}

	public void setEdate1(String edate1) {
		this.edate1 = edate1;
	}

	public String getFincode_desc() {
		return fincode_desc;
	}

	public void setFincode_desc(String fincode_desc) {
		this.fincode_desc = fincode_desc;
	}

	public String getCost_type() {
		return cost_type;
	}

	public void setCost_type(String cost_type) {
		this.cost_type = cost_type;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAd_link_man() {
		return ad_link_man;
	}

	public void setAd_link_man(String ad_link_man) {
		this.ad_link_man = ad_link_man;
	}

	public String getAct_post() {
		return act_post;
	}

	public void setAct_post(String act_post) {
		this.act_post = act_post;
	}

	public String getBzirkt() {
		return bzirkt;
	}

	public void setBzirkt(String bzirkt) {
		this.bzirkt = bzirkt;
	}

	public String getActual_amount() {
		return actual_amount;
	}

	public void setActual_amount(String actual_amount) {
		this.actual_amount = actual_amount;
	}

	public String getPk_yactb() {
		return pk_yactb;
	}

	public void setPk_yactb(String pk_yactb) {
		this.pk_yactb = pk_yactb;
	}

	/**
	 * Returns the live list, not a copy, so changes the caller makes alter this object's rows.
	 */
	public ArrayList<CustomVO> getCustom() {
		return custom;
	}

	/**
	 * Replaces the row list, and later setAttributes calls append to the list set here. Storing
	 * null makes the next response that has bodyVOs throw NullPointerException.
	 */
	public void setCustom(ArrayList<CustomVO> custom) {
		this.custom = custom;
	}

	public String getAtm() {
		return atm;
	}

	public void setAtm(String atm) {
		this.atm = atm;
	}

	public String getDealer() {
		return dealer;
	}

	public void setDealer(String dealer) {
		this.dealer = dealer;
	}

	public String getZjqk() {
		return zjqk;
	}

	public void setZjqk(String zjqk) {
		this.zjqk = zjqk;
	}

	public String getCompany_sub() {
		return company_sub;
	}

	public void setCompany_sub(String company_sub) {
		this.company_sub = company_sub;
	}

	public String getZe_zsprdid() {
		return ze_zsprdid;
	}

	public void setZe_zsprdid(String ze_zsprdid) {
		this.ze_zsprdid = ze_zsprdid;
	}

	public String getEdate() {
		return edate;
	}

	public void setEdate(String edate) {
		this.edate = edate;
	}

	public String getZe_zsprdida() {
		return ze_zsprdida;
	}

	public void setZe_zsprdida(String ze_zsprdida) {
		this.ze_zsprdida = ze_zsprdida;
	}

	public String getAct_type() {
		return act_type;
	}

	public void setAct_type(String act_type) {
		this.act_type = act_type;
	}

	public String getMaktx() {
		return maktx;
	}

	public void setMaktx(String maktx) {
		this.maktx = maktx;
	}

	public String getSdate1() {
		return sdate1;
	}

	public void setSdate1(String sdate1) {
		this.sdate1 = sdate1;
	}

	public String getOpinion() {
		return opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getZassume_free() {
		return zassume_free;
	}

	public void setZassume_free(String zassume_free) {
		this.zassume_free = zassume_free;
	}

	public String getIscu() {
		return iscu;
	}

	public void setIscu(String iscu) {
		this.iscu = iscu;
	}

	/**
	 * Text as sent by the server; this class does not interpret status values.
	 */
	public String getStatus_r() {
		return status_r;
	}

	public void setStatus_r(String status_r) {
		this.status_r = status_r;
	}

	public String getCdmc() {
		return cdmc;
	}

	public void setCdmc(String cdmc) {
		this.cdmc = cdmc;
	}

	public String getRegion_mkt() {
		return region_mkt;
	}

	public void setRegion_mkt(String region_mkt) {
		this.region_mkt = region_mkt;
	}

	public String getRegis_person() {
		return regis_person;
	}

	public void setRegis_person(String regis_person) {
		this.regis_person = regis_person;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public String getPkh() {
		return pkh;
	}

	public void setPkh(String pkh) {
		this.pkh = pkh;
	}

	public String getRegist_no() {
		return regist_no;
	}

	public void setRegist_no(String regist_no) {
		this.regist_no = regist_no;
	}

	public String getAct_menge() {
		return act_menge;
	}

	public void setAct_menge(String act_menge) {
		this.act_menge = act_menge;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAdd_assume_amt() {
		return add_assume_amt;
	}

	public void setAdd_assume_amt(String add_assume_amt) {
		this.add_assume_amt = add_assume_amt;
	}

	public String getRegister_tel() {
		return register_tel;
	}

	public void setRegister_tel(String register_tel) {
		this.register_tel = register_tel;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getAct_province() {
		return act_province;
	}

	public void setAct_province(String act_province) {
		this.act_province = act_province;
	}

	public String getAtm_type() {
		return atm_type;
	}

	public void setAtm_type(String atm_type) {
		this.atm_type = atm_type;
	}

	/**
	 * Dates stay in the server's text form; compare or sort them only after parsing.
	 */
	public String getSdate() {
		return sdate;
	}

	public void setSdate(String sdate) {
		this.sdate = sdate;
	}

	public String getAct_form() {
		return act_form;
	}

	public void setAct_form(String act_form) {
		this.act_form = act_form;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	/**
	 * Filled by setAttributes from "dealer_type", which, like every scalar key, must be present
	 * and non-null in the first result row.
	 */
	public String getDealer_type() {
		return dealer_type;
	}

	public void setDealer_type(String dealer_type) {
		this.dealer_type = dealer_type;
	}
	

}
