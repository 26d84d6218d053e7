/*
 * Turns the "partsobject" array of a reply map into NoMajorVO entries.
 */
package wa.android.libs.viewcf.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The parts of an object ("partslist"): {partsobject:[NoMajorVO]}.
 */
public class NoMajorList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<NoMajorVO> noMajorVOList = new ArrayList<NoMajorVO>();

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		// A null map or a non-list value adds nothing; each call appends to the entries already
		// read.
		if (map != null && map.get("partsobject") instanceof List) {
			for (Object o : (List) map.get("partsobject")) {
				NoMajorVO vo = new NoMajorVO();
				vo.setAttributes((Map) o);
				noMajorVOList.add(vo);
			}
		}
	}
}
