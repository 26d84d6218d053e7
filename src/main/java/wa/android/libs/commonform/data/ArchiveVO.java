/*
 * One selectable refer-list entry, filled from a map and serializable; isSelected drives the check
 * mark shown by ComReferListAdapter. Equality and hash use only id, so two entries with the same
 * id count as one whatever their name, type or selection state.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.Map;

/**
 * One choice of a refer list: {id, code, name}. Two choices are equal when their ids are.
 */
public class ArchiveVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String code;
	private String name;
	private String type;
	private boolean isSelected;

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		id = (String) map.get("id");
		code = (String) map.get("code");
		name = (String) map.get("name");
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ArchiveVO)) {
			return false;
		}
		String other = ((ArchiveVO) o).id;
		// Two entries that both have a null id are equal.
		return id == null ? other == null : id.equals(other);
	}

	@Override
	public int hashCode() {
		// Hashes only id, matching equals, so entries work as HashSet or HashMap keys.
		return id == null ? 0 : id.hashCode();
	}
}
