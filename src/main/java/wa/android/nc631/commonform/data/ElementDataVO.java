/*
 * Turns a list of parsed field maps into ElementDataVO objects.
 */
package wa.android.nc631.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One field of a template group ("itemattribute"): {itemkey, itemname, itemtype, defaultvalue}.
 */
public class ElementDataVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String itemKey;
	private String itemName;
	private String itemType;
	private String defaultValue;

	@SuppressWarnings("rawtypes")
	public static List<ElementDataVO> loadVO(List<Map> list) {
		List<ElementDataVO> ret = new ArrayList<ElementDataVO>();
		// Makes one object per map, in list order; an empty list gives an empty result, a null
		// list throws NullPointerException, and missing keys stay null.
		for (Map map : list) {
			ElementDataVO e = new ElementDataVO();
			e.itemKey = (String) map.get("itemkey");
			e.itemName = (String) map.get("itemname");
			e.itemType = (String) map.get("itemtype");
			e.defaultValue = (String) map.get("defaultvalue");
			ret.add(e);
		}
		return ret;
	}
}
