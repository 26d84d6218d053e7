package wa.android.libs.dragablegrid;

import java.io.Serializable;

/**
 * An entry of a menu grid; a blank entry only keeps a place.
 */
public class MenuItemVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean blank;

	public void setBlank(boolean isBlank) {
		this.blank = isBlank;
	}

	public boolean isBlank() {
		return blank;
	}
}
