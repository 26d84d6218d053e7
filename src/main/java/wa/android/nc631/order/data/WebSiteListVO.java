/*
 * Holds site records built from a response map: setAttributes turns each "resultList" string map
 * into a WebSiteVO and replaces the list only when that entry is present.
 */
package wa.android.nc631.order.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.ValueObject;

public class WebSiteListVO extends ValueObject{

	private List<WebSiteVO> webSiteListVO = new ArrayList<WebSiteVO>();

	
	public void setMeteriallist(List<WebSiteVO> meteriallist) {
		this.webSiteListVO = meteriallist;
	}

	public List<WebSiteVO> getMeteriallist() {
		return webSiteListVO;
	}
	
	public void setAttributes(java.util.Map mapvalue)
	{
		if(mapvalue != null)
		{
			List<Map<String, String>> list = (List)mapvalue.get("resultList");
			if(list != null)
			{
				// A new list is built, so a list returned earlier by getMeteriallist is left
				// unchanged.
				webSiteListVO = new ArrayList<WebSiteVO>();
				for(Map<String, String> map : list)
				{
					WebSiteVO material = new WebSiteVO();
					material.setAttributes(map);
					webSiteListVO.add(material);
				}
			}
		}
	}
}
