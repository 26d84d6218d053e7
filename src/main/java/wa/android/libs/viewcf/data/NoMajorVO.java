package wa.android.libs.viewcf.data;

import java.io.Serializable;
import java.util.Map;

/**
 * One part of an object (a row of a "partslist"): {id, name}.
 */
public class NoMajorVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		id = (String) map.get("id");
		name = (String) map.get("name");
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
