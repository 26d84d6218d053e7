/*
 * Turns the map list under "materialcategory" into MaterialCategoryVO objects, one per entry, in
 * the order given.
 */
package wa.android.nc631.query.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MaterialCategoryListVO
{
  private  List<MaterialCategoryVO> categorylist;
  
  public void setCategorylist(List<MaterialCategoryVO> categorylist)
  {
    this.categorylist=categorylist;
  }
  public List<MaterialCategoryVO> getCategorylist()
  {
    return categorylist;
  }
  
  
  public void setAttributes(Map mapvalue)
  {
    // mapvalue is not null-checked here, so a null map throws NullPointerException; a map without
    // the key leaves categorylist as it was.
    List<Map<String, String>> list = (List<Map<String, String>>) mapvalue
        .get("materialcategory");
    if (list != null)
    {
      categorylist = new ArrayList<MaterialCategoryVO>();
      for (Map<String, String> map : list)
      {
        MaterialCategoryVO matcat = new MaterialCategoryVO();
        matcat.setAttributes(map);
        categorylist.add(matcat);
      }
    }
  }
  
}
