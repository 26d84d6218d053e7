/*
 * Accumulates channel nodes from search responses. Each response adds at most 25 nodes, and
 * isNoMoreData records whether that response came back with fewer than 25.
 */
package wa.android.nc631.channel.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChannelNodeListVO {
    private List<ChannelNodeVO> channelNodeList = new ArrayList<ChannelNodeVO>();
    /**
     * Stays false until a response that has a "channelnode" list is parsed.
     */
    private Boolean isNoMoreData = false;

    public ChannelNodeListVO() {

    }

    public List<ChannelNodeVO> getChannelNodeList() {
        return channelNodeList;
    }

    public void setChannelNodeList(List<ChannelNodeVO> channelNodeList) {
        this.channelNodeList = channelNodeList;
    }

    public void clearList() {
        this.channelNodeList.clear();
    }

    public Boolean isNoMoreData() {
        return isNoMoreData;
    }

    /**
     * Example: a list of 30 entries sets isNoMoreData to false and adds the first 25; a list of 10
     * sets it to true and adds all 10. A missing list leaves both the flag and the nodes
     * unchanged. New nodes are appended to whatever the list already holds.
     */
    public void setAttributes(Map mapvalue) {
        Map<String, String> map = null;
        List<Map<String, String>> maplist = (List<Map<String, String>>) mapvalue
                .get("channelnode");
        if (maplist != null) {
            if (maplist.size() < 25)
                isNoMoreData = true;
            else
                isNoMoreData = false;
            for (int i = 0; i < (maplist.size() < 25 ? maplist.size() : 25); i++) {
                map = maplist.get(i);
                ChannelNodeVO channelNodeVO = new ChannelNodeVO();
                channelNodeVO.setAttributes(map);
                channelNodeList.add(channelNodeVO);
            }
        }

    }

}
