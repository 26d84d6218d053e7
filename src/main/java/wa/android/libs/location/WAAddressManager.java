/*
 * Turns coordinates into an address plus nearby points of interest, and turns address text into
 * candidate coordinates, using the AMap geocoding search. Each request call runs the blocking
 * search on a new background thread and copies the results into Poi objects. It then posts the
 * listener callback through a main-looper Handler, so callbacks run on the main thread wherever
 * the request was made. Both request calls share one GeocodeSearch, and each request runs on its
 * own thread.
 */
package wa.android.libs.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址编码：反地址编码 requestAddress，正地址编码 requestLocation。
 * 结果在主线程回调。
 */

public class WAAddressManager {
    /**
     * Bound to the main looper in the constructor; every success and error callback is posted
     * through it.
     */
    private Handler handler;

    /**
     * Created once from the constructor's Context and reused by both request calls from their
     * background threads.
     */
    private GeocodeSearch geocodeSearch;
    private Location cacheLocation;//缓存地址

    public WAAddressManager(Context context) {
        geocodeSearch = new GeocodeSearch(context);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * request the address by latlng
     * @param latlngs
     * @param radius
     * @param l
     * @param key
     */
    public void requestAddress(final Location latlngs, final float radius, final ReGeoCoderListener l, final String key) {
        LatLonPoint loc = new LatLonPoint(latlngs.getLatitude(), latlngs.getLongitude());
        // The argument is also kept in this cache field; nowAt takes its coordinates from the
        // argument itself.
        cacheLocation = latlngs;
        // The radius goes straight into the query; GeocodeSearch.AMAP names the coordinate system
        // of the point being looked up.
        final RegeocodeQuery regeocodeQuery = new RegeocodeQuery(loc, radius, GeocodeSearch.AMAP);
        new Thread() {
            public void run() {
                try {
                    // getFromLocation blocks until the service answers, which is why it runs off
                    // the calling thread; a service failure arrives as AMapException and takes the
                    // error branch below.
                    RegeocodeAddress regeocodeAddress = geocodeSearch.getFromLocation(regeocodeQuery);
                    String province = regeocodeAddress.getProvince();
                    String city = regeocodeAddress.getCity();
                    String district = regeocodeAddress.getDistrict();
                    String township = regeocodeAddress.getTownship();
                    List<PoiItem> poiList = regeocodeAddress.getPois();

                    // Every POI gets the same area text, built from province, city, district and
                    // township joined without separators, because only the whole result carries
                    // those parts.
                    int count = poiList.size();
                    final ArrayList<Poi> arrayList = new ArrayList<Poi>();
                    for (int i = 0; i < count; i++) {
                        PoiItem item = poiList.get(i);
                        Poi ares = new Poi();
                        ares.arrPois = item.getTitle();
                        ares.arrPoisAd = province + city + district + township;

                        Location location = new Location("poi");
                        // This loop-local point hides the captured Location parameter only inside
                        // the loop; each POI's coordinates are copied into a fresh Location whose
                        // provider string is "poi".
                        LatLonPoint latlngs = item.getLatLonPoint();
                        location.setLatitude(latlngs.getLatitude());
                        location.setLongitude(latlngs.getLongitude());
                        ares.latlngs = location;

                        arrayList.add(ares);
                    }

                    // Describes the queried point itself: the service's formatted address and the
                    // same joined area text the POIs carry.
                    final Poi nowAt = new Poi();
                    nowAt.arrPois = regeocodeAddress.getFormatAddress();
                    nowAt.arrPoisAd = province + city + district + township;
                    nowAt.latlngs = latlngs;

                    // The list and nowAt are fully built before posting, so the main thread reads
                    // them only after this thread has finished writing them.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            l.onReGeoCode(nowAt, arrayList, key, null);
                        }
                    });
                } catch (final AMapException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the listener gets only the exception message; the
                            // address, list and key arguments are all null.
                            l.onReGeoCode(null, null, null, e.getMessage());
                        }
                    });
                }
            }
        }.start();

    }

    /**
     * A success call passes a null errorMessage along with the address data; a failure call passes
     * the exception message instead.
     */
    public interface ReGeoCoderListener {
        void onReGeoCode(Poi nowAt, ArrayList<Poi> aroundAt, String key, String errorMessage);
    }

    /**
     * Either a list of matches with a null errorMessage, or a null list with the exception
     * message; key is echoed back unchanged in both cases.
     */
    public interface GeoCoderListener {
        void onGeoCode(ArrayList<Poi> arrayList, String key, String errorMessage);
    }

    public void requestLocation(final String addressName, final String city, final GeoCoderListener l, final String key) {
        new Thread() {
            public void run() {
                GeocodeQuery query = new GeocodeQuery(addressName, city);
                try {
                    List<GeocodeAddress> addresses = geocodeSearch.getFromLocationName(query);

                    int count = addresses.size();
                    final ArrayList<Poi> arrayList = new ArrayList<Poi>();
                    for (int i = 0; i < count; i++) {
                        GeocodeAddress address = addresses.get(i);
                        // Collection stops at the first match whose province and city are both
                        // empty, so that match and every later one are left out; if the first
                        // match is like this, an empty list is still reported as success.
                        if (address.getProvince().length() == 0 && address.getCity().length() == 0) {
                            break;
                        }
                        Poi ares = new Poi();
                        ares.arrPois = address.getFormatAddress();
                        // Unlike the reverse lookup, the area text here also appends the building
                        // name.
                        ares.arrPoisAd = address.getProvince() + address.getCity() + address.getDistrict() + address.getTownship() + address.getBuilding();

                        Location location = new Location("poi");
                        LatLonPoint latlngs = address.getLatLonPoint();
                        location.setLatitude(latlngs.getLatitude());
                        location.setLongitude(latlngs.getLongitude());
                        ares.latlngs = location;

                        arrayList.add(ares);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            l.onGeoCode(arrayList, key, null);
                        }
                    });
                } catch (final AMapException e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            l.onGeoCode(null, key, e.getMessage());
                        }
                    });
                }
            }
        }.start();

    }
}
