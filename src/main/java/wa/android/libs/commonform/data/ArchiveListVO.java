/*
 * Turns a parsed page map into ArchiveVO entries, copying the page's own type onto each entry.
 */
package wa.android.libs.commonform.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A page of refer choices ("archivelist"): {type, archive:[{id, code, name}]}.
 */
public class ArchiveListVO {
	private String type;
	private List<ArchiveVO> archivelist;

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		if (map == null) {
			return;
		}
		type = (String) map.get("type");
		// Replaced on each call; it ends up an empty list when "archive" is missing or not a List,
		// but stays null if setAttributes never ran or got a null map.
		archivelist = new ArrayList<ArchiveVO>();
		if (map.get("archive") instanceof List) {
			for (Object o : (List) map.get("archive")) {
				ArchiveVO vo = new ArchiveVO();
				// Each element must be a Map, from which ArchiveVO reads id, code and name.
				vo.setAttributes((Map) o);
				vo.setType(type);
				archivelist.add(vo);
			}
		}
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<ArchiveVO> getArchivelist() {
		return archivelist;
	}

	public void setArchivelist(List<ArchiveVO> archivelist) {
		this.archivelist = archivelist;
	}
}
