package wa.android.nc631.commonform.data;

import java.util.List;

import wa.android.nc631.message.data.RowVO;

/**
 * A header group of a form detail: its id, name and rows.
 */
public class Group {
	private String groupid;
	private String groupname;
	private List<RowVO> row;

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public List<RowVO> getRow() {
		return row;
	}

	public void setRow(List<RowVO> row) {
		this.row = row;
	}
}
