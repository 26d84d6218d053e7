package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One line of a form: the header ("" childdocid) or one body line, with its fields and their
 * current values.
 */
public class BodyLineVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String childdocid;
	private String groupname;
	private List<ElementDataVO> listElements = new ArrayList<ElementDataVO>();

	public BodyLineVO(String childdocid, String groupname, List<ElementDataVO> elements) {
		this.childdocid = childdocid == null ? "" : childdocid;
		this.groupname = groupname;
		if (elements != null) {
			listElements = elements;
		}
	}

	/**
	 * A new line with copies of the given fields.
	 */
	public static BodyLineVO copyOf(String childdocid, String groupname, List<ElementDataVO> elements) {
		return new BodyLineVO(childdocid, groupname, ElementDataVO.copyAll(elements));
	}

	public String getChilddocid() {
		return childdocid;
	}

	public String getGroupname() {
		return groupname;
	}

	public List<ElementDataVO> getListElements() {
		return listElements;
	}

	public ElementDataVO findElement(String itemKey) {
		for (ElementDataVO e : listElements) {
			if (itemKey != null && itemKey.equals(e.getItemKey())) {
				return e;
			}
		}
		return null;
	}
}
