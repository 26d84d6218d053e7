/*
 * Holds the product lines of an order. setAttributes rebuilds the list from "resultList", one
 * ProductVO per string map, while OrderVO fills it directly through setMeteriallist.
 */
package wa.android.nc631.order.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.ValueObject;

public class ProductListVO extends ValueObject{

	private ArrayList<ProductVO> webSiteListVO = new ArrayList<ProductVO>();

	
	public void setMeteriallist(ArrayList<ProductVO> meteriallist) {
		this.webSiteListVO = meteriallist;
	}

	public ArrayList<ProductVO> getMeteriallist() {
		return webSiteListVO;
	}
	
	public void setAttributes(java.util.Map mapvalue)
	{
		if(mapvalue != null)
		{
			List<Map<String, String>> list = (List)mapvalue.get("resultList");
			if(list != null)
			{
				// A new list is built rather than cleared, so a list returned earlier by
				// getMeteriallist is left unchanged.
				webSiteListVO = new ArrayList<ProductVO>();
				for(Map<String, String> map : list)
				{
					ProductVO material = new ProductVO();
					material.setAttributes(map);
					webSiteListVO.add(material);
				}
			}
		}
	}
}
