/*
 * Delegates to SalesByMaterialVO.loadVO, keeps the returned list in salesbymateriallist and
 * returns that same reference; the loader's exceptions on missing keys pass straight through.
 */
package wa.android.nc631.query.data;

import java.util.List;
import java.util.Map;

public class SalesByMaterialListVO {
	private List<SalesByMaterialVO> salesbymateriallist;
	
	public List<SalesByMaterialVO> getSalesbymateriallist() {
		return salesbymateriallist;
	}

	public void setSalesbymateriallist(List<SalesByMaterialVO> salesbymateriallist) {
		this.salesbymateriallist = salesbymateriallist;
	}

	
	public List<SalesByMaterialVO> loadVO(Map<String, Map> data)
	{
		salesbymateriallist= SalesByMaterialVO.loadVO(data);
		return salesbymateriallist;
	}
	
}
