package wa.android.libs.viewcf.data;

import java.io.Serializable;

/**
 * How an object related to a downloaded attachment is shown: its name and type.
 */
public class RelateShowItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String type;

	public RelateShowItem(String name, String type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}
}
