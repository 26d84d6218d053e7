package wa.android.libs.commonform.data;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;
import wa.android.common.network.WAParameterExt;

/**
 * The values a form sends on save: one row per field,
 * {childdocid ("" = header), rowno, itemkey, realvalue, showvalue}, in the group "cfsavedata".
 */
public class CFSaveDataVO {
	private List<String[]> rows = new ArrayList<String[]>();

	public void addValue(String childdocid, int rowno, String itemkey, String realvalue, String showvalue) {
		rows.add(new String[] { childdocid == null ? "" : childdocid, String.valueOf(rowno), itemkey,
				realvalue == null ? "" : realvalue, showvalue == null ? "" : showvalue });
	}

	/**
	 * The real value of a header field, or null when there is none.
	 */
	public String getHeadValue(String itemkey) {
		for (String[] row : rows) {
			if ("".equals(row[0]) && row[2].equals(itemkey)) {
				return row[3];
			}
		}
		return null;
	}

	public WAParameterExt toSaveCFList() {
		WAParValueList list = new WAParValueList();
		for (String[] row : rows) {
			WAParValueVO vo = new WAParValueVO();
			vo.addField("childdocid", row[0]);
			vo.addField("rowno", row[1]);
			vo.addField("itemkey", row[2]);
			vo.addField("realvalue", row[3]);
			vo.addField("showvalue", row[4]);
			list.addItem(vo);
		}
		return WAParameterExt.newWAParameterGroup("cfsavedata", list);
	}
}
