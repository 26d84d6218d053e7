/*
 * Holds one detail row of a channel node: a name cell and a value cell, each parsed by
 * NodeDetailItem, plus a style string. ChannelNodeDetailVO creates one per "nodedetail" entry and
 * passes it that entry's map.
 */
package wa.android.nc631.channel.data;

import java.util.HashMap;
import java.util.List;

import wa.android.nc631.data.ValueObject;

public class ChannelNodeDetailItem extends ValueObject {
    private NodeDetailItem nameItem;
    private NodeDetailItem valueItem;
    private String style;

    public ChannelNodeDetailItem() {
        nameItem = new NodeDetailItem();
        valueItem = new NodeDetailItem();
        style = "";
    }

    /**
     * Takes the "item" list as the name at index 0 and the value at index 1, and ignores any
     * further entries. With fewer than two entries both cells keep their unparsed null fields, but
     * style is still read.
     */
    @SuppressWarnings("unchecked")
    public void setAttributes(HashMap<String, Object> mapvalue) {
        List<HashMap<String, String>> list = (List<HashMap<String, String>>) mapvalue
                .get("item");
        this.style = mapvalue.get("style").toString();
        if (list.size() >= 2) {
            nameItem.setAttributes(list.get(0));
            valueItem.setAttributes(list.get(1));
        }
    }

    public NodeDetailItem getNameItem() {
        return nameItem;
    }

    public NodeDetailItem getValueItem() {
        return valueItem;
    }

    public String getStyle() {
        return style;
    }

}
