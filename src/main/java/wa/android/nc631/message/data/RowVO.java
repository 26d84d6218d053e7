package wa.android.nc631.message.data;

import java.io.Serializable;
import java.util.List;

/**
 * One row of a message or form body: its cells and, for style 2, its child rows.
 */
public class RowVO implements Serializable {
	private String id;
	private String style;
	private List<ItemVO> item;
	private List<ChildRowVO> child;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public List<ItemVO> getItem() {
		return item;
	}

	public void setItem(List<ItemVO> item) {
		this.item = item;
	}

	/**
	 * The list given to setChild, kept as it is (callers pass it on as an ArrayList extra).
	 */
	public List<ChildRowVO> getChild() {
		return child;
	}

	public void setChild(List<ChildRowVO> child) {
		this.child = child;
	}
}
