/*
 * Converts the map list under "material" into MaterialVO objects, one per entry, keeping the input
 * order.
 */
package wa.android.nc631.query.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MaterialListVO
{
  private List<MaterialVO> meteriallist;
  
  public void setMeteriallist(List<MaterialVO> meteriallist)
  {
    this.meteriallist = meteriallist;
  }
  
  public List<MaterialVO> getMeteriallist()
  {
    return meteriallist;
  }
  
  public void setAttributes(Map mapvalue)
  {
    // mapvalue must not be null, or this get call throws; when "material" is absent, meteriallist
    // keeps its earlier value, which is null on a fresh object.
    List<Map<String, String>> list = (List<Map<String, String>>) mapvalue.get("material");
    if (list != null)
    {
      meteriallist = new ArrayList<MaterialVO>();
      for (Map<String, String> map : list)
      {
        MaterialVO material = new MaterialVO();
        material.setAttributes(map);
        meteriallist.add(material);
      }
    }
  }
}
