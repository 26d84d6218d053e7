/*
 * Holds one user's badge count, parsed from a response map.
 */
package wa.android.push.badgenumer;

import java.util.Map;

public class PushNumberDataVO
{
	private String usrid;
	private int badge = 0;

	public String getUsrid()
	{
		return usrid;
	}

	public void setUsrid(String usrid)
	{
		this.usrid = usrid;
	}

	public int getBadge()
	{
		return badge;
	}

	public void setBadge(int badge)
	{
		this.badge = badge;
	}

	public void setAttributes(Map pushNumMap)
	{
		try
		{
			// Only a positive numeric string changes badge, so "4" sets 4; "0", "-1", non-numbers
			// and non-strings leave the previous value, which is 0 on a new object.
			if (Integer.valueOf((String) pushNumMap.get("badge")) > 0)
				badge = Integer.valueOf((String) pushNumMap.get("badge"));
		}
		catch (Exception e)
		{
		}
		// A missing usrid becomes an empty string.
		usrid = (String) (pushNumMap.get("usrid") == null ? "" : pushNumMap.get("usrid"));
	}

}
