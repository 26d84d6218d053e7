/*
 * One business type read from an {id, name} map; because it is Serializable it can travel in the
 * "ordertype" intent extra.
 */
package wa.android.crm.agentorder.data;

import java.io.Serializable;
import java.util.Map;

/**
 * A business type of an order: {id, name}.
 */
public class OrderBnsTypeVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;

	/**
	 * The map must not be null; absent keys leave the fields null.
	 */
	public void setAttributes(Map<String, String> map) {
		id = map.get("id");
		name = map.get("name");
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}
}
