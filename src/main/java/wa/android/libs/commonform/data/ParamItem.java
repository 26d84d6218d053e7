/*
 * Holds an id and a value. getListParams turns a list of these into one parameter group named by
 * key, and each item becomes a row with the fields itemkey and itemvalue.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.List;

import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;
import wa.android.common.network.WAParameterExt;

/**
 * A named value sent in a list of {itemkey, itemvalue} rows.
 */
public class ParamItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String value;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public static WAParameterExt getListParams(String key, List<ParamItem> list) {
		WAParValueList values = new WAParValueList();
		// An empty list gives a group with no rows, and a null list throws NullPointerException.
		// For example, key "k" with [{id "a", value "1"}] yields k → [{itemkey "a", itemvalue
		// "1"}].
		for (ParamItem item : list) {
			WAParValueVO vo = new WAParValueVO();
			vo.addField("itemkey", item.getId());
			vo.addField("itemvalue", item.getValue());
			values.addItem(vo);
		}
		return WAParameterExt.newWAParameterGroup(key, values);
	}
}
