package wa.android.libs.commonform.data;

import java.util.Map;

/**
 * The answer to a save ("saveformdata"): the saved object's id.
 */
public class SaveCFVOSuc {
	private String id;

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		id = map == null ? null : (String) map.get("id");
	}

	public String getId() {
		return id;
	}
}
