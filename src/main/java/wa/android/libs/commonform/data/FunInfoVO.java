/*
 * Carries the identifiers of one function call (function code, business type, window, sub-type,
 * record id, organisation and type) and packs them into a request parameter. getFunInfoVO builds
 * one from a menu FuncVO plus the stored organisation id. setAttributes fills one from a parsed
 * map. getParams turns the current fields into a parameter group under a key the caller chooses.
 * The class is Serializable, so its fields can be written with Java serialization.
 */
package wa.android.libs.commonform.data;

import android.content.Context;

import java.io.Serializable;
import java.util.Map;

import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;
import wa.android.common.network.WAParameterExt;
import wa.android.libs.commonform.util.Constants;

public class FunInfoVO implements Serializable{

	private String  funcode;
	private String  bnstype;
	private String  winid;
	private String  subbnstype;
	private String  id;
	private String  orgid;
	private String  name;
	private String type;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}


	public FunInfoVO(){
	}
	public String getOrgid() {
		return orgid;
	}
	public void setOrgid(String orgid) {
		this.orgid = orgid;
	}
	public String getFuncode() {
		return funcode;
	}
	public void setFuncode(String funcode) {
		this.funcode = funcode;
	}
	public String getBnstype() {
		return bnstype;
	}
	public void setBnstype(String bnstype) {
		this.bnstype = bnstype;
	}
	public String getSubbnstype() {
		return subbnstype;
	}
	public void setSubbnstype(String subbnstype) {
		this.subbnstype = subbnstype;
	}
	public String getWinid() {
		return winid;
	}
	public void setWinid(String winid) {
		this.winid = winid;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String idString) {
		this.id = idString;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * Copies bnstype, code, window id and name from the menu entry and takes orgid from Constants.
	 * subbnstype, id and type stay null until they are set.
	 */
	public static FunInfoVO getFunInfoVO(FuncVO funcVO,Context context){
		FunInfoVO funInfoVO = new FunInfoVO();
		funInfoVO.setBnstype(funcVO.getBnstype());
		funInfoVO.setFuncode(funcVO.getCode());
		funInfoVO.setOrgid(Constants.getOrgId(context));
		funInfoVO.setWinid(funcVO.getwInid());
		funInfoVO.setName(funcVO.getName());
		return funInfoVO;
	}
	
	/**
	 * Puts all seven identifiers as fields of a single WAParValueVO, wraps it in a one-item list
	 * and groups that list under paramKey. Fields that were never set are handed to addField as
	 * null.
	 */
	public WAParameterExt getParams(String paramKey) {

		WAParValueList assistantList = new WAParValueList();
		WAParValueVO taskdetail = new WAParValueVO();

		taskdetail.addField("orgid", this.getOrgid());
		taskdetail.addField("funcode", this.getFuncode());
		taskdetail.addField("bnstype",this.getBnstype());
		

		taskdetail.addField("winid",this.getWinid());
		taskdetail.addField("subbnstype", this.getSubbnstype());
		taskdetail.addField("id", this.getId());
		taskdetail.addField("type", this.getType());
		
		assistantList.addItem(taskdetail);

		WAParameterExt objDetailExt = WAParameterExt.newWAParameterGroup(
				paramKey, assistantList);

		return objDetailExt;
	}
	
	  /**
     * 设置VO属性值
     * @param funinfolistmap
     */
    public void setAttributes(Map<String,Object> funinfolistmap){
        // Each missing or null map entry becomes "". name is not read here, so it keeps its
        // earlier value. A non-String entry throws ClassCastException.
        this.bnstype = (String)(funinfolistmap.get("bnstype") == null ? "" :funinfolistmap.get("bnstype"));
    	this.funcode = (String)(funinfolistmap.get("funcode") == null ? "" :funinfolistmap.get("funcode"));
    	this.winid = (String)(funinfolistmap.get("winid") == null ? "" :funinfolistmap.get("winid"));
    	this. subbnstype = (String)(funinfolistmap.get("subbnstype") == null ? "" :funinfolistmap.get("subbnstype"));
    	this.orgid = (String)(funinfolistmap.get("orgid") == null ? "" :funinfolistmap.get("orgid"));
    	this.id = (String) (funinfolistmap.get("id") == null ? "" : funinfolistmap.get("id"));
    	this.type = (String)(funinfolistmap.get("type") == null ? "" :funinfolistmap.get("type"));
    }

}
