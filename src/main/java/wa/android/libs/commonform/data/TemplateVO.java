package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A form template as the server sends it: {templatepk, ts, headerbound:{itemattribute},
 * header:[{groupname, itemattribute}], body:[{childdocid, groupname, summary, itemattribute}]},
 * itemattribute being the fields of the group.
 */
public class TemplateVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String templatepk;
	private String ts;
	private ElementGroupVO4Header headerbound;
	private List<ElementGroupVO4Header> headerList;
	private List<ElementGroupVO4Body> bodyList;
	private List<ElementGroupVO4Body> linesBodyList = new ArrayList<ElementGroupVO4Body>();
	private List<ResFomulaVO> fomulastruct;
	private ArrayList<RelateFilterVO> relateFilter;

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static TemplateVO loadVO(Map map) {
		if (map == null) {
			return null;
		}
		TemplateVO t = new TemplateVO();
		t.templatepk = (String) map.get("templatepk");
		t.ts = (String) map.get("ts");
		if (map.get("headerbound") instanceof Map) {
			t.headerbound = ElementGroupVO4Header.loadVO((Map) map.get("headerbound"));
		}
		List<Map> header = (List<Map>) map.get("header");
		if (header != null) {
			t.headerList = new ArrayList<ElementGroupVO4Header>();
			for (Map m : header) {
				t.headerList.add(ElementGroupVO4Header.loadVO(m));
			}
		}
		List<Map> body = (List<Map>) map.get("body");
		if (body != null) {
			t.bodyList = new ArrayList<ElementGroupVO4Body>();
			for (Map m : body) {
				t.bodyList.add(ElementGroupVO4Body.loadVO(m));
			}
		}
		return t;
	}

	/**
	 * A template is usable when it has a key and at least one header group.
	 */
	public boolean isVaild() {
		return templatepk != null && templatepk.length() > 0 && headerList != null && !headerList.isEmpty();
	}

	public String getTemplatepk() {
		return templatepk;
	}

	public String getTs() {
		return ts;
	}

	public ElementGroupVO4Header getHeaderbound() {
		return headerbound;
	}

	public List<ElementGroupVO4Header> getHeaderList() {
		return headerList;
	}

	public List<ElementGroupVO4Body> getBodyList() {
		return bodyList;
	}

	/**
	 * Body lines filled in advance (from init data); the list can be added to.
	 */
	public List<ElementGroupVO4Body> getLinesBodyList() {
		return linesBodyList;
	}

	public void setFomulastruct(List<ResFomulaVO> fomulastruct) {
		this.fomulastruct = fomulastruct;
	}

	public void setRelateFilter(ArrayList<RelateFilterVO> relateFilter) {
		this.relateFilter = relateFilter;
	}
}
