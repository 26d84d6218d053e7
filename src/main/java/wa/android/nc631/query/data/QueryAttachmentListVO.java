/*
 * Reads a count and a list of Attachment objects from one map; setAttributes takes "count" as text
 * and turns each map under "attachment" into an Attachment through its own setAttributes.
 */
package wa.android.nc631.query.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.nc631.data.ValueObject;

public class QueryAttachmentListVO extends ValueObject implements Serializable
{

  private String count;
  private List<Attachment> attachmentlist;
  
  public String getCount()
  {
    return count;
  }

  public void setCount(String count)
  {
    this.count = count;
  }

  public List<Attachment> getAttachmentlist()
  {
    return attachmentlist;
  }

  public void setAttachmentlist(List<Attachment> attachmentlist)
  {
    this.attachmentlist = attachmentlist;
  }

  public void setAttributes(Map mapvalue)
  {
    if(mapvalue!=null)
    {
      // count is cast straight to String, so a numeric value there throws ClassCastException; it
      // is not checked against the size of the list.
      count=(String)mapvalue.get("count");
      List<Map<String,String>> list=(List<Map<String,String>>)mapvalue.get("attachment");
      if(list!=null)
      {
        attachmentlist=new ArrayList<Attachment>();
        for(Map<String,String> map:list)
        {
          Attachment att=new Attachment();
          att.setAttributes(map);
          attachmentlist.add(att);
        }
      }
    }
  }

}
