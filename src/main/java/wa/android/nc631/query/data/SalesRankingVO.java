/*
 * Holds one sales-ranking row, made up of node name and id, total quantity, total money and a
 * coinsoperator value, all as Strings. The static loadRanklist builds these rows from
 * data["salranklist"]["salesranking"], one per entry in order, and SalesRankingListVO stores the
 * result.
 */
package wa.android.nc631.query.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SalesRankingVO
{
    private String nodename;
    
    public String getNodename()
    {
        return nodename;
    }

    public void setNodename(String nodename)
    {
        this.nodename = nodename;
    }

    private String nodeid;
    
    public String getNodeid()
    {
        return nodeid;
    }

    public void setNodeid(String nodeid)
    {
        this.nodeid = nodeid;
    }

    private String talsalquantity;
    
    public String getTalsalquantity()
    {
        return talsalquantity;
    }

    public void setTalsalquantity(String talsalquantity)
    {
        this.talsalquantity = talsalquantity;
    }
    
    private String talsalmoney;
    
    public String getTalsalmoney()
    {
        return talsalmoney;
    }

    public void setTalsalmoney(String talsalmoney)
    {
        this.talsalmoney = talsalmoney;
    }
    
    private String coinsoperator;
    
    public String getCoinsoperator()
    {
        return coinsoperator;
    }

    public void setCoinsoperator(String coinsoperator)
    {
        this.coinsoperator = coinsoperator;
    }
    
    /**
     * data must contain "salranklist" with a "salesranking" list, or the lookups throw
     * NullPointerException; an empty list yields an empty result.
     */
    public static List<SalesRankingVO> loadRanklist(Map<String, Map> data)
    {
        List<SalesRankingVO> salRanklist = new ArrayList<SalesRankingVO>();
        List<Map<String, String>> map1 = (List<Map<String, String>>) data.get("salranklist").get("salesranking");
        for(Map<String, String> map2 : map1)
        {
            SalesRankingVO salesRanking = new SalesRankingVO();
            // Values are read as Strings with no parsing, so totals stay text; a missing key gives
            // null, and a non-String value throws ClassCastException on assignment.
            salesRanking.nodename = map2.get("nodename");
            salesRanking.nodeid = map2.get("nodeid");
            salesRanking.talsalquantity = map2.get("talsalquantity");
            salesRanking.talsalmoney = map2.get("talsalmoney");
            salesRanking.coinsoperator = map2.get("coinsoperator");
            salRanklist.add(salesRanking);
                    
            
        }
        
        return salRanklist;
    }
}
