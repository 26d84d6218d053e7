/*
 * Holds no data; its only member is an empty public constructor.
 */
package wa.android.nc631.channel.data;

/**
 * 路线明细项
 */
public class ChannelRouteDetailItem {

    public ChannelRouteDetailItem() {
    }
}
