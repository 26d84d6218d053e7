/*
 * Holds receive lines built from a response map: setAttributes turns each "resultList" string map
 * into a ReciviceVO and replaces the list only when that entry is present.
 */
package wa.android.nc631.order.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.ValueObject;

public class ReciviceListVO extends ValueObject{

	private List<ReciviceVO> webSiteListVO = new ArrayList<ReciviceVO>();

	
	public void setMeteriallist(List<ReciviceVO> meteriallist) {
		this.webSiteListVO = meteriallist;
	}

	public List<ReciviceVO> getMeteriallist() {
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
				webSiteListVO = new ArrayList<ReciviceVO>();
				for(Map<String, String> map : list)
				{
					ReciviceVO material = new ReciviceVO();
					material.setAttributes(map);
					webSiteListVO.add(material);
				}
			}
		}
	}
}
