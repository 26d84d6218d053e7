/*
 * Runs a dialog-style attendance check-in that gets a location fix, turns it into an address, and
 * returns the caller's AttendVO filled with position, longitude, latitude and altitude. onResume
 * calls activate, which starts a repeating location client, and onPause calls deactivate, which
 * destroys it. While shouldGetAddress is true, each good fix is tested against the radius of the
 * optional "channel" position. A fix inside that radius submits the channel's address at once;
 * otherwise a reverse-geocode request is made, and onRegeocodeSearched submits the result. The
 * choose, refresh and submit buttons let the user pick a nearby point of interest, look up the
 * last fix again, or send the current values.
 */
package wa.android.nc631.schedule.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.List;

import wa.android.common.activity.BaseActivity;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.schedule.constants.SaveCacheInfoUtil;
import wa.android.nc631.schedule.data.AttendVO;
import wa.android.nc631.schedule.data.CacheGPSInfo;

public class DialogAttendMapActivity extends BaseActivity implements
		AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener,
		android.view.View.OnClickListener, AMap.OnMapLoadedListener {

	private AMapLocationClient mLocationClient = null;
	private AMapLocationClientOption mLocationOption = null;
	private LocationManager mLocationManager = null;

	/**
	 * Gate for starting an address lookup; it is cleared once a lookup or submit begins and set
	 * again after a geocode failure or when GPS is found enabled.
	 */
	private boolean shouldGetAddress;
	private GeocodeSearch geocodeSearch;
	private AttendVO send;
	private String address;
	/**
	 * Coordinates that submit writes out; they come from the raw fix, or from the point of
	 * interest picked in the choose dialog.
	 */
	private LatLonPoint result;
	private RegeocodeResult reGeoCodeResult;
	/**
	 * Fix that the pending or last lookup was made for; it supplies the altitude and the fallback
	 * coordinates. location, by contrast, is always the latest good fix.
	 */
	private AMapLocation relocation;
	private AMapLocation location;

	private final static String PREFERENCE_KEY_SHOWGPS = "show_gps_dialog";
	private SharedPreferences preferences;
	/**
	 * Read once in onCreate from this activity's private preferences, with a default of true; it
	 * decides whether GPS status is checked on each resume.
	 */
	private boolean showGps;
	private AlertDialog gpsDialog;

	/**
	 * Number of out-of-radius fixes tolerated before falling back to reverse geocoding.
	 */
	private final static int RETRY_TIMES = 2;
	private int retry;

	/**
	 * channelJ, channelW, compute and chooseAdd describe the channel position (longitude,
	 * latitude, radius in metres, address); they are valid only when shouldChooseAdd is false.
	 */
	private double channelJ;
	private double channelW;
	private double compute;
	private String chooseAdd;
	private boolean shouldChooseAdd;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = getPreferences(Activity.MODE_PRIVATE);
		showGps = preferences.getBoolean(PREFERENCE_KEY_SHOWGPS, true);
		setContentView(R.layout.dialog_activity_attendmap);
		geocodeSearch = new GeocodeSearch(this);
		geocodeSearch.setOnGeocodeSearchListener(this);

		initData();
	}

	private void initData() {
		shouldGetAddress = true;
		retry = RETRY_TIMES;
		// The "attendVO" extra must be present, because submit writes into it without a null
		// check.
		send = (AttendVO) getIntent().getSerializableExtra("attendVO");
		AttendVO channel = (AttendVO) getIntent()
				.getSerializableExtra("channel");
		shouldChoose(channel);
	}

	/**
	 * 判断用户选择的位置是否有效
	 */
	private void shouldChoose(AttendVO channel) {
		// An empty max size is parsed as radius 0. A null max size, or a non-numeric coordinate,
		// throws inside the try, so the selection is marked invalid (shouldChooseAdd true) and
		// every fix goes to reverse geocoding.
		if (channel != null) {
			try {
				shouldChooseAdd = false;
				chooseAdd = channel.getAttendposition();
				channelJ = Double.parseDouble(channel.getJlongitude());
				channelW = Double.parseDouble(channel.getWlatitude());
				compute = Double.parseDouble(channel.getComputemaxsize().equals(
						"") ? "0" : channel.getComputemaxsize());
			} catch (Exception e) {
				e.printStackTrace();
				shouldChooseAdd = true;
			}
		} else {
			shouldChooseAdd = true;
		}
	}

	protected void onResume() {
		super.onResume();
		activate();
	}

	protected void onPause() {
		super.onPause();
		deactivate();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void activate() {
		System.out.println("activate()");
		// deactivate nulls the client on every pause, so each resume builds a fresh client with
		// fresh options.
		if (mLocationClient == null) {
			mLocationClient = new AMapLocationClient(getBaseContext());
			mLocationClient.setLocationListener(this);
			initLocationOption();
			mLocationClient.setLocationOption(mLocationOption);

		}
		ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo nowNet = manager.getActiveNetworkInfo();
		// With no active network, a toast is shown and the activity closes; the client created
		// above is torn down by the onPause that follows.
		if (nowNet == null) {
			toastMsg("当前网络不可用");
			finish();
		} else if ((nowNet != null) && (nowNet.getType() == 0)
				&& ((nowNet.getSubtype() == 4) || (nowNet.getSubtype() == 2)
						|| (nowNet.getSubtype() == 1))) {
			// Mobile connections with the subtypes this log labels as 2G also turn on GPS-first in
			// the option object before starting.
			Log.d("location", "telephone Type = 2G");
			mLocationOption.setGpsFirst(true);
			mLocationClient.startLocation();
		} else {
			mLocationClient.startLocation();
		}
		if (showGps) {
			mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
			boolean gpsEnable = mLocationManager
					.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
			// The check for a dialog that is already showing keeps a second dialog from stacking
			// on repeated resumes. While it is up, address lookups pause; "cancel" closes the
			// whole activity.
			if (!gpsEnable && (gpsDialog == null || !gpsDialog.isShowing())) {
				shouldGetAddress = false;
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("为了更精准有效的定位，请打开GPS位置服务");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 转到手机设置界面，用户设置GPS
								Intent intent = new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivity(intent);

							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								DialogAttendMapActivity.this.finish();
							}
						});
				builder.setCancelable(false);
				gpsDialog = builder.show();
			} else if (gpsEnable) {
				// GPS being on when the user comes back from settings re-enables lookups that the
				// dialog had stopped.
				shouldGetAddress = true;
			}
		}
	}

	public void deactivate() {
		System.out.println("deactivate()");
		if (mLocationClient != null) {
			// Stopping and destroying here, then nulling, is what lets activate recreate the
			// client.
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
			mLocationClient = null;
		}
	}

	/**
	 * 定位结果回调接口
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		System.out.println("onLocationChanged()" + amapLocation);
		// Fixes with a nonzero error code are ignored, and location keeps the previous good fix.
		if (amapLocation != null && amapLocation.getErrorCode() == 0) {
			location = amapLocation;
			Log.d("location", "纬度：" + amapLocation.getLatitude() + "   精度："
					+ amapLocation.getLongitude());

			if (shouldGetAddress) {
				if (!shouldChooseAdd) {
					// 如果选择的位置是有效的
					boolean in = computeDistance(compute, channelJ, channelW,
							amapLocation.getLongitude(),
							amapLocation.getLatitude());
					// computeDistance returns true whenever compute is 0, so this branch needs a
					// nonzero radius. The zero-radius case falls through to reverse geocoding
					// below.
					if (in && (compute != 0)) {
						// 如果重新定位的位置在选择位置内
						shouldGetAddress = false;
						address = chooseAdd;
						result = new LatLonPoint(amapLocation.getLatitude(),
								amapLocation.getLongitude());
						relocation = amapLocation;
						// 已经存在于选择位置中
						CacheGPSInfo cacheGPSInfo = new CacheGPSInfo(
								amapLocation);
						SaveCacheInfoUtil saveCacheinfoUtil = new SaveCacheInfoUtil(
								this);
						saveCacheinfoUtil.saveObject(cacheGPSInfo,
								"changeLatLng");
						submit();
					} else if (compute == 0) {
						shouldGetAddress = false;
						requestAddress(amapLocation);
					} else {
						// 如果重新定位的位置不在选择位置内
						if (retry <= 0) {
							shouldGetAddress = false;
							requestAddress(amapLocation);
						}
						// With retry starting at 2, the first two outside fixes only count down
						// (2→1, 1→0). The third sees 0, so it reverse-geocodes and stops further
						// lookups.
						retry--;
					}
				} else {
					// 如果选择的位置无效
					shouldGetAddress = false;
					requestAddress(amapLocation);
				}

			}
		}
	}

	/**
	 * 返回详细地址
	 */
	private void requestAddress(AMapLocation amapLocation) {
		System.out.println("requestAddress()" + amapLocation);
		relocation = amapLocation;
		// The radius test is repeated because the refresh button calls this method directly. A fix
		// inside the radius just sets the channel address and returns without submitting, leaving
		// submit to the button.
		if (!shouldChooseAdd) {
			// 如果选择的位置是有效的
			boolean in = computeDistance(compute, channelJ, channelW,
					amapLocation.getLongitude(), amapLocation.getLatitude());
			if (in && (compute != 0)) {
				// 如果重新定位的位置在选择位置内
				address = chooseAdd;
				result = new LatLonPoint(amapLocation.getLatitude(),
						amapLocation.getLongitude());
				relocation = amapLocation;
				// 已经存在于选择位置中
				CacheGPSInfo cacheGPSInfo = new CacheGPSInfo(amapLocation);
				SaveCacheInfoUtil saveCacheinfoUtil = new SaveCacheInfoUtil(
						this);
				saveCacheinfoUtil.saveObject(cacheGPSInfo,
						"changeLatLng");
				return;
			}
		}
		final LatLonPoint loc = new LatLonPoint(amapLocation.getLatitude(),
				amapLocation.getLongitude());
		// A 500 m search radius around the fix; the answer arrives in onRegeocodeSearched.
		RegeocodeQuery regeocodeQuery = new RegeocodeQuery(loc, 500,
				"autonavi");

		// The fix is cached under "changeLatLng" before the asynchronous request, so the cache is
		// written even if the lookup fails.
		CacheGPSInfo cacheGPSInfo = new CacheGPSInfo(amapLocation);
		SaveCacheInfoUtil saveCacheinfoUtil = new SaveCacheInfoUtil(this);
		saveCacheinfoUtil.saveObject(cacheGPSInfo,
				"changeLatLng");
		geocodeSearch.getFromLocationAsyn(regeocodeQuery);
	}

	/**
	 * 地理编码回调接口
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
		System.out.println("onGeocodeSearched()");
	}

	/**
	 * 逆地理编码回调接口
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
		System.out.println("onRegeocodeSearched()");
		// Only rCode 1000 counts as success. The submitted coordinates stay those of relocation,
		// not anything the geocoder returns.
		if (rCode == 1000) {
			reGeoCodeResult = regeocodeResult;
			result = new LatLonPoint(relocation.getLatitude(),
					relocation.getLongitude());
			RegeocodeAddress regeocodeAddress = regeocodeResult
					.getRegeocodeAddress();
			address = regeocodeAddress.getFormatAddress();
			submit();
			System.out.println(address);
		} else {
			String error = "";
			switch (rCode) {
			case 0: {
				error = "正常";
				break;
			}
			case 21: {
				error = "IO 操作异常";
				break;
			}
			case 22: {
				error = "连接异常";
				break;
			}
			case 23: {
				error = "连接超时";
				break;
			}
			case 24: {
				error = "无效的参数";
				break;
			}
			case 25: {
				error = "空指针异常";
				break;
			}
			case 26: {
				error = "url 异常";
				break;
			}
			case 27: {
				error = "未知主机";
				break;
			}
			case 28: {
				error = "服务器连接失败";
				break;
			}
			case 29: {
				error = "协议解析错误";
				break;
			}
			case 30: {
				error = "http 连接失败";
				break;
			}
			case 31: {
				error = "未知的错误";
				break;
			}
			case 32: {
				error = "key 鉴权失败";
				break;
			}
			default:
				break;
			}
			// The label, possibly empty for codes not listed, is appended to the numeric code.
			// Setting shouldGetAddress back to true lets the next location update try again.
			Log.d("regeocode error", rCode + error);
			toastMsg("地址获取失败：" + rCode + error);
			shouldGetAddress = true;
		}
	}

	@Override
	public void onClick(View v) {
		System.out.println("onClick()");
		switch (v.getId()) {
		case (wa.android.common.R.id.title_backBtn):
			finish();
			break;
		case (R.id.submit):
			submit();
			break;
		case (R.id.choose):
			// reGeoCodeResult is set only by a successful reverse geocode, so choose does nothing
			// before one.
			if (reGeoCodeResult != null) {
				showChooseDialog();
			}
			break;
		case (R.id.refresh):
			// Refresh skips the shouldGetAddress gate and looks up the most recent good fix again.
			if (location != null) {
				requestAddress(location);
			} else {
				toastMsg(wa.android.salesorder.R.string.noNetWork);
			}
			break;
		}
	}

	/**
	 * 打卡
	 */
	private void submit() {
		System.out.println("submit()");
		// The position is written before the check, so a failed submit can still leave a null
		// address in send.
		send.setAttendposition(address);
		// The result is returned with RESULT_OK only when both coordinates and address exist;
		// otherwise a toast is shown and the activity stays open.
		if ((result != null) && (address != null)) {
			send.setHelevation(Double.toString(relocation.getAltitude()));
			send.setJlongitude(Double.toString(result.getLongitude()));
			send.setWlatitude(Double.toString(result.getLatitude()));
			Intent intetn = new Intent();
			intetn.putExtra("attendVO", send);
			this.setResult(RESULT_OK, intetn);
			finish();
		} else {
			toastMsg(wa.android.salesorder.R.string.noGPSInfo);
		}
	}

	/**
	 * 选择位置对话框
	 */
	private void showChooseDialog() {
		System.out.println("showChooseDialog()");
		RegeocodeAddress regeocodeAddress = reGeoCodeResult
				.getRegeocodeAddress();
		final String province = regeocodeAddress.getProvince();
		final String city = regeocodeAddress.getCity();
		final String district = regeocodeAddress.getDistrict();
		final String township = regeocodeAddress.getTownship();
		List<PoiItem> pois = regeocodeAddress.getPois();
		int size = pois.size();
		// Parallel arrays hold one slot more than the list of points of interest. For example, 3
		// points fill indexes 0–2, and index 3 holds the full formatted address with an empty
		// prefix and the fix's own coordinates.
		final String[] arrPois = new String[size + 1];
		final String[] arrPoisAd = new String[size + 1];
		final LatLonPoint[] latlngs = new LatLonPoint[size + 1];
		for (int i = 0; i < size; i++) {
			PoiItem poiItem = pois.get(i);
			arrPois[i] = poiItem.getTitle();
			arrPoisAd[i] = province + city + district + township;
			latlngs[i] = poiItem.getLatLonPoint();
		}
		arrPois[size] = regeocodeAddress.getFormatAddress();
		arrPoisAd[size] = "";
		latlngs[size] = new LatLonPoint(relocation.getLatitude(),
				relocation.getLongitude());
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setAdapter(new addressAdapter(this, arrPois, arrPoisAd),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Picking an entry only updates address and result; the user still has to
						// press submit.
						address = arrPoisAd[which] + arrPois[which];
						result = latlngs[which];
					}
				});
		builder.setCancelable(true);
		builder.show();
	}

	/**
	 * 地址适配器
	 */
	private static class addressAdapter extends BaseAdapter {
		private Context context;
		String[] arrPois;
		String[] arrPoisAd;

		public addressAdapter(Context context, String[] arrPois,
				String[] arrPoisAd) {
			this.context = context;
			this.arrPois = arrPois;
			this.arrPoisAd = arrPoisAd;
		}

		@Override
		public int getCount() {
			// Counts entries from arrPois; arrPoisAd must have the same length.
			return arrPois.length;
		}

		@Override
		public Object getItem(int position) {
			return arrPoisAd[position] + arrPois[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is built only when no view is recycled. Padding is converted from dp, so
			// with density 2 it is 32 px on the left and 8 px on top and bottom.
			if (convertView == null) {
				LinearLayout ll = new LinearLayout(context);
				TextView txt1 = new TextView(context);
				TextView txt2 = new TextView(context);
				txt1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				txt2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				txt1.setTextColor(0xffb0b0b0);
				txt2.setTextColor(0xff1f1f1f);
				ll.setPadding(
						(int) (16 * context.getResources().getDisplayMetrics().density),
						(int) (4 * context.getResources().getDisplayMetrics().density),
						0,
						(int) (4 * context.getResources().getDisplayMetrics().density));
				ll.setOrientation(LinearLayout.VERTICAL);
				ll.setGravity(Gravity.LEFT);
				// The order of the children matters: getView below reads child 0 as the title
				// (15dip, dark) and child 1 as the region text (13dip, grey).
				ll.addView(txt2);
				ll.addView(txt1);
				convertView = ll;
			}
			LinearLayout ll = (LinearLayout) convertView;
			TextView txt2 = (TextView) ll.getChildAt(0);
			TextView txt1 = (TextView) ll.getChildAt(1);
			txt1.setText(arrPoisAd[position]);
			txt2.setText(arrPois[position]);
			return convertView;
		}
	}

	/**
	 * 判断两个地址的距离是否在 compute 米以内，compute 为 0 时视为在内
	 */
	private boolean computeDistance(double compute, double longitude1,
			double latitude1, double longitude2, double latitude2) {
		System.out.println("computeDistance()");
		// A radius of 0 counts every point as inside.
		if (compute == 0) {
			return true;
		} else {
			double radLatitude1 = Math.PI * latitude1 / 180.0;
			double radLatitude2 = Math.PI * latitude2 / 180.0;
			// 经纬度转换成弧度
			double a = radLatitude1 - radLatitude2;
			double b = (longitude1 - longitude2) * Math.PI / 180.0;
			// The haversine formula gives the central angle in radians. For two points 0.001° of
			// latitude apart on the same longitude, a ≈ 1.745e-5, so the angle is about a itself.
			double distance = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2),
					2) + Math.cos(radLatitude1) * Math.cos(radLatitude2)
					* Math.pow(Math.sin(b / 2), 2)));
			// Scaling by the radius in metres turns the angle into metres, so the example above
			// comes to about 111.3 m. That is outside a 100 m radius but inside a 200 m one.
			distance = distance * 6378137.0;
			// EARTH_RADIUS = 6378.137
			System.out.println(distance);
			return distance <= compute;
		}
	}

	@Override
	public void onMapLoaded() {
		System.out.println("onMapLoaded()");
	}

	/**
	 * 设置定位信息
	 */
	public void initLocationOption() {
		mLocationOption = new AMapLocationClientOption();
		mLocationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// A high-accuracy, continuous mode with mock locations off, giving a fix every 5000 ms.
		// The repeats are what drive the retry countdown in onLocationChanged.
		mLocationOption.setInterval(5000);
		mLocationOption.setNeedAddress(true);
		mLocationOption.setMockEnable(false);
		mLocationOption.setWifiActiveScan(true);
		mLocationOption.setOnceLocation(false);
	}

}
