/*
 * Describes one HTML page (id, file name, display name, resource directory) and its list of
 * ResourceVO resources, filled from a parsed map and Serializable.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HtmlDetailVO implements Serializable{

	//页面id
	private String id
	; //页面文件名
	private String htmlfile;
	//页面名称
	private String htmlname;
	//页面所需资源目录
	private String resoucedir;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getHtmlfile() {
		return htmlfile;
	}
	public void setHtmlfile(String htmlfile) {
		this.htmlfile = htmlfile;
	}
	public String getHtmlname() {
		return htmlname;
	}
	public void setHtmlname(String htmlname) {
		this.htmlname = htmlname;
	}
	public String getResoucedir() {
		return resoucedir;
	}
	public void setResoucedir(String resoucedir) {
		this.resoucedir = resoucedir;
	}
	public List<ResourceVO> getResourcelist() {
		return resourcelist;
	}
	public void setResourcelist(List<ResourceVO> resourcelist) {
		this.resourcelist = resourcelist;
	}
	//页面资源列表
	
	private List<ResourceVO> resourcelist;
	
	private static final long serialVersionUID = 1L;
	
	public HtmlDetailVO(){
		
		
	}
	
	/**
	 * Does nothing for a null map. The four string fields are overwritten, even with null, but
	 * resources are appended instead. The list is created only once, so a second call with a
	 * "resource" list adds its entries after the earlier ones.
	 */
	public void setAttributes(Map mapvalue){
		
		if(mapvalue != null){
			// Each of these four values must be a String or null, otherwise a ClassCastException
			// is thrown.
			this.id = (String)mapvalue.get("id");
			this.htmlfile = (String)mapvalue.get("htmlfile");
			this.htmlname = (String)mapvalue.get("htmlname");
			this.resoucedir = (String)mapvalue.get("resoucedir");
		    List<Map> list =  (List<Map>)(mapvalue.get("resource"));
		    if(list != null){
		    	if(resourcelist == null){
		    		resourcelist = new ArrayList<ResourceVO>();
		    	}
		    	for(Map map : list){
		    		ResourceVO r = new ResourceVO();
		    		r.setAttributes(map);
		    		resourcelist.add(r);
		    	}
		    }
		}
	}
	
}
