/*
 * Turns the "majorobject" array of a reply map into MajorObjectVO rows.
 */
package wa.android.libs.viewcf.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A page of objects ("majorlist"): {majorobject:[MajorObjectVO]}.
 */
public class MajorObjectList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<MajorObjectVO> majorObjectVOList = new ArrayList<MajorObjectVO>();

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		// A null map or a non-list value leaves the list unchanged. Each call appends, so calling
		// twice duplicates the rows.
		if (map != null && map.get("majorobject") instanceof List) {
			for (Object o : (List) map.get("majorobject")) {
				MajorObjectVO vo = new MajorObjectVO();
				vo.setAttributes((Map) o);
				majorObjectVOList.add(vo);
			}
		}
	}

	public List<MajorObjectVO> getMajorObjectVOList() {
		return majorObjectVOList;
	}
}
