/*
 * Gets the device position through the AMap location client and hands the first result to a
 * listener. The constructor creates the client, builds the options and registers itself as the
 * location listener; requestLocation then applies the options and starts locating. On the first
 * callback the fix is passed on, and the client is stopped and destroyed, so each instance
 * delivers one result.
 */
package wa.android.nc631.schedule.map;

import android.annotation.SuppressLint;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import wa.android.common.activity.BaseActivity;

/**
 * 
 * @ClassName: LocationNetwork
 * @Description: 获取定位信息
 * 
 */
public class LocationNetwork implements AMapLocationListener {

	private AMapLocationClient mLocationClient = null;
	private AMapLocationClientOption mLocationOption = null;
	private BaseActivity activity;
	private RequestLocationListener requestLocation;

	public LocationNetwork(BaseActivity activity,
			RequestLocationListener requestLocation) {
		this.requestLocation = requestLocation;
		this.activity = activity;
		// The client is created with the activity's base context.
		mLocationClient = new AMapLocationClient(activity.getBaseContext());
		initLocationOption();
		// 设置定位监听
		mLocationClient.setLocationListener(this);
	}

	/**
	 * @Title: requestLocation
	 * @Description: 请求定位
	 */
	public void requestLocation() {
		// 设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
		// 启动定位
		mLocationClient.startLocation();
	}

	@SuppressLint("ShowToast")
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// The fix is passed on as received, so the listener must check the location's own error
		// status.
		requestLocation.onLocationRequestOK(amapLocation);
		// Stopping and destroying here makes this a single fix, even though the options ask for
		// repeated updates every 5000 ms; a new fix needs a new instance, because this client has
		// been destroyed.
		mLocationClient.stopLocation();
		mLocationClient.onDestroy();

	}

	/**
	 * 
	 * @Title: initLocationOption
	 * @Description: 初始化定位参数
	 */
	public void initLocationOption() {
		// The options are only applied when requestLocation runs, so changes made here before that
		// call still take effect.
		mLocationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式
		mLocationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置定位间隔,单位毫秒
		mLocationOption.setInterval(5000L);
		// 设置是否返回地址信息
		mLocationOption.setNeedAddress(true);
		// 设置是否允许模拟位置
		mLocationOption.setMockEnable(false);
		// 设置是否开启wifi主动扫描
		mLocationOption.setWifiActiveScan(true);
		// 设置是否单次定位
		mLocationOption.setOnceLocation(false);
	
	}

	/**
	 * Implemented by the caller to receive the single fix that onLocationChanged passes on.
	 */
	public interface RequestLocationListener {
		void onLocationRequestOK(AMapLocation amapLocation);
	}
}
