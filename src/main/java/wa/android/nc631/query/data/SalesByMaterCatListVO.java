/*
 * Wraps SalesByCategoryVO.loadVO, storing the list it returns in salesbycategorylist and handing
 * back the same list, so later changes through either reference are shared.
 */
package wa.android.nc631.query.data;

import java.util.List;
import java.util.Map;

public class SalesByMaterCatListVO {
	private List<SalesByCategoryVO> salesbycategorylist;
	
	public List<SalesByCategoryVO> getSalesbycategorylist() {
		return salesbycategorylist;
	}

	public void setSalesbycategorylist(List<SalesByCategoryVO> salesbycategorylist) {
		this.salesbycategorylist = salesbycategorylist;
	}

	
	public List<SalesByCategoryVO> loadVO(Map<String, Map> data)
	{
		salesbycategorylist= SalesByCategoryVO.loadVO(data);
		return salesbycategorylist;
	}
	
}
