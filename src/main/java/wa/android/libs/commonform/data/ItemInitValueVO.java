/*
 * Holds one field's initial value, and loadVO turns a server list of {itemkey, realvalue,
 * showvalue} maps into these objects.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An initial value of one field: {itemkey, realvalue, showvalue}.
 */
public class ItemInitValueVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String itemkey;
	private String realvalue;
	private String showValue;

	public ItemInitValueVO(String itemkey, String realvalue, String showValue) {
		this.itemkey = itemkey;
		this.realvalue = realvalue;
		this.showValue = showValue;
	}

	@SuppressWarnings("rawtypes")
	public static List<ItemInitValueVO> loadVO(Object list) {
		// Anything but a list, including null, gives null rather than an empty list, so callers
		// must check the result.
		if (!(list instanceof List)) {
			return null;
		}
		List<ItemInitValueVO> ret = new ArrayList<ItemInitValueVO>();
		for (Object o : (List) list) {
			Map m = (Map) o;
			// Missing keys become null fields. An entry that is not a Map, or a value that is not
			// a String, throws ClassCastException.
			ret.add(new ItemInitValueVO((String) m.get("itemkey"), (String) m.get("realvalue"), (String) m.get("showvalue")));
		}
		return ret;
	}

	public String getItemkey() {
		return itemkey;
	}

	public String getRealvalue() {
		return realvalue;
	}

	public String getShowValue() {
		return showValue;
	}
}
