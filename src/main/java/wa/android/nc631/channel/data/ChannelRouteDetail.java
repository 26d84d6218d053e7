/*
 * Holds a list of route nodes as ChannelRouteVO objects. The list is filled either from the
 * "channelroute" list of a response map or with generated entries by the no-argument
 * setAttributes. Both fill methods append to the current list and do not clear it.
 */
package wa.android.nc631.channel.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.nc631.data.ValueObject;

public class ChannelRouteDetail extends ValueObject {

    private List<ChannelRouteVO> channelRouteList;

    public ChannelRouteDetail() {
        this.channelRouteList = new ArrayList<ChannelRouteVO>();
    }

    public List<ChannelRouteVO> getChannelRouteList() {
        return channelRouteList;
    }

    public void setChannelRouteList(List<ChannelRouteVO> channelRouteList) {
        this.channelRouteList = channelRouteList;
    }

    /**
     * Adds 25 generated nodes with nodeid "0" to "24" and nodename "name0" to "name24". None of
     * them has an "itemlist", so the items of each node stay null.
     */
    public void setAttributes() {
        for (int i = 0; i < 25; i++) {
            ChannelRouteVO channelRouteVO = new ChannelRouteVO();
            Map<String, String> nodeMap = new HashMap<String, String>();
            nodeMap.put("nodeid", i + "");
            nodeMap.put("nodename", "name" + i);
            channelRouteVO.setAttributes(nodeMap);
            channelRouteList.add(channelRouteVO);
        }
    }

    /**
     * Each map under "channelroute" becomes one ChannelRouteVO, in list order. A missing list adds
     * nothing.
     */
    public void setAttributes(Map mapvalue) {
        Map<String, String> map = null;
        List<Map<String, String>> maplist = (List<Map<String, String>>) mapvalue
                .get("channelroute");
        if (maplist != null) {
            for (Map<String, String> m : maplist) {
                map = m;
                ChannelRouteVO channelRouteVO = new ChannelRouteVO();
                channelRouteVO.setAttributes(map);
                channelRouteList.add(channelRouteVO);
            }
        }
    }
}
