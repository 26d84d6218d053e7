/*
 * Holds a list of orders built from a response map: setAttributes reads the "resultList" entry as
 * a list of string maps and turns each one into an OrderVO through that class's own setAttributes,
 * replacing the list only when the entry is present.
 */
package wa.android.nc631.order.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.ValueObject;

public class OrderListVO extends ValueObject{

	private List<OrderVO> orderVOs = new ArrayList<OrderVO>();

	
	public void setMeteriallist(List<OrderVO> meteriallist) {
		this.orderVOs = meteriallist;
	}

	public List<OrderVO> getMeteriallist() {
		return orderVOs;
	}
	
	public void setAttributes(java.util.Map mapvalue)
	{
		if(mapvalue != null)
		{
			List<Map<String, String>> list = (List)mapvalue.get("resultList");
			if(list != null)
			{
				orderVOs = new ArrayList<OrderVO>();
				for(Map<String, String> map : list)
				{
					OrderVO orderVo = new OrderVO();
					orderVo.setAttributes(map);
					orderVOs.add(orderVo);
				}
			}
		}
	}

}
