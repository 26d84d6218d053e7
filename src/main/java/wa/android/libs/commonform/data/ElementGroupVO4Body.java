/*
 * Builds a body group from one server map: loadVO copies the child document id and group name,
 * passes the "itemattribute" list to ElementDataVO.loadVO for the fields, and takes "summary" only
 * when it is a list. The setters let callers replace the id, fields and summary after loading.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A body (child document) of a template: its id, its fields and the item keys a line's summary
 * shows.
 */
public class ElementGroupVO4Body implements Serializable {
	private static final long serialVersionUID = 1L;
	private String childdocid;
	private String groupname;
	private List<ElementDataVO> elements;
	private List<String> elementsSummary;

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static ElementGroupVO4Body loadVO(Map map) {
		ElementGroupVO4Body g = new ElementGroupVO4Body();
		g.childdocid = (String) map.get("childdocid");
		g.groupname = (String) map.get("groupname");
		g.elements = ElementDataVO.loadVO((List<Map>) map.get("itemattribute"));
		// A missing or non-list summary leaves elementsSummary null, so callers must check for
		// null before reading it. Copying into a new ArrayList keeps later edits from reaching the
		// reply map's list.
		if (map.get("summary") instanceof List) {
			g.elementsSummary = new ArrayList<String>((List<String>) map.get("summary"));
		}
		return g;
	}

	public String getChilddocid() {
		return childdocid;
	}

	public void setChilddocid(String childdocid) {
		this.childdocid = childdocid;
	}

	public String getGroupname() {
		return groupname;
	}

	public List<ElementDataVO> getElements() {
		return elements;
	}

	public void setElements(List<ElementDataVO> elements) {
		this.elements = elements;
	}

	public List<String> getElementsSummary() {
		return elementsSummary;
	}

	public void setElementsSummary(List<String> elementsSummary) {
		this.elementsSummary = elementsSummary;
	}
}
