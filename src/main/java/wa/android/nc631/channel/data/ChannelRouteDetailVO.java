/*
 * Plain holder for a route id, a route name and its detail items, set and read only through its
 * accessors. No parsing happens here, and each field is null until its setter runs.
 */
package wa.android.nc631.channel.data;

import java.util.List;

public class ChannelRouteDetailVO {
    private String routeid;
    private String routenam;
    private List<ChannelRouteDetailItem> routeDetailItemList;

    public String getRouteid() {
        return routeid;
    }

    public void setRouteid(String routeid) {
        this.routeid = routeid;
    }

    public String getRoutenam() {
        return routenam;
    }

    public void setRoutenam(String routenam) {
        this.routenam = routenam;
    }
    
    public List<ChannelRouteDetailItem> getRouteDetailItemList() {
        return routeDetailItemList;
    }

    /**
     * Stores the caller's list reference as given, so later changes the caller makes to that list
     * show up here.
     */
    public void setRouteDetailItemList(List<ChannelRouteDetailItem> routeDetailItemList) {
        this.routeDetailItemList = routeDetailItemList;
    }

    

}
