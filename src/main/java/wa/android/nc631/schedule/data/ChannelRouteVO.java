/*
 * Represents one channel route entry with route and node ids and names, plus an optional list of
 * ItemVO. setAttributes fills it from a response map. Parcelable support lets Android pass it
 * between components. The parcel carries only the four strings, and writeToParcel and the private
 * Parcel constructor must handle them in the same order.
 */
package wa.android.nc631.schedule.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.crm.agentorder.data.ItemVO;
import wa.android.nc631.data.ValueObject;

public class ChannelRouteVO extends ValueObject implements Parcelable {

    private String routeid;

    private String routename;

    private String nodeid;

    private String nodename;

    /**
     * Null until setAttributes finds an "itemlist" entry. It is not written to the parcel, so a
     * copy read back from a Parcel also has it null.
     */
    private List<ItemVO> items;

    public ChannelRouteVO()
    {

    }

    public ChannelRouteVO(String routeid, String routename, String nodeid, String nodename)
    {
        this.routeid = routeid;
        this.routename = routename;
        this.nodeid = nodeid;
        this.nodename = nodename;
    }

    public String getRouteid()
    {
        return routeid;
    }

    public String getRoutename()
    {
        return routename;
    }

    public String getNodeid()
    {
        return nodeid;
    }

    public String getNodename()
    {
        return nodename;
    }

    /**
     * With a null map, all fields keep their previous values.
     */
    public void setAttributes(Map<String, String> mapvalue)
    {
        if(mapvalue != null)
        {
            routeid = getMapStringValue(mapvalue, "routeid");
            routename = getMapStringValue(mapvalue, "routename");
            nodeid = getMapStringValue(mapvalue, "nodeid");
            nodename = getMapStringValue(mapvalue, "nodename");

            // The map is cast to a raw Map because its declared value type is String, while
            // "itemlist" holds a list of maps.
            List itemlist = (List)((Map)mapvalue).get("itemlist");
            if(itemlist != null)
            {
                int len = itemlist.size();
                // A new list replaces any earlier items whenever "itemlist" is present. Each
                // element is cast to Map and parsed by ItemVO.setAttribute.
                setItems(new ArrayList<ItemVO>());
                for(int i = 0; i < len; i++)
                {
                    Map item = (Map)itemlist.get(i);
                    ItemVO v = new ItemVO();
                    v.setAttribute(item);
                    getItems().add(v);
                }
            }
        }
    }

    // Parcelable
    @Override
    public int describeContents()
    {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order here must match the read order in ChannelRouteVO(Parcel): routeid,
        // routename, nodeid, nodename.
        dest.writeString(this.routeid);
        dest.writeString(this.routename);
        dest.writeString(this.nodeid);
        dest.writeString(this.nodename);
    }

    /**
     * Android needs this static CREATOR field to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<ChannelRouteVO> CREATOR = new Parcelable.Creator<ChannelRouteVO>() {
        public ChannelRouteVO createFromParcel(Parcel source)
        {
            return new ChannelRouteVO(source);
        }

        public ChannelRouteVO[] newArray(int size)
        {
            return new ChannelRouteVO[size];
        }
    };

    private ChannelRouteVO(Parcel in)
    {
        this.routeid = in.readString();
        this.routename = in.readString();
        this.nodeid = in.readString();
        this.nodename = in.readString();
    }

    public List<ItemVO> getItems()
    {
        return items;
    }

    public void setItems(List<ItemVO> items)
    {
        this.items = items;
    }

}
