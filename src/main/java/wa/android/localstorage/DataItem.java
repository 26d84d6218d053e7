/*
 * One index entry for a stored request: its key, whether it has been submitted, the screen that
 * resends it, and its display labels.
 */
package wa.android.localstorage;

import java.io.Serializable;
import java.util.List;

/**
 * 一条暂存数据的索引项：文件名、是否已提交、重发用的界面和列表上显示的描述。
 */
public class DataItem implements Serializable {

	private static final long serialVersionUID = 4217840960583218115L;

	/**
	 * Timestamp digits that also name the request file in the data directory; the list is sorted
	 * by this value read as a long.
	 */
	private String itemKey;
	private boolean isfinish;
	private MateData mateData;
	/**
	 * The first entry is shown as the time and the rest as the description.
	 */
	private List<String> descData;

	public String getItemKey() {
		return itemKey;
	}

	public void setItemKey(String itemKey) {
		this.itemKey = itemKey;
	}

	public boolean isIsfinish() {
		return isfinish;
	}

	public void setIsfinish(boolean isfinish) {
		this.isfinish = isfinish;
	}

	public MateData getMateData() {
		return mateData;
	}

	public void setMateData(MateData mateData) {
		this.mateData = mateData;
	}

	public List<String> getDescData() {
		return descData;
	}

	public void setDescData(List<String> descData) {
		this.descData = descData;
	}
}
