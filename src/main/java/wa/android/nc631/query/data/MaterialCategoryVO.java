/*
 * Holds one material category row (brand, product line, category name and id, amount, unit) as
 * Strings, filled by the setters or by setAttributes from a string map; MaterialCategoryListVO
 * creates one per list entry.
 */
package wa.android.nc631.query.data;

import java.util.Map;

public class MaterialCategoryVO
{
  private String brandname;
  
  public void setBrandname(String brandname)
    {
        this.brandname=brandname;
    }
    public String getBrandname()
    {
        return brandname;
    }
    
    private String prodlinename;
    
    public void setProdlinename(String prodlinename)
    {
        this.prodlinename=prodlinename;
    }
    public String getProdlinename()
    {
        return prodlinename;
    }
    
  private String meterialclname;
    
    public void setMeterialclname(String meterialclname)
    {
        this.meterialclname=meterialclname;
    }
    public String getMeterialclname()
    {
        return meterialclname;
    }
  
  private String meterialclid;
    
    public void setMeterialclid(String meterialclid)
    {
        this.meterialclid=meterialclid;
    }
    public String getMeterialclid()
    {
        return meterialclid;
    }
  /**
   * The amount is kept as text, so any arithmetic must parse it and handle null or non-numeric
   * values.
   */
  private String mamount;
    
    public void setMamount(String mamount)
    {
        this.mamount=mamount;
    }
    public String getMamount()
    {
        return mamount;
    }
  private String munit;
    
    public void setMunit(String munit)
    {
        this.munit=munit;
    }
    public String getMunit()
    {
        return munit;
    }
  /**
   * Copies the six fields from map keys of the same names; a null map changes nothing, and an
   * absent key sets its field to null.
   */
  public void setAttributes(Map mapvalue)
    {
        if(mapvalue!=null)
        {
            Map<String,String> value=mapvalue;
            brandname=value.get("brandname");
            prodlinename=value.get("prodlinename");
            meterialclname=value.get("meterialclname");
            meterialclid=value.get("meterialclid");
            mamount=value.get("mamount");
            munit=value.get("munit");
        }
    }
}
