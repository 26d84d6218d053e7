/*
 * Turns each map under "compute" into a ComputeVO through its setAttributes and appends it. The
 * list starts empty, and a null map or a non-list value adds nothing.
 */
package wa.android.libs.commonform.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Recomputed values ("computelist"): {compute:[{key, value, position, realvalue}]}.
 */
public class ResComputeList {
	private List<ComputeVO> computelist = new ArrayList<ComputeVO>();

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		if (map != null && map.get("compute") instanceof List) {
			for (Object o : (List) map.get("compute")) {
				ComputeVO vo = new ComputeVO();
				vo.setAttributes((Map) o);
				computelist.add(vo);
			}
		}
	}

	public List<ComputeVO> getComputelist() {
		return computelist;
	}
}
