/*
 * Builds a header group from one server map through loadVO, which reads the group name and passes
 * the "itemattribute" list to ElementDataVO.loadVO. Unlike the body group, it has no child id or
 * summary and offers only getters.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A header group of a template: a name and its fields.
 */
public class ElementGroupVO4Header implements Serializable {
	private static final long serialVersionUID = 1L;
	private String groupname;
	private List<ElementDataVO> elements;

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static ElementGroupVO4Header loadVO(Map map) {
		ElementGroupVO4Header g = new ElementGroupVO4Header();
		g.groupname = (String) map.get("groupname");
		g.elements = ElementDataVO.loadVO((List<Map>) map.get("itemattribute"));
		return g;
	}

	public String getGroupname() {
		return groupname;
	}

	public List<ElementDataVO> getElements() {
		return elements;
	}
}
