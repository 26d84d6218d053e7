/*
 * Holds one submitted form's id, name and time, read from a parsed map and shown by CFListAdapter.
 */
package wa.android.nc631.commonform.data;

import java.util.Map;

/**
 * One form filled in for a work item: {billid, billname, submittime}.
 */
public class WorkSubmitVO {
	private String billid;
	private String billname;
	private String submittime;

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		// Missing keys leave null; CFListAdapter then falls back to the bill id or a blank time.
		billid = (String) map.get("billid");
		billname = (String) map.get("billname");
		submittime = (String) map.get("submittime");
	}

	public String getBillid() {
		return billid;
	}

	public String getBillname() {
		return billname;
	}

	public String getSubmittime() {
		return submittime;
	}
}
