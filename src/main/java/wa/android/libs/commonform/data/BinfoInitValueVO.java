/*
 * Reads one body's childdocid and initial item values from a map; loadList builds a list of this
 * class or a subclass such as BminfoInitValueVO from a raw list of maps.
 */
package wa.android.libs.commonform.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Initial values of one body: {childdocid, binitvaluelist:[{itemkey, realvalue, showvalue}]}.
 */
public class BinfoInitValueVO {
	protected String childdocid;
	protected List<ItemInitValueVO> binitvaluelist;

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		childdocid = (String) map.get("childdocid");
		binitvaluelist = ItemInitValueVO.loadVO(map.get("binitvaluelist"));
	}

	@SuppressWarnings("rawtypes")
	static <T extends BinfoInitValueVO> List<T> loadList(Object list, Class<T> type) {
		if (!(list instanceof List)) {
			// Returns null, not an empty list, when the input is not a List.
			return null;
		}
		List<T> ret = new ArrayList<T>();
		for (Object o : (List) list) {
			try {
				// The type needs an accessible no-argument constructor; an element that fails is
				// printed and skipped, so the result can be shorter than the input.
				T vo = type.newInstance();
				vo.setAttributes((Map) o);
				ret.add(vo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public String getChilddocid() {
		return childdocid;
	}

	public List<ItemInitValueVO> getBinitvaluelist() {
		return binitvaluelist;
	}
}
