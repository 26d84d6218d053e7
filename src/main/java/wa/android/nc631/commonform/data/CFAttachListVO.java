/*
 * Turns a parsed attachment list map into AttachmentVO objects, one per entry of its attachment
 * list.
 */
package wa.android.nc631.commonform.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The attachments of a form field ("attendattachlist"): {count, attachment:[AttachmentVO]}.
 */
public class CFAttachListVO {
	private List<AttachmentVO> cfattachlist;

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		// The list is always replaced with a new one: a null map, or a missing or non-list
		// attachment entry, gives an empty list. Before any call, the getter returns null.
		cfattachlist = new ArrayList<AttachmentVO>();
		if (map != null && map.get("attachment") instanceof List) {
			for (Object o : (List) map.get("attachment")) {
				AttachmentVO vo = new AttachmentVO();
				vo.setAttributes((Map) o);
				cfattachlist.add(vo);
			}
		}
	}

	public List<AttachmentVO> getCfattachlist() {
		return cfattachlist;
	}
}
