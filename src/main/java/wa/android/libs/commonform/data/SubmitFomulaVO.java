package wa.android.libs.commonform.data;

import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;

/**
 * One field value sent for recomputing: {itemkey, value, realvalue, position, action}; action is
 * "edit" for the changed field, "" for the others, "del" when a line is deleted.
 */
public class SubmitFomulaVO {
	private String itemkey;
	private String value;
	private String realvalue;
	private String position;
	private String action = "";

	public SubmitFomulaVO(String itemkey, String value, String realvalue, String position) {
		this.itemkey = itemkey;
		this.value = value == null ? "" : value;
		this.realvalue = realvalue == null ? "" : realvalue;
		this.position = position;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public WAParValueVO toParam() {
		WAParValueVO vo = new WAParValueVO();
		vo.addField("itemkey", itemkey);
		vo.addField("value", value);
		vo.addField("realvalue", realvalue);
		vo.addField("position", position);
		vo.addField("action", action);
		return vo;
	}

	/**
	 * As toParam, with the given values nested under "param".
	 */
	public WAParValueVO toParam1(WAParValueVO param) {
		WAParValueVO vo = toParam();
		WAParValueList list = new WAParValueList();
		list.addItem(param);
		vo.addField("param", list);
		return vo;
	}
}
