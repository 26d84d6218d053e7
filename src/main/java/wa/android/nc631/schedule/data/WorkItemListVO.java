/*
 * Collects WorkItemVO objects parsed from the "workItem" list of a map. Each call to setAttributes
 * appends to the same list, so repeated calls accumulate items instead of replacing them.
 */
package wa.android.nc631.schedule.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WorkItemListVO {

	private List<WorkItemVO> workItemList = new ArrayList<WorkItemVO>();
	
	public void setAttributes(Map mapvalue)
	{
		if(mapvalue != null)
		{
			List<Map<String, String>> list = (List<Map<String, String>>)mapvalue.get("workItem");
			if(list != null)
			{
				for(Map<String, String> map:list)
				{
					WorkItemVO workItem = new WorkItemVO();
					workItem.setAttributes(map);
					workItemList.add(workItem);
				}
			}
		}
	}
	
	public List<WorkItemVO> getWorkItemList()
	{
		return workItemList;
	}
}
