/*
 * Collects channel routes from a response map, one page of at most 25 at a time. Each call to
 * setAttributes appends up to 25 ChannelRouteVO entries built from the "channelroute" list. It
 * also records whether that page was short, which the caller can read as no more data. clearList
 * empties the list before a fresh load.
 */
package wa.android.nc631.schedule.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChannelRouteListVO implements Serializable {
    
    private static final long serialVersionUID = 1L;

    private List<ChannelRouteVO> channelRouteList = new ArrayList<ChannelRouteVO>();
    
    /**
     * Set only when a "channelroute" list is present. Otherwise it keeps its last value.
     */
    private Boolean isNoMoreData = false;
    
    public List<ChannelRouteVO> getChannelRouteList()
    {
        return channelRouteList;
    }
    
    public void setChannelRouteList(List<ChannelRouteVO> chList)
    {
        // Stores the given list itself, so clearList and later appends change the caller's list
        // too.
        this.channelRouteList = chList;
    }
    
    public void clearList(){
        channelRouteList.clear();
    }
    
    public Boolean isNoMoreData(){
        return isNoMoreData;
    }
    

    /**
     * mapvalue must not be null, because the first line calls get on it.
     */
    public void setAttributes(Map mapvalue)
    {
        List<Map<String, String>> maplist = (List)mapvalue.get("channelroute");
        if(maplist != null)
        {            
            // The page size is 25. With 10 items the flag becomes true; with exactly 25 or with 30
            // items it becomes false.
            if(maplist.size()<25)
                isNoMoreData = true;
            else
                isNoMoreData = false;
            // 如果请求回来的结果多于一页，那么只取第一页数据
            for(int i=0;i<(maplist.size()<25 ? maplist.size() : 25);i++){
                Map<String,String> map = maplist.get(i);
                ChannelRouteVO channelRouteVO = new ChannelRouteVO();
                channelRouteVO.setAttributes(map);
                // Entries are appended, not replaced, so pages accumulate until clearList is
                // called. With 30 items, only the first 25 are added.
                channelRouteList.add(channelRouteVO);
            }
        }
    }
}
