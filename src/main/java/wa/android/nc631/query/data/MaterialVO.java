/*
 * Holds one material's name, id, amount and unit as Strings; MaterialListVO builds one per entry
 * and fills it through setAttributes.
 */
package wa.android.nc631.query.data;

import java.util.Map;

public class MaterialVO
{
  private String meterialname;
  
  public void setMeterialname(String meterialname)
  {
    this.meterialname=meterialname;
  }
  public String getMeterialname()
  {
    return meterialname;
  }
  
  private String meterialid;
  
  public void setMeterialid(String meterialid)
  {
    this.meterialid=meterialid;
  }
  public String getMeterialid()
  {
    return meterialid;
  }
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
   * Reads the four keys of the same names; a null map is ignored, a missing key gives null, and a
   * non-String value throws ClassCastException on assignment.
   */
  public void setAttributes(Map mapvalue)
  {
    if(mapvalue!=null)
    {
      Map<String,String> value=mapvalue;
      meterialname=value.get("meterialname");
      meterialid=value.get("meterialid");
      mamount=value.get("mamount");
      munit=value.get("munit");
    }
  }
}
