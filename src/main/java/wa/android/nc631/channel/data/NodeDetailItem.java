/*
 * Holds one detail cell (mode, readonly flag, value and name) read from a string map.
 * ChannelNodeDetailItem keeps one of these for the label and one for the value.
 */
package wa.android.nc631.channel.data;

import java.util.Map;

import wa.android.nc631.data.ValueObject;

public class NodeDetailItem extends ValueObject {
    private String mode;
    private String readonly;
    private String value;
    private String name;

    public void setAttributes(Map<String, String> mapvalue) {
        if (mapvalue != null) {
            mode = mapvalue.get("mode");
            readonly = mapvalue.get("readonly");
            value = mapvalue.get("value");
            name = mapvalue.get("@name");
        }

    }

    public String getMode() {
        return mode;
    }

    public String getReadonly() {
        return readonly;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

}
