/*
 * Turns the entries of a response map into badge records and totals their counts.
 */
package wa.android.push.badgenumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PushNumberDataListVO
{
	private List<PushNumberDataVO> pushNumberDataList;

	public PushNumberDataListVO()
	{
		pushNumberDataList = new ArrayList<PushNumberDataVO>();
	}

	/**
	 * Expects a "list" of maps; each map becomes one entry, and repeated calls append rather than
	 * replace.
	 */
	public void setAttributes(Map map)
	{
		List<Map> pushNumberList = (List<Map>) map.get("list");
		for (Map pushNumMap : pushNumberList)
		{
			PushNumberDataVO pushNumberDataVO = new PushNumberDataVO();
			pushNumberDataVO.setAttributes(pushNumMap);
			pushNumberDataList.add(pushNumberDataVO);
		}
	}

	/**
	 * Adds up the badges, so 3, 0 and 2 give 5; an exception stops the loop and returns the sum
	 * reached so far.
	 */
	public int getPushNum()
	{
		int num = 0;
		try
		{
			for (PushNumberDataVO pushNumberDataVO : pushNumberDataList)
			{
				num += pushNumberDataVO.getBadge();
			}
		}
		catch (Exception ignored)
		{
		}
		return num;

	}
}
