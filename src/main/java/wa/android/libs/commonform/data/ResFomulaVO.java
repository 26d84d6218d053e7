package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.Map;

/**
 * A field whose change is sent to the server for recomputing: {itemkey, fomula}.
 */
public class ResFomulaVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String itemkey;

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		itemkey = (String) map.get("itemkey");
	}

	public String getItemkey() {
		return itemkey;
	}
}
