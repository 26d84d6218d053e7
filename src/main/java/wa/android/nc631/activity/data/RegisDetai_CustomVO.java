/*
 * Holds the detail of one registration record as string fields plus two image lists, all filled
 * from a response map. setAttributes reads only the first entry of the map's "resultList" and
 * stores each expected key as text through toString. It then turns the nested "imageinfo" and
 * "imageinfoywy" lists into ImageAddressVO objects and appends them to image and imageywy. The
 * getters and setters only read or overwrite single fields; nothing here derives or validates
 * values. Every scalar key is dereferenced, so a response must supply all of them with non-null
 * values, or parsing stops with an exception partway through.
 */
package wa.android.nc631.activity.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.nc631.data.ValueObject;

@SuppressWarnings({ "unused", "serial" })
public class RegisDetai_CustomVO extends ValueObject implements Serializable {
	// Fixed serialization version; changing it makes instances serialized under the old value fail
	// to deserialize with InvalidClassException.
	private static final long serialVersionUID = 2L;
	private String szdw;
	private String phone;
	private String location;
	private String cost_type;
	private String tel;
	private String user_code;
	private String ad_link_man;
	private String act_post;
	private String actual_amount;
	private String pk_yactb;
	private String act_brand;
	private String dealer;
	private String zjqk;
	private String ze_zsprdid;
	private String edate;
	private String ze_zsprdida;
	private String maktx;
	private String zassume_free;
	private String pos_name;
	private String title_r;
	private String cdmc;
	private String regis_person;
	private String relation;
	private String qzsj;
	private String regist_no;
	private String act_menge;
	private String add_assume_amt;
	private String user_name;
	private String address;
	private String act_province;
	private String sdate;
	private String act_form;
	private String billno;
	private String notes;
	private String act_address;
	private String mobile;
	private String ze_zsqty;
	private String ze_zsqtya;
	private String ze_medium_name;
	private String price;//价格
	private String dcnotes;
	// Starts empty rather than null, so getImage returns an empty list when the response has no
	// imageinfo.
	private List<ImageAddressVO> image = new ArrayList<ImageAddressVO>();;//图片信息
	// Filled from "imageinfoywy" in the same way and also starts empty.
	private List<ImageAddressVO> imageywy= new ArrayList<ImageAddressVO>();
	// Parses a server response whose "resultList" must be a List of Maps, and reads index 0 only.
	// An empty list throws IndexOutOfBoundsException, and an absent or null resultList throws
	// NullPointerException. Each value is stored through toString, so a Double 12.5 becomes
	// "12.5".
	public void setAttributes(Map mapvalue) {
		List<CustomVO> list= new ArrayList<CustomVO>();
		// Unchecked cast of raw data; an element that is not a Map fails with ClassCastException
		// once map.get(0) is used as one.
		List<Map> map=(List<Map>) mapvalue.get("resultList");
		// Keys must match the server names exactly. A missing key or null value throws
		// NullPointerException here, and fields assigned on earlier lines stay overwritten while
		// later ones keep their old values.
		szdw=map.get(0).get("szdw").toString();
		phone=map.get(0).get("phone").toString();
		location=map.get(0).get("location").toString();
		cost_type=map.get(0).get("cost_type").toString();
		tel=map.get(0).get("tel").toString();
		user_code=map.get(0).get("user_code").toString();
		ad_link_man=map.get(0).get("ad_link_man").toString();
		act_post=map.get(0).get("act_post").toString();
		actual_amount=map.get(0).get("actual_amount").toString();
		pk_yactb=map.get(0).get("pk_yactb").toString();
		act_brand=map.get(0).get("act_brand").toString();
		dealer=map.get(0).get("dealer").toString();
		zjqk=map.get(0).get("zjqk").toString();
		ze_zsprdid=map.get(0).get("ze_zsprdid").toString();
		edate=map.get(0).get("edate").toString();
		ze_zsprdida=map.get(0).get("ze_zsprdida").toString();
		maktx=map.get(0).get("maktx").toString();
		zassume_free=map.get(0).get("zassume_free").toString();
		pos_name=map.get(0).get("pos_name").toString();
		title_r=map.get(0).get("title_r").toString();
		cdmc=map.get(0).get("cdmc").toString();
		regis_person=map.get(0).get("regis_person").toString();
		relation=map.get(0).get("relation").toString();
		qzsj=map.get(0).get("qzsj").toString();
		regist_no=map.get(0).get("regist_no").toString();
		act_menge=map.get(0).get("act_menge").toString();
		ze_medium_name=map.get(0).get("ze_medium_name").toString();
		add_assume_amt=map.get(0).get("add_assume_amt").toString();
		user_name=map.get(0).get("user_name").toString();
		address=map.get(0).get("address").toString();
		act_province=map.get(0).get("act_province").toString();
		sdate=map.get(0).get("sdate").toString();
		act_form=map.get(0).get("act_form").toString();
		billno=map.get(0).get("billno").toString();
		notes=map.get(0).get("notes").toString();
		act_address=map.get(0).get("act_address").toString();
		mobile=map.get(0).get("mobile").toString();
		ze_zsqty=map.get(0).get("ze_zsqty").toString();
		ze_zsqtya=map.get(0).get("ze_zsqtya").toString();
		// Kept as text with no number parsing, so decimals and formatting are whatever the server
		// value's toString produces.
		price=map.get(0).get("price").toString();
		dcnotes=map.get(0).get("dcnotes").toString();
		// Unlike the scalar fields, image lists are optional: an absent "imageinfo" key yields
		// null and the loop is skipped.
		List<Map> maplist=(List<Map>) map.get(0).get("imageinfo");
		if(maplist!=null){
			for(Map map3:maplist){
				// A new ImageAddressVO per entry keeps each list element a separate object, filled
				// from its own map.
				ImageAddressVO custom=new ImageAddressVO();
				custom.setAttributes(map3);
				// Appended and never cleared, so calling setAttributes twice on one instance
				// doubles the images, while scalar fields are simply overwritten.
				image.add(custom);
			}
		}
		// Same handling for the second image list, kept apart so "imageinfo" and "imageinfoywy"
		// entries never mix.
		List<Map> maplistywy=(List<Map>) map.get(0).get("imageinfoywy");
		if(maplistywy!=null){
			for(Map map3:maplistywy){
				ImageAddressVO custom=new ImageAddressVO();
				custom.setAttributes(map3);
				imageywy.add(custom);
			}
		}
	}
	// Returns the field itself, not a copy, so changes the caller makes to the list show up in
	// this object.
	public List<ImageAddressVO> getImage() {
		return image;
	}
	// Replaces the list outright. A later setAttributes call appends to the list set here, and
	// throws NullPointerException if null was stored and the response carries imageinfo.
	public void setImage(List<ImageAddressVO> image) {
		this.image = image;
	}
	public String getDcnotes() {
		return dcnotes;
	}
	public void setDcnotes(String dcnotes) {
		this.dcnotes = dcnotes;
	}
	public List<ImageAddressVO> getImageywy() {
		return imageywy;
	}
	// Same replacement rule as setImage, applied to the list that "imageinfoywy" fills.
	public void setImageywy(List<ImageAddressVO> imageywy) {
		this.imageywy = imageywy;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getZe_zsqty() {
		return ze_zsqty;
	}
	public void setZe_zsqty(String ze_zsqty) {
		this.ze_zsqty = ze_zsqty;
	}
	public String getZe_zsqtya() {
		return ze_zsqtya;
	}
	public void setZe_zsqtya(String ze_zsqtya) {
		this.ze_zsqtya = ze_zsqtya;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getAct_address() {
		return act_address;
	}
	public void setAct_address(String act_address) {
		this.act_address = act_address;
	}
	public String getZe_medium_name() {
		return ze_medium_name;
	}
	public void setZe_medium_name(String ze_medium_name) {
		this.ze_medium_name = ze_medium_name;
	}
	public String getSzdw() {
		return szdw;
	}
	public void setSzdw(String szdw) {
		this.szdw = szdw;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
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
	public String getUser_code() {
		return user_code;
	}
	public void setUser_code(String user_code) {
		this.user_code = user_code;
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
	public String getAct_brand() {
		return act_brand;
	}
	public void setAct_brand(String act_brand) {
		this.act_brand = act_brand;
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
	public String getZe_zsprdid() {
		return ze_zsprdid;
	}
	public void setZe_zsprdid(String ze_zsprdid) {
		this.ze_zsprdid = ze_zsprdid;
	}
	// Dates such as edate and sdate stay in the server's text form; comparing or sorting them
	// needs explicit parsing first.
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
	public String getMaktx() {
		return maktx;
	}
	public void setMaktx(String maktx) {
		this.maktx = maktx;
	}
	public String getZassume_free() {
		return zassume_free;
	}
	public void setZassume_free(String zassume_free) {
		this.zassume_free = zassume_free;
	}
	public String getPos_name() {
		return pos_name;
	}
	public void setPos_name(String pos_name) {
		this.pos_name = pos_name;
	}
	public String getTitle_r() {
		return title_r;
	}
	public void setTitle_r(String title_r) {
		this.title_r = title_r;
	}
	public String getCdmc() {
		return cdmc;
	}
	public void setCdmc(String cdmc) {
		this.cdmc = cdmc;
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
	public String getQzsj() {
		return qzsj;
	}
	public void setQzsj(String qzsj) {
		this.qzsj = qzsj;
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
	public String getAdd_assume_amt() {
		return add_assume_amt;
	}
	public void setAdd_assume_amt(String add_assume_amt) {
		this.add_assume_amt = add_assume_amt;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getAct_province() {
		return act_province;
	}
	public void setAct_province(String act_province) {
		this.act_province = act_province;
	}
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
	public String getBillno() {
		return billno;
	}
	public void setBillno(String billno) {
		this.billno = billno;
	}
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	// Static accessor that returns the serialization version, 2, without reading any instance
	// state.
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
