/*
 * Builds a list of ChannelVO objects from the map list stored under "channel", passing each entry
 * to ChannelVO.setAttributes and keeping the input order.
 */
package wa.android.nc631.query.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChannelNodeListVO
{
  private List<ChannelVO> channellist;
  
  public void setChannellist(List<ChannelVO> channellist)
  {
    this.channellist=channellist;
  }
  public List<ChannelVO> getChannellist()
  {
    return channellist;
  }
  
  public void setAttributes(Map mapvalue)
  {
    if(mapvalue!=null)
    {
      // The list is replaced before the key is checked, so a non-null map without "channel" leaves
      // an empty list rather than the earlier list or null.
      channellist = new ArrayList<ChannelVO>();
      List<Map<String, String>> list = (List<Map<String, String>>)mapvalue.get("channel");
      if (list != null)
      {
        for (Map<String, String> map : list)
        {
          ChannelVO vo = new ChannelVO();
          vo.setAttributes(map);
          channellist.add(vo);
        }
      }
      
    }
  }
}
