/*
 * Parses a response map into a SalesRankingVO list through SalesRankingVO.loadRanklist, keeping
 * the result in a field and returning it.
 */
package wa.android.nc631.activity.data;

import java.util.List;
import java.util.Map;

import wa.android.nc631.data.ValueObject;
import wa.android.nc631.query.data.SalesRankingVO;

public class CustomRegisDetailVO extends ValueObject {
	private List<SalesRankingVO> salranklist;

	public List<SalesRankingVO> loadSalranklist(Map<String, Map> data) {
		salranklist = SalesRankingVO.loadRanklist(data);
		return salranklist;
		
	}
}
