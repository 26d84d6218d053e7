/*
 * Wraps the AMap location client to deliver continuous position fixes to a single listener, and
 * offers straight-line distance helpers. requestLocation replaces any running client with a fresh
 * one set for high-accuracy updates every 5000 ms, and it remembers the listener. The internal
 * callback forwards each fix; once the listener is cleared, it stops the client on the next fix.
 * removeLocation clears the listener and destroys the client, so updates restart only through
 * another requestLocation call.
 */
package wa.android.libs.location;

import android.content.Context;
import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

public class WALocationManager {
    // 声明AMapLocationClient类对象
    private AMapLocationClient mLocationClient = null;
    // 声明定位参数
    private AMapLocationClientOption mLocationOption = null;

    // 定位接口
    public static interface WALocationListener {

        void onLocationChanged(Location location);
    }

    private Context context;
    private WALocationListener l;

    public enum LocationType {NETWORK, NETWORK_GPS, GPS}

    public WALocationManager(Context context) {
        this.context = context;
        mLocationClient = new AMapLocationClient(context);
        mLocationClient.setLocationListener(mLocationListener);
    }

    /**
     * Both overloads convert their inputs to AMap LatLng values and let AMapUtils compute the
     * straight-line distance between the two points.
     */
    public static float getDistance(Location l1, Location l2) {
        LatLng l_1 = new LatLng(l1.getLatitude(), l1.getLongitude());
        LatLng l_2 = new LatLng(l2.getLatitude(), l2.getLongitude());
        return AMapUtils.calculateLineDistance(l_1, l_2);
    }

    public static float getDistance(double latitude1, double longitude1, double latitude2, double longitude2) {
        LatLng l_1 = new LatLng(latitude1, longitude1);
        LatLng l_2 = new LatLng(latitude2, longitude2);
        return AMapUtils.calculateLineDistance(l_1, l_2);
    }

    // 无监听时停止定位
    private AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // An AMapLocation is an android Location, so each fix is handed to the listener as is,
            // including the address data requested in the options.
            if (l != null) {
                l.onLocationChanged(aMapLocation);
            } else {
                // A fix that arrives after the listener was cleared stops the client here instead
                // of continuing to arrive unused.
                mLocationClient.stopLocation();
            }
        }
    };

    // type网络类型，GPS定位，l监听
    public void requestLocation(LocationType type, WALocationListener l) {
        // Only one listener is kept; a second call replaces the first, and fixes then go only to
        // the new one.
        this.l = l;
        // 初始化client
        if (mLocationClient != null) {
            // The client from the constructor or from a previous call is stopped and destroyed, so
            // only the new client feeds mLocationListener.
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(context.getApplicationContext());
        // 设置定位参数
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(5000);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setMockEnable(false);
        mLocationOption.setWifiActiveScan(true);
        // Together with the 5000 ms interval, this keeps updates coming until removeLocation runs
        // or a fix arrives with no listener set.
        mLocationOption.setOnceLocation(false);
        // 使用连续
        mLocationClient.setLocationOption(mLocationOption);
        // 开始定位
        mLocationClient.startLocation();
    }

    // 停止定位并释放client
    public void removeLocation() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
        // Clearing l also means any fix already on its way stops the client through the callback
        // instead of reaching the old listener.
        l = null;
        mLocationClient.onDestroy();
    }

}
