/*
 * Base activity that keeps one shared AMap location client and copies each successful fix into
 * static coordinates and a static GpsInfoVO. The listener is static and forwards fixes only to the
 * instance registered in onResume. onPause clears that registration and stops updates, and a
 * callback that arrives with no registered instance stops the client. onCreate rebuilds the client
 * for each new instance, so it must run before onResume or onPause use it. Subclasses also get a
 * per-launch client id and a key builder based on preferences.
 */
package wa.android.libs.commonform.activity;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import wa.android.common.activity.BaseActivity;
import wa.android.common.utils.PreferencesUtil;
import wa.android.libs.commonform.data.GpsInfoVO;

public class CommitBaseActivity extends BaseActivity {
	
	public static String EXTRE_COMPONENTID = "componentid";
	
	protected String clientId;
	protected String componentid;
	private static AMapLocationClient mLocationClient = null; // 声明locationClient类
	private AMapLocationClientOption mLocationOption = null;

	protected static GpsInfoVO gpsInfo;
	/**
	 * The activity currently between onResume and onPause; the static listener delivers fixes only
	 * to it, and it is null while no instance is resumed.
	 */
	private static CommitBaseActivity activie;
	private Runnable run;
	protected static double longitude;
	protected static double lantitude;

	private static AMapLocationListener listener;
	static {
		// Starts with zeroed coordinate strings so readers get values before the first fix
		// arrives.
		setGpsInfo(new GpsInfoVO());
		getGpsInfo().setHelevation("0.0");
		getGpsInfo().setJlongitude("0.0");
		getGpsInfo().setWlatitude("0.0");
		listener = new AMapLocationListener() {

			@Override
			public void onLocationChanged(AMapLocation location) {
				if (activie != null) {
					if (location != null && location.getErrorCode() == 0) {
						activie.setLocation(location);
					}
				} else {
					mLocationClient.stopLocation();
				}
			}

		};
	}

	protected void onCreate(Bundle savedInstanceState) {
		String id = wa.android.common.utils.PreferencesUtil
				.readPreference(this, "USER_ID");
		// Milliseconds timestamp followed by the stored user id, e.g. 12345 and "u1" give
		// "12345u1".
		clientId = new String(System.currentTimeMillis() + id);
		// Destroys and replaces the static client, so the one held by an earlier instance is
		// released.
		if (mLocationClient != null) {
			mLocationClient.onDestroy();
		}
		mLocationClient = new AMapLocationClient(this.getBaseContext());
		mLocationClient.setLocationListener(listener);
		super.onCreate(savedInstanceState);
	};

	@Override
	protected void onResume() {
		super.onResume();
		activie = this;
		mLocationOption = new AMapLocationClientOption();
		// Continuous updates every 5000 ms in high-accuracy mode, with addresses requested and
		// mock locations refused.
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mLocationOption.setInterval(5000);
		mLocationOption.setNeedAddress(true);
		mLocationOption.setMockEnable(false);
		mLocationOption.setWifiActiveScan(true);
		mLocationOption.setOnceLocation(false);
		// 设置定位参数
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

	protected void setLocation(Location location) {
		if (this.getGpsInfo() == null) {
			this.setGpsInfo(new GpsInfoVO());
		}
		// Reached only with fixes whose error code is 0; the static fields are shared by every
		// subclass instance, so the latest fix from any of them wins.
		longitude = location.getLongitude();
		lantitude = location.getLatitude();
		this.getGpsInfo().setJlongitude(location.getLongitude() + "");
		this.getGpsInfo().setWlatitude(location.getLatitude() + "");
		this.getGpsInfo().setHelevation(location.getAltitude() + "");

	}

	protected String getKey(String name) {
		// Joins server IP, port, user name and name with no separator, so keys differ per server
		// and user, e.g. "a", "b", "c" and "d" give "abcd".
		String key = PreferencesUtil.readPreference(this, "SERVER_IP")
				+ PreferencesUtil.readPreference(this, "SERVER_PORT")
				+ PreferencesUtil.readPreference(this, "USER_NAME")
				+ name;
		return key;
	}

	public static GpsInfoVO getGpsInfo() {
		return gpsInfo;
	}

	public static void setGpsInfo(GpsInfoVO gpsInfo) {
		CommitBaseActivity.gpsInfo = gpsInfo;
	}

}
