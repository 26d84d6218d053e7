/*
 * Holds one address record as five String fields, filled either through the setters or all at once
 * by setAttributes from a string-keyed map; nothing is parsed, so coordinates and elevation stay
 * text.
 */
package wa.android.nc631.query.data;

import java.util.Map;

public class AddressVO
{
  private String jlongitude;
  
  public void setJlongitude(String jlongitude)
  {
    this.jlongitude=jlongitude;
  }
  public String getJlongitude()
  {
    return jlongitude;
  }
  private String wlatitude;
  
  public void setWlatitude(String wlatitude)
  {
    this.wlatitude=wlatitude;
  }
  public String getWlatitude()
  {
    return wlatitude;
  }
  private String helevation;
  
  public void setHelevation(String helevation)
  {
    this.helevation=helevation;
  }
  public String getHelevation()
  {
    return helevation;
  }
  private String address;
  
  public void setAddress(String address)
  {
    this.address=address;
  }
  public String getAddress()
  {
    return address;
  }
  private String isparaseraddr;
  
  public void setIsparaseraddr(String isparaseraddr)
  {
    this.isparaseraddr=isparaseraddr;
  }
  public String getIsparaseraddr()
  {
    return isparaseraddr;
  }
  
  
  /**
   * Copies each field from the map entry with the same key. A null map leaves every field
   * unchanged, a key missing from a non-null map sets its field to null, and a non-String value
   * throws ClassCastException when it is stored.
   */
  public void setAttributes(Map mapvalue)
  {
    if(mapvalue!=null)
    {
      Map<String,String> value=mapvalue;
      jlongitude=value.get("jlongitude");
      wlatitude=value.get("wlatitude");
      helevation=value.get("helevation");
      address=value.get("address");
      isparaseraddr=value.get("isparaseraddr");
      
    }
  }
}
