/*
 * Holds header item values and body row lists keyed by string for saving.
 */
package wa.android.nc631.commonform.data;

import java.util.List;
import java.util.Map;

public class SaveCFVO {

	/**
	 * 标题栏内容
	 */
	private List<SaveItemValueVO> hSaveItemList = null;
	
	/**
	 * 表体数据
	 */
	private Map<String, List<SaveRowValueVO>> bsavelist = null;
	
}
