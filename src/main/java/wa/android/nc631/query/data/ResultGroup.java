/*
 * Holds a group name and a list of RowVO rows; setAttributes fills only groupname from the map, so
 * listgroup has to be set separately through setListgroup.
 */
package wa.android.nc631.query.data;

import java.util.List;
import java.util.Map;

import wa.android.nc631.message.data.RowVO;

public class ResultGroup
{
    private String groupname;
    private List<RowVO> listgroup;

    public List<RowVO> getListgroup()
    {
        return listgroup;
    }

    public void setListgroup(List<RowVO> listgroup)
    {
        this.listgroup = listgroup;
    }

    public String getGroupname()
    {
        return groupname;
    }

    public void setGroupname(String groupname)
    {
        this.groupname = groupname;
    }

    public void setAttributes(Map mapvalue)
    {
        if(mapvalue!=null)
        {
            // A null map leaves groupname unchanged.
            groupname=(String)mapvalue.get("groupname");
        }
    }
}
