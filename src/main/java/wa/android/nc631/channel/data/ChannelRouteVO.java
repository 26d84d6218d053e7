/*
 * Parses one route node from a response map: its id, its name and an optional list of items. Each
 * item map is handed to ItemVO.setAttribute. ChannelRouteDetail creates one of these for each
 * "channelroute" entry.
 */
package wa.android.nc631.channel.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.crm.agentorder.data.ItemVO;
import wa.android.nc631.data.ValueObject;

public class ChannelRouteVO extends ValueObject {
    private String nodeid;
    private String nodename;
    /**
     * Null until a parsed map holds "itemlist". At that point a fresh list replaces any earlier
     * one.
     */
    private ArrayList<ItemVO> items;

    public String getNodeid() {
        return nodeid;
    }

    public void setNodeid(String nodeid) {
        this.nodeid = nodeid;
    }

    public String getNodename() {
        return nodename;
    }

    public void setNodename(String nodename) {
        this.nodename = nodename;
    }

    public void setAttributes(Map<String, String> mapvalue) {
        if (mapvalue != null) {
            nodeid = getMapStringValue(mapvalue, "nodeid");
            nodename = getMapStringValue(mapvalue, "nodename");

            // The map is typed as holding strings, but its "itemlist" value is a list of maps, so
            // it is read through a raw view.
            @SuppressWarnings("rawtypes")
            Map mapContainer = mapvalue;
            List<Map> list = (List<Map>) mapContainer.get("itemlist");
            if (list != null) {
                int size = list.size();
                this.setItems(new ArrayList<ItemVO>());
                // Items are added in list order. An empty "itemlist" still leaves an empty,
                // non-null list.
                for (int index = 0; index < size; index++) {
                    Map item = list.get(index);
                    ItemVO vo = new ItemVO();
                    vo.setAttribute(item);
                    this.getItems().add(vo);
                }
            }
        }
    }

    public ArrayList<ItemVO> getItems() {
        return items;
    }

    public void setItems(ArrayList<ItemVO> items) {
        this.items = items;
    }
}
