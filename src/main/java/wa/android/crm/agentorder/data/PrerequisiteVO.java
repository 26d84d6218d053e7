package wa.android.crm.agentorder.data;

import java.io.Serializable;
import java.util.List;

import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;

/**
 * A value an order starts from (the event, visit and work item it is made in).
 */
public class PrerequisiteVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String strItemKey;
	private String strItemValue;

	public String getStrItemKey() {
		return strItemKey;
	}

	public void setStrItemKey(String strItemKey) {
		this.strItemKey = strItemKey;
	}

	public String getStrItemValue() {
		return strItemValue;
	}

	public void setStrItemValue(String strItemValue) {
		this.strItemValue = strItemValue;
	}

	/**
	 * The values as rows {itemkey, itemvalue}; none for a null list.
	 */
	public static WAParValueList getParamsList(List<PrerequisiteVO> list) {
		WAParValueList values = new WAParValueList();
		if (list != null) {
			for (PrerequisiteVO vo : list) {
				WAParValueVO row = new WAParValueVO();
				row.addField("itemkey", vo.getStrItemKey());
				row.addField("itemvalue", vo.getStrItemValue());
				values.addItem(row);
			}
		}
		return values;
	}
}
