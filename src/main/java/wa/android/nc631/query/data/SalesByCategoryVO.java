/*
 * Holds one sales-by-category row as Strings plus a list of quantity strings, and loadVO builds a
 * whole list of these rows from a nested response map. The static loader reads
 * data["salbymatcatlist"]["salbycategory"] and copies each entry's fields by key name with no
 * conversion; SalesByMaterCatListVO calls it and keeps the result.
 */
package wa.android.nc631.query.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SalesByCategoryVO {
	
	private String prodlinename;
	
	public String getProdlinename()
    {
        return prodlinename;
    }

    public void setProdlinename(String prodlinename)
    {
        this.prodlinename = prodlinename;
    }
	private String brandname;
	
	public String getBrandname()
    {
        return brandname;
    }

    public void setBrandname(String brandname)
    {
        this.brandname = brandname;
    }
	private String meterialclid;
    
    public String getMeterialclid()
    {
        return meterialclid;
    }

    public void setMeterialclid(String meterialclid)
    {
        this.meterialclid = meterialclid;
    }
    private String meterialclname;
    
    public String getMeterialclname()
    {
        return meterialclname;
    }

    public void setMeterialclname(String meterialclname)
    {
        this.meterialclname = meterialclname;
    }
	
	/**
	 * Quantities are a list of strings taken as they are from the map, not summed or parsed here.
	 */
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
 * data must hold "salbymatcatlist", and that map must hold a "salbycategory" list; if either is
 * missing, a NullPointerException is thrown. An empty list gives an empty result, and each call
 * returns a new list.
 */
public static List<SalesByCategoryVO> loadVO(Map<String,Map> data)
    {
        List<SalesByCategoryVO> salRanklist = new ArrayList<SalesByCategoryVO>();
        List<Map<String,Object>> map1 =(List<Map<String,Object>>) data.get("salbymatcatlist").get("salbycategory");
    	for(Map<String,Object> map2 : map1)
    	{
    	    SalesByCategoryVO salesRanking = new SalesByCategoryVO();
    	    // Fields are set directly, bypassing the setters; an absent key gives null, and a
    	    // value of the wrong type throws ClassCastException at its cast. For example, an entry
    	    // with only brandname and salesmoney yields an object with those two set and the rest
    	    // null.
    	    salesRanking.prodlinename=(String) map2.get("prodlinename");
    	    salesRanking.brandname=(String) map2.get("brandname");
    	    salesRanking.meterialclid=(String) map2.get("meterialclid");
    	    salesRanking.ismorefore=(String) map2.get("ismorefore");
    	    salesRanking.coinsoperator=(String) map2.get("coinsoperator");
    	    salesRanking.meterialclname=(String) map2.get("meterialclname");
    	    salesRanking.salesmoney=(String) map2.get("salesmoney");
    	    salesRanking.salesquantity=(List<String>) map2.get("salesquantity");
    	    salRanklist.add(salesRanking);
    	    
    	}
        
        return salRanklist;
    }
}
