/*
 * Parses one searched channel node (its channelid, channelnode text and ts) from a string map. The
 * fields start as empty strings, so the getters do not return null before any parse.
 */
package wa.android.nc631.channel.data;

import java.util.Map;

import wa.android.nc631.data.ValueObject;

public class ChannelNodeVO extends ValueObject {
    private String channelid;
    private String channelnode;
    private String ts;

    public ChannelNodeVO() {
        channelid = "";
        channelnode = "";
        ts = "";
    }

    /**
     * A null map leaves the empty defaults in place. The values are read through the inherited
     * getMapStringValue.
     */
    public void setAttributes(Map<String, String> mapvalue) {
        if (mapvalue != null) {
            channelid = getMapStringValue(mapvalue, "channelid");
            channelnode = getMapStringValue(mapvalue, "channelnode");
            ts = getMapStringValue(mapvalue, "ts");
        }

    }

    public String getChannelid() {
        return channelid;
    }

    public String getChannelnode() {
        return channelnode;
    }

    public String getTs() {
        return ts;
    }

}
