/*
 * Holds one sales-by-material row as Strings plus a list of quantity strings; the static loadVO
 * reads data["salbymaterlist"]["salbymater"] and builds one object per entry, and
 * SalesByMaterialListVO keeps the result.
 */
package wa.android.nc631.query.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SalesByMaterialVO {
	private String meterialid;
	
	public String getMeterialid()
    {
        return meterialid;
    }

    public void setMeterialid(String meterialid)
    {
        this.meterialid = meterialid;
    }
	private String meterialname;
	
	public String getMeterialname()
    {
        return meterialname;
    }

    public void setMeterialname(String meterialname)
    {
        this.meterialname = meterialname;
    }
	private List<String> salesquantity;
	
	public List<String> getSalesquantity()
    {
        return salesquantity;
    }

    public void setSalesquantity(List<String> salesquantity)
    {
        this.salesquantity = salesquantity;
    }
	
	private String salesmoney;
	
	public String getSalesmoney()
    {
        return salesmoney;
    }

    public void setSalesmoney(String salesmoney)
    {
        this.salesmoney = salesmoney;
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
	private String ismorefore;
	
	public String getIsmorefore()
    {
        return ismorefore;
    }

    public void setIsmorefore(String ismorefore)
    {
        this.ismorefore = ismorefore;
    }
	
/**
 * Both nested lookups must succeed: a missing "salbymaterlist" map or "salbymater" list throws
 * NullPointerException. Entries are read in order, and each call returns a new list, which is
 * empty for an empty input list.
 */
public static List<SalesByMaterialVO> loadVO(Map<String,Map> data)
    {
        List<SalesByMaterialVO> salRanklist = new ArrayList<SalesByMaterialVO>();
        List<Map<String,Object>> map1 =(List<Map<String,Object>>) data.get("salbymaterlist").get("salbymater");
    	for(Map<String,Object> map2 : map1)
    	{
    	    SalesByMaterialVO salesRanking = new SalesByMaterialVO();
    	    // Fields are assigned directly without the setters; a missing key leaves null, and a
    	    // value whose type does not match the cast throws ClassCastException, so a numeric
    	    // salesmoney would throw here.
    	    salesRanking.meterialid=(String) map2.get("meterialid");
    	    salesRanking.meterialname=(String) map2.get("meterialname");
    	    salesRanking.salesmoney=(String) map2.get("salesmoney");
    	    salesRanking.ismorefore=(String) map2.get("ismorefore");
    	    salesRanking.coinsoperator=(String) map2.get("coinsoperator");
    	    salesRanking.salesquantity=(List<String>) map2.get("salesquantity");
    	    salRanklist.add(salesRanking);
    	    
    	}
        
        return salRanklist;
    }
}
