package wa.android.nc631.message.data;

import java.io.Serializable;
import java.util.List;

/**
 * One child row: item 0 is the name, item 1 the value.
 */
public class ChildRowVO implements Serializable {
	private List<ItemVO> item;

	public List<ItemVO> getItem() {
		return item;
	}

	public void setItem(List<ItemVO> item) {
		this.item = item;
	}
}
