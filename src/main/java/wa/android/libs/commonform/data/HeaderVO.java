/*
 * Holds one header of a shown form as its list of groups, which may be null.
 */
package wa.android.libs.commonform.data;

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
