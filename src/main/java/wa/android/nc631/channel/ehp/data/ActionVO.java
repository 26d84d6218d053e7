/*
 * Turns server maps into ActionVO objects, reading the action name from key actionname and the
 * type from key type; decodeList applies decode to each map, skips null maps, and returns null for
 * a null list.
 */
package wa.android.nc631.channel.ehp.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActionVO {
	public String actionName;
	public String type;

	public ActionVO() {
		super();
	}

	public static ActionVO decode(Map<?, ?> map) {
		ActionVO stageVO = null;
		if (map == null) {
			stageVO = null;
		} else {
			stageVO = new ActionVO();
			stageVO.actionName = (String) map.get("actionname");
			stageVO.type = (String) map.get("type");
		}

		return stageVO;
	}

	public static ArrayList<ActionVO> decodeList(List<Map<?, ?>> list) {
		ArrayList<ActionVO> result = null;
		if (list == null) {
			result = null;
		} else {
			result = new ArrayList<ActionVO>();
			for (Map<?, ?> map : list) {
				ActionVO stage = decode(map);
				if (stage != null) {
					result.add(stage);
				}
			}

		}
		return result;
	}
}
