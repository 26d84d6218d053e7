/*
 * One service result's values; the login code reads entry 0 as a Map.
 */
package wa.android.common.network;

import java.util.List;

/**
 * 一个servicecoderes的数据：struct数组，对象为HashMap，数组为ArrayList，其余为String
 */
public class WAResStructVO {

	public List returnValue;
}
