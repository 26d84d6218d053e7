/*
 * Collects the detail rows of a channel node. setAttributes turns each map under "nodedetail" into
 * a ChannelNodeDetailItem and appends it. ChannelNodeProvider checks whether this list is empty to
 * decide whether a detail result arrived.
 */
package wa.android.nc631.channel.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.nc631.data.ValueObject;

public class ChannelNodeDetailVO extends ValueObject {
    public ChannelNodeDetailVO() {
        this.channelNodeDetailList = new ArrayList<ChannelNodeDetailItem>();
    }

    private List<ChannelNodeDetailItem> channelNodeDetailList;

    /**
     * Appends rather than replaces, so rows from earlier calls stay until clearList runs. A null
     * outer map adds nothing.
     */
    public void setAttributes(
            Map<String, List<HashMap<String, Object>>> valuelist) {
        List<HashMap<String, Object>> list = null;
        if (valuelist != null) {
            list = valuelist.get("nodedetail");
            for (int i = 0; i < list.size(); i++) {
                ChannelNodeDetailItem item = new ChannelNodeDetailItem();
                item.setAttributes(list.get(i));
                channelNodeDetailList.add(item);
            }
        }
    }

    public List<ChannelNodeDetailItem> getChannelNodeDetailList() {
        return channelNodeDetailList;
    }

    /**
     * ChannelNodeProvider calls this when an action fails, so rows from before the failure are not
     * sent on.
     */
    public void clearList() {
        channelNodeDetailList.clear();
    }

}
