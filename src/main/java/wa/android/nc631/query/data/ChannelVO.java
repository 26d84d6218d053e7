package wa.android.nc631.query.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.crm.agentorder.data.ItemVO;

/**
 * A channel node of the channel search: id, name and the items shown in its row ("itemlist").
 * Serializable, because it is handed to the visit history screen in an Intent.
 */
public class ChannelVO implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String id;

    private String name;

    private List<ItemVO> items;

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public List<ItemVO> getItems()
    {
        return items;
    }

    public void setAttributes(Map<String, String> mapvalue)
    {
        if (mapvalue != null)
        {
            id = mapvalue.get("id");
            name = mapvalue.get("name");
            Map mapContainer = mapvalue;
            List<Map> list = (List<Map>) mapContainer.get("itemlist");
            if (list != null)
            {
                items = new ArrayList<ItemVO>();
                for (Map item : list)
                {
                    ItemVO vo = new ItemVO();
                    vo.setAttribute(item);
                    items.add(vo);
                }
            }
        }
    }
}
