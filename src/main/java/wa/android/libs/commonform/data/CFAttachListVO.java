package wa.android.libs.commonform.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A form field's attachments ("attachmentlist"): {count, attachment:[AttachmentVO]}.
 */
public class CFAttachListVO {
	private List<AttachmentVO> cfattachlist;

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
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
