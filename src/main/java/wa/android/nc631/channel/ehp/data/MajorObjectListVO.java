/*
 * Accumulates pages of MajorObjectVO records read from a response map's majorobject list, at most
 * PAGENUM per call, and records whether the last page was short.
 */
package wa.android.nc631.channel.ehp.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MajorObjectListVO {

	public static final int PAGENUM = 20;
	private static final String TAG = "MajorObjectListVO";
	private List<MajorObjectVO> objectlist = new ArrayList<MajorObjectVO>();
	private Boolean isNoMoreData = false;

	public List<MajorObjectVO> getObjectlist() {
		return objectlist;
	}

	public void setObjectlist(List<MajorObjectVO> objectlist) {
		this.objectlist = objectlist;
	}

	public void setAttributes(Map mapvalue) {
		List<Map<String, Object>> maplist = (List<Map<String, Object>>) mapvalue.get("majorobject");
		if (maplist != null) {
			// A page of 20 means more may follow, while 7 entries set isNoMoreData to true. A
			// missing list leaves the flag unchanged. Results are appended, so a refresh needs
			// clearList first.
			if (maplist.size() < PAGENUM) {
				isNoMoreData=true;
			} else {
				isNoMoreData=false;
			}
			for (int i = 0; i < (maplist.size() < PAGENUM ? maplist.size() : PAGENUM); i++) {
				Map<String, Object> map = maplist.get(i);
				MajorObjectVO majorObjectVO = new MajorObjectVO();
				majorObjectVO.setAttributes(map);
				objectlist.add(majorObjectVO);
			}
		}
	}

	public void clearList() {
		this.objectlist.clear();
	}

	public Boolean isNoMoreData() {
		return isNoMoreData;
	}

}
