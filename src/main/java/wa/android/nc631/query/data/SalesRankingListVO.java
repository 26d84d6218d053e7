/*
 * Loads ranking rows through SalesRankingVO.loadRanklist, stores the list and returns that same
 * reference.
 */
package wa.android.nc631.query.data;

import java.util.List;
import java.util.Map;

public class SalesRankingListVO
{
    private List<SalesRankingVO> salranklist;

    public List<SalesRankingVO> loadSalranklist(Map<String, Map> data)
    {
        salranklist = SalesRankingVO.loadRanklist(data);
        return salranklist;
    }
}
