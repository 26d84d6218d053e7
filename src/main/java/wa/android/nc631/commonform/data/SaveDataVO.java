/*
 * Groups page, track event, visit and work item identifiers with a list of main form save records.
 */
package wa.android.nc631.commonform.data;

import java.util.List;

public class SaveDataVO {
	/**
	 * 页面编号
	 */
	private String pkDoc = null;
	
	/**
	 * 轨迹事件编号
	 */
	private String eventId = null;
	
	/**
	 * 拜访信息编号
	 */
	private String visitId = null;
	
	private String workItemId = null;
	
	/**
	 * 主表数据
	 */
	private List<SaveCFVO> saveCFList = null;
	
}
