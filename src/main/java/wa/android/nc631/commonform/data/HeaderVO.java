/*
 * Holds one form header as a list of groups, with plain accessors.
 */
package wa.android.nc631.commonform.data;

import java.util.List;

public class HeaderVO {
	private List<Group> listgroup;

	public List<Group> getListgroup() {
		return listgroup;
	}

	public void setListgroup(List<Group> listgroup) {
		this.listgroup = listgroup;
	}

}
