/*
 * Holds product categories that can be replaced wholesale, appended in batches or emptied.
 * setAttributes builds a fresh list from the "resultList" maps; addMeteriallist and clear work on
 * whichever list is current.
 */
package wa.android.nc631.order.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.ValueObject;

public class ProductSortListVO extends ValueObject{

	private ArrayList<ProductSortVo> webSiteListVO = new ArrayList<ProductSortVo>();

	
	/**
	 * A null argument is ignored, so the list here never becomes null through this setter.
	 */
	public void setMeteriallist(ArrayList<ProductSortVo> meteriallist) {
		if(meteriallist!=null)
			this.webSiteListVO = meteriallist;
	}
	
	public void addMeteriallist( List<ProductSortVo> meteriallist) {
		if(meteriallist!=null)
			this.webSiteListVO.addAll(meteriallist);
	}
	
	public void clear(){
		this.webSiteListVO.clear();
	}

	public List<ProductSortVo> getMeteriallist() {
		return webSiteListVO;
	}
	
	public void setAttributes(java.util.Map mapvalue)
	{
		if(mapvalue != null)
		{
			List<Map<String, String>> list = (List)mapvalue.get("resultList");
			if(list != null)
			{
				// A new list is created, so a list handed out earlier by getMeteriallist no longer
				// tracks later addMeteriallist or clear calls.
				webSiteListVO = new ArrayList<ProductSortVo>();
				for(Map<String, String> map : list)
				{
					ProductSortVo material = new ProductSortVo();
					material.setAttributes(map);
					webSiteListVO.add(material);
				}
			}
		}
	}
}
