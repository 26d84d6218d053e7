/*
 * Base activity that keeps one static AMap location client running while a subclass is in the
 * foreground and stores each successful fix in static fields. onCreate replaces the shared client
 * and builds a per-activity clientId. onResume marks this activity as the receiver and starts
 * continuous high-accuracy location every five seconds, and onPause clears the receiver and stops
 * the client. A fix that arrives while no receiver is set stops the client instead of being
 * stored.
 */
package wa.android.libs.util;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.utils.PreferencesUtil;
import wa.android.libs.commonform.data.GpsInfoVO;

public class V631BaseActivity extends BaseActivity {
	/**
	 * The resumed activity that receives fixes, set in onResume and cleared in onPause.
	 */
	private static V631BaseActivity activie;
	private static AMapLocationClient mLocationClient = null;// 声明AMapLocationClient类对象
	// 声明定位回调监听器
	private static AMapLocationListener listener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {

			if (activie != null) {
				// Only fixes with error code 0 are stored, and failed fixes leave the previous
				// values in place.
				if (aMapLocation.getErrorCode() == 0) {
					activie.setLocation(aMapLocation);
				}
			} else {
				mLocationClient.stopLocation();
			}
		}
	};
	private AMapLocationClientOption mLocationOption = null;// 声明定位参数
	private Runnable run;
	// 返回组件id
	protected String componentID;
	// 记录触发动作，传入OBJ
	protected Map<String, String> actions;
	protected String clientId;

	protected static GpsInfoVO gpsInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String userid = PreferencesUtil.readPreference(V631BaseActivity.this,
				"USER_ID");
		// Current milliseconds with the stored user id appended, so 1000 and "u1" give "1000u1".
		clientId = new String(System.currentTimeMillis() + userid);
		// Each new activity stops and releases the static client and replaces it with its own.
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
		}
		mLocationClient = new AMapLocationClient(getBaseContext());
		// 设置定位回调监听
		mLocationClient.setLocationListener(listener);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		activie = this;
		mLocationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式
		mLocationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置定位间隔,单位毫秒
		mLocationOption.setInterval(5 * 1000);
		// 设置返回地址信息
		mLocationOption.setNeedAddress(true);
		// 设置不允许模拟位置
		mLocationOption.setMockEnable(false);
		// 设置开启wifi扫描
		mLocationOption.setWifiActiveScan(true);
		// 设置为持续定位
		mLocationOption.setOnceLocation(false);

		// 给定位客户端对象设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
		// 启动定位
		mLocationClient.startLocation();
	}

	@Override
	protected void onPause() {
		activie = null;
		mLocationClient.stopLocation();
		super.onPause();
	}

	/**
	 * Creates gpsInfo if it is null, then stores longitude and latitude both as static doubles and
	 * as decimal strings, while altitude goes only into gpsInfo.
	 */
	protected void setLocation(Location location) {
		if (getGpsInfo() == null)
			setGpsInfo(new GpsInfoVO());
		longitude = location.getLongitude();// 经度
		lantitude = location.getLatitude();// 纬度
		getGpsInfo().setJlongitude(location.getLongitude() + "");
		getGpsInfo().setWlatitude(location.getLatitude() + "");
		getGpsInfo().setHelevation(location.getAltitude() + "");
	}

	/**
	 * 转换成格式化的关键字
	 * 
	 * @param key
	 * @return
	 */
	protected String getKey(String key) {
		// Prefixes the key with the server address, port and user name read from preferences, so
		// the same key stays separate per server and user.
		return PreferencesUtil.readPreference(V631BaseActivity.this,
				"SERVER_IP")
				+ PreferencesUtil.readPreference(V631BaseActivity.this,
						"SERVER_PORT")
				+ PreferencesUtil.readPreference(V631BaseActivity.this,
						"USER_NAME") + key;
	}

	protected static double longitude, lantitude;

	/**
	 * @return the gpsInfo
	 */
	public static GpsInfoVO getGpsInfo() {
		return gpsInfo;
	}

	/**
	 * @param gpsInfo
	 *            the gpsInfo to set
	 */
	public static void setGpsInfo(GpsInfoVO gpsInfo) {
		V631BaseActivity.gpsInfo = gpsInfo;
	}
	static {
		// Seeds gpsInfo with "0.0" coordinates so readers get a value before the first fix.
		setGpsInfo(new GpsInfoVO());
		getGpsInfo().setHelevation("0.0");
		getGpsInfo().setJlongitude("0.0");
		getGpsInfo().setWlatitude("0.0");
	}

}
