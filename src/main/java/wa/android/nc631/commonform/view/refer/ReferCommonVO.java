package wa.android.nc631.commonform.view.refer;

import java.io.Serializable;

/**
 * A choice of a simple refer list: its id and name.
 */
public class ReferCommonVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;

	public ReferCommonVO(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
