/*
 * Lets the user capture a position for an attendance record and returns the AttendVO with
 * coordinates, altitude and address as the activity result. Location updates from the AMap client
 * start in onResume and stop in onPause; onLocationChanged takes one good fix and either uses the
 * channel's stored position text or starts a reverse geocode, whose answer arrives in
 * onRegeocodeSearched. When a "channel" AttendVO with parseable coordinates is passed in, a fix
 * inside its radius keeps the channel's address, while a fix outside it is retried before falling
 * back to the geocoded address and a green marker at the channel. Each accepted fix is cached
 * under "changeLatLng" and read in onCreate to centre the camera before any fix arrives.
 */
package wa.android.nc631.schedule.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.List;

import wa.android.common.R;
import wa.android.common.activity.BaseActivity;
import wa.android.nc631.schedule.constants.SaveCacheInfoUtil;
import wa.android.nc631.schedule.data.AttendVO;
import wa.android.nc631.schedule.data.CacheGPSInfo;

public class AttendMapActivity extends BaseActivity implements AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener,
		View.OnClickListener, AMap.OnMapLoadedListener {
	/**
	 * Read in onCreate with a default of true; when false, activate skips the prompt to switch on
	 * GPS.
	 */
	private static final String PREFERENCE_KEY_SHOWGPS = "show_gps_dialog";
	private MapView mapView;
	private TextView txtAddress;
	private Button submit, back, choose, refresh;
	private AMap aMap;
	private GeocodeSearch geocodeSearch;
	// 声明AMapLocationClient类对象
	private AMapLocationClient mLocationClient = null;
	// 声明mLocationOption对象
	private AMapLocationClientOption mLocationOption = null;
	private LocationManager mLocationManager = null;
	/**
	 * Last successful reverse-geocode result; the choose button does nothing until it is set.
	 */
	private RegeocodeResult reGeoCodeResult;
	/**
	 * Coordinates that submit sends back: the accepted fix, or the point of the entry picked in
	 * the choose dialog.
	 */
	private LatLonPoint result;
	private String address;
	private AttendVO send;
	/**
	 * Latest good fix, stored even after shouldGetAddress turns false, so refresh always works on
	 * the newest position.
	 */
	private AMapLocation location;
	private TextView title;
	/**
	 * shouldGetAddress lets onLocationChanged process only one fix at a time; shouldChooseAdd is
	 * true when no usable channel was passed, which also shows the choose button.
	 */
	private boolean shouldGetAddress, shouldChooseAdd;
	private String chooseAdd;
	/**
	 * Fix that the current address and reverse-geocode query belong to; its altitude is what
	 * submit sends back.
	 */
	private AMapLocation relocation;
	/**
	 * Channel longitude, channel latitude and allowed radius in metres; a radius of 0 turns the
	 * distance check off.
	 */
	private double channelJ, channelW, compute;

	private SharedPreferences preferences;
	private boolean showGps;
	/**
	 * With 2, a fix outside the channel radius has to come three times before it is accepted:
	 * retry goes 2 to 1, then 1 to 0, then at 0 requestAddress runs.
	 */
	private static final int RETRY_TIMES = 2;
	private int retry;
	/**
	 * Kept so that repeated onResume calls do not stack a second prompt on one that is still
	 * showing.
	 */
	private AlertDialog gpsDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Preferences private to this activity, where the show-GPS flag is stored.
		preferences = getPreferences(MODE_PRIVATE);
		showGps = preferences.getBoolean(PREFERENCE_KEY_SHOWGPS, true);
		progress.setMessage(getString(R.string.Loading));
		// The inherited progress dialog cannot be dismissed by the user; the location and geocode
		// callbacks close it.
		progress.setCancelable(false);
		setContentView(wa.android.module.nc631.yh.R.layout.activity_attendmap);
		mapView = (MapView) findViewById(wa.android.module.nc631.yh.R.id.map);
		title = (TextView) findViewById(wa.android.salesorder.R.id.title);
		txtAddress = (TextView) findViewById(wa.android.module.nc631.yh.R.id.address);
		choose = (Button) findViewById(wa.android.module.nc631.yh.R.id.choose);
		choose.setOnClickListener(this);
		submit = (Button) findViewById(wa.android.module.nc631.yh.R.id.submit);
		back = (Button) findViewById(R.id.title_backBtn);
		back.setOnClickListener(this);
		refresh = (Button) findViewById(wa.android.module.nc631.yh.R.id.refresh);
		submit.setOnClickListener(this);
		refresh.setOnClickListener(this);
		geocodeSearch = new GeocodeSearch(this);
		geocodeSearch.setOnGeocodeSearchListener(this);
		// The MapView must receive the activity's lifecycle calls, here and in onResume, onPause,
		// onDestroy and onSaveInstanceState, so that getMap returns a working map.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.setMyLocationEnabled(true);// 显示定位蓝点
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		aMap.setOnMapLoadedListener(this);
		// 缓存判断
		CacheGPSInfo cacheGPSInfo = (CacheGPSInfo) new SaveCacheInfoUtil(this).readObject("changeLatLng");
		// A cached fix is used only to place the camera at zoom 15; the blue location dot and
		// markers come later from live fixes.
		if (null != cacheGPSInfo && !cacheGPSInfo.isIsnull()) {
			aMap.moveCamera(cacheGPSInfo.getChangeLatLng(15f));
		}
		mLocationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
		// Runs after the views exist, because it sets the title text and the visibility of the
		// choose button.
		initData();
	}

	private void initData() {
		shouldGetAddress = true;
		retry = RETRY_TIMES;
		// The intent must carry an "attendVO" extra, since its type is read at once with no null
		// check.
		send = (AttendVO) getIntent().getSerializableExtra("attendVO");
		String attendtype = send.getAttendtype();
		// Type "1" gets the sign-in title, "10" the GPS-upload title, and any other value the
		// sign-out title.
		if ("1".equals(attendtype)) {
			title.setText(wa.android.salesorder.R.string.signIn);
		} else if ("10".equals(attendtype)) {
			title.setText(wa.android.module.nc631.yh.R.string.uploadGPS);
		} else {
			title.setText(wa.android.salesorder.R.string.signOut);
		}
		AttendVO channel = (AttendVO) getIntent().getSerializableExtra("channel");
		shouldChoose(channel);
		if (shouldChooseAdd) {
			choose.setVisibility(View.VISIBLE);
		} else {
			choose.setVisibility(View.INVISIBLE);
		}
		// Shown until the first fix is handled or a reverse-geocode answer comes back.
		progress.show();
	}

	/**
	 * Any failure while reading the channel, such as a null or non-numeric coordinate, falls back
	 * to free choice of address; for example, a blank computemaxsize with valid coordinates gives
	 * a radius of 0, so the distance check is off.
	 */
	private void shouldChoose(AttendVO channel) {
		if (channel != null) {
			try {
				shouldChooseAdd = false;
				chooseAdd = channel.getAttendposition();
				channelJ = Double.parseDouble(channel.getJlongitude());
				channelW = Double.parseDouble(channel.getWlatitude());
				compute = Double.parseDouble(channel.getComputemaxsize().equals("") ? "0" : channel.getComputemaxsize());
			} catch (Exception e) {
				e.printStackTrace();
				shouldChooseAdd = true;
			}
		} else {
			shouldChooseAdd = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		activate();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		deactivate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * deactivate nulls the client, so each resume builds a new client with fresh options and
	 * starts it again.
	 */
	public void activate() {
		if (mLocationClient == null) {
			mLocationClient = new AMapLocationClient(this);
			mLocationClient.setLocationListener(this);
			// 初始化AMapLocationClientOption对象
			initLocationOption();
			// 设置定位参数
			mLocationClient.setLocationOption(mLocationOption);
		}

		ConnectivityManager cM = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nowNet = cM.getActiveNetworkInfo();
		// On 2G mobile subtypes (CDMA, EDGE, GPRS) the option object is changed to GPS-first with
		// a 5 s interval before starting; on other networks the 2000 ms options from
		// initLocationOption stay as they are.
		if (nowNet != null && nowNet.getType() == ConnectivityManager.TYPE_MOBILE) {
			switch (nowNet.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_GPRS:
				Log.d("location", "telephone Type = 2G");
				mLocationOption.setGpsFirst(true);
				mLocationOption.setNeedAddress(true);
				mLocationOption.setInterval(5 * 1000);
				mLocationOption.setOnceLocation(false);
				mLocationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
				// 设置定位监听
				mLocationClient.setLocationListener(this);
				mLocationClient.startLocation();
				break;
			default:
				mLocationClient.startLocation();
				break;
			}
		} else {
			mLocationClient.startLocation();
		}
		if (showGps) {
			boolean isGpsProviderOn = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			// The prompt cannot be cancelled: OK opens the location settings, and coming back
			// resumes the activity, which checks again; Cancel closes the activity.
			if (!isGpsProviderOn && (gpsDialog == null || !gpsDialog.isShowing())) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("为了更精准有效的定位，请打开GPS位置服务");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 编写一个Intent通知用户打开GPS设置界面
						Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(i);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				builder.setCancelable(false);
				gpsDialog = builder.show();
			}
		}
	}

	/**
	 * 停止定位
	 */
	public void deactivate() {
		// Stopping and destroying the client in onPause means no fixes arrive while the activity
		// is in the background.
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
			mLocationClient = null;
		}
	}

	/**
	 * Called by the location client for each fix while it is running, every 2000 ms with the
	 * default options.
	 */
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// shouldGetAddress stays true here, so the next good fix is still handled.
		if (aMapLocation == null || aMapLocation.getErrorCode() != 0) {
			progress.dismiss();
			return;
		} else {
			// Stored before the shouldGetAddress check, so refresh can use fixes that arrive after
			// an address was already taken.
			location = aMapLocation;
			Log.d("location", "纬度：" + aMapLocation.getLatitude() + "   精度：" + aMapLocation.getLongitude());
			if (!shouldGetAddress) {
				return;
			} else {
				if (!shouldChooseAdd) {
					boolean in = computeDistance(compute, channelJ, channelW, aMapLocation.getLongitude(),
							aMapLocation.getLatitude());
					// A radius of 0 takes the fix at once; a fix outside a set radius is skipped
					// until retry reaches 0, and shouldGetAddress stays true so later fixes are
					// checked again.
					if (!in || compute == 0) {
						if (compute == 0) {
							shouldGetAddress = false;
							requestAddress(aMapLocation);
						} else {
							if (retry <= 0) {
								shouldGetAddress = false;
								requestAddress(aMapLocation);
							}
							retry--;
						}
						return;
					} else {
						// Inside the radius the channel's own position text becomes the address. A
						// reverse geocode is still started so that POIs exist for the choose
						// dialog; onRegeocodeSearched leaves the address alone for a fix inside
						// the radius.
						shouldGetAddress = false;
						address = chooseAdd;
						txtAddress.setText(address);
						txtAddress.setVisibility(View.VISIBLE);
						result = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
						CameraUpdate changeLatLng = CameraUpdateFactory.newLatLngZoom(
								new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 15f);
						aMap.moveCamera(changeLatLng);
						relocation = aMapLocation;
						progress.dismiss();
						CacheGPSInfo cacheGPSInfo = new CacheGPSInfo(aMapLocation);
						SaveCacheInfoUtil saveCacheinfoUtil = new SaveCacheInfoUtil(this);
						saveCacheinfoUtil.saveObject(cacheGPSInfo, "changeLatLng");
						LatLonPoint loc = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
						addMark(loc);
						RegeocodeQuery regeocodeQuery = new RegeocodeQuery(loc, 500, GeocodeSearch.AMAP);
						// 开始逆地理编码
						geocodeSearch.getFromLocationAsyn(regeocodeQuery);
					}
				} else {
					shouldGetAddress = false;
					requestAddress(aMapLocation);
				}
			}
		}
	}

	/**
	 * AMapLocation extends Location, so fixes come here; clear removes every marker, so only the
	 * newest red marker is left.
	 */
	public void addMark(Location location) {
		aMap.clear();
		MarkerOptions marker = new MarkerOptions();
		marker.position(new LatLng(location.getLatitude(), location.getLongitude()));
		marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
		aMap.addMarker(marker);
	}

	/**
	 * Same marker as the Location overload, for points from a geocode query or from the choose
	 * dialog.
	 */
	public void addMark(LatLonPoint location) {
		aMap.clear();
		MarkerOptions marker = new MarkerOptions();
		marker.position(new LatLng(location.getLatitude(), location.getLongitude()));
		marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
		aMap.addMarker(marker);
	}

	/**
	 * Also run by the refresh button, which does not check shouldGetAddress; relocation is set
	 * first so that onRegeocodeSearched reads the right fix.
	 */
	private void requestAddress(AMapLocation aMapLocation) {
		relocation = aMapLocation;
		addMark(aMapLocation);
		if (!shouldChooseAdd) {
			boolean in = computeDistance(compute, channelJ, channelW, aMapLocation.getLongitude(), aMapLocation.getLatitude());
			// The green channel marker is added after addMark, because addMark clears the map and
			// would remove it.
			if (!in || compute == 0) {
				MarkerOptions marker = new MarkerOptions();
				marker.position(new LatLng(channelW, channelJ));
				marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
				aMap.addMarker(marker);
			} else {
				// Inside the radius the channel text is used and no geocode is started, so
				// progress is closed here.
				address = chooseAdd;
				txtAddress.setText(address);
				result = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
				CameraUpdate changeLatLng = CameraUpdateFactory.newLatLngZoom(
						new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 15f);
				aMap.moveCamera(changeLatLng);
				relocation = aMapLocation;
				CacheGPSInfo cacheGPSInfo = new CacheGPSInfo(aMapLocation);
				SaveCacheInfoUtil saveCacheinfoUtil = new SaveCacheInfoUtil(this);
				saveCacheinfoUtil.saveObject(cacheGPSInfo, "changeLatLng");
				LatLonPoint loc = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
				addMark(loc);
				progress.dismiss();
				return;
			}
		}
		// Reached when there is no channel, the fix is outside the radius, or the radius is 0; the
		// query looks for POIs within 500 m of the fix.
		LatLonPoint loc = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
		RegeocodeQuery regeocodeQuery = new RegeocodeQuery(loc, 500, GeocodeSearch.AMAP);
		CameraUpdate changeLatLng = CameraUpdateFactory.newLatLngZoom(
				new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 15f);
		aMap.moveCamera(changeLatLng);
		CacheGPSInfo cacheGPSInfo = new CacheGPSInfo(aMapLocation);
		SaveCacheInfoUtil saveCacheinfoUtil = new SaveCacheInfoUtil(this);
		saveCacheinfoUtil.saveObject(cacheGPSInfo, "changeLatLng");
		// 开始逆地理编码
		geocodeSearch.getFromLocationAsyn(regeocodeQuery);
	}

	/**
	 * Haversine great-circle distance in metres, with longitude given before latitude for each
	 * point. For example, two points 0.001 degrees of latitude apart give about 1.745e-5 rad,
	 * which is about 111 m, so a radius of 100 gives false and 200 gives true. A radius of 0 gives
	 * true without any calculation.
	 */
	private boolean computeDistance(double compute, double longitude1, double latitude1, double longitude2, double latitude2) {
		boolean in = false;
		if (compute == 0) {
			in = true;
		} else {
			double radLat1 = latitude1 * Math.PI / 180.0;
			double radLat2 = latitude2 * Math.PI / 180.0;
			double a = radLat1 - radLat2;
			double b = (longitude1 - longitude2) * Math.PI / 180.0;
			double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
					+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
			s = s * 6378137.0;// 取WGS84标准参考椭球中的地球长半径(单位:m)
			System.out.println(s);
			in = s <= compute;
		}
		return in;
	}

	/**
	 * Only reverse geocoding is requested here, so this callback, which the interface requires,
	 * has nothing to do.
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
		// NoUse
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		Log.e("AttendMapActivity", "Enter the OnRegeocodeSeached method>>>>>>");
		progress.dismiss();
		// 1000 is the success code of the AMap search service. Every other code is logged and
		// shown, the address is left as it was, and the next fix is handled again.
		if (rCode == 1000) {
			reGeoCodeResult = result;
			// relocation is always set before a query starts, so the submitted coordinates match
			// the fix that was geocoded.
			this.result = new LatLonPoint(relocation.getLatitude(), relocation.getLongitude());
			RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
			// Inside the channel radius the channel's stored position stays as the address.
			if (shouldChooseAdd || compute == 0 || !computeDistance(compute, channelJ, channelW,
					relocation.getLongitude(), relocation.getLatitude())) {
				address = regeocodeAddress.getFormatAddress();
				Log.e("AttendMapActivity", "the onRegeocodeSearched address is >>>>>" + address);
				txtAddress.setText(address);
				System.out.println(address);
			}
		} else {
			// Codes not in this table leave the text empty, so only the number is shown.
			String error = "";
			switch (rCode) {
			case 0:
				error = "正常";
				break;
			case 22:
				error = "连接异常";
				break;
			case 28:
				error = "服务器连接失败";
				break;
			case 31:
				error = "未知的错误";
				break;
			case 1001:
				error = "key 鉴权失败";
				break;
			case 1002:
				error = "key 值过期或不正确";
				break;
			case 1102:
				error = "连接超时";
				break;
			case 1801:
				error = "协议解析错误";
				break;
			case 1803:
				error = "url 异常";
				break;
			case 1804:
				error = "未知主机";
				break;
			case 1806:
				error = "http 连接失败";
				break;
			case 1901:
				error = "无效的参数";
				break;
			case 1902:
				error = "IO 操作异常";
				break;
			case 1903:
				error = "空指针异常";
				break;
			}
			Log.d("regeocode error", rCode + error);
			toastMsg("地址获取失败：" + rCode + error);
			shouldGetAddress = true;
		}
	}

	/**
	 * Two arrays of the same length: arrPois holds the entry titles and arrPoisAd the region
	 * prefixes shown under them; getCount uses the length of arrPois.
	 */
	private static class addressAdapter extends BaseAdapter {
		private Context context;
		String[] arrPois, arrPoisAd;

		public addressAdapter(Context context, String[] arrPois, String[] arrPoisAd) {
			this.context = context;
			this.arrPois = arrPois;
			this.arrPoisAd = arrPoisAd;
		}

		@Override
		public int getCount() {
			return this.arrPois.length;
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
			LinearLayout ll = null;
			TextView txt1 = null;
			TextView txt2 = null;
			// A row is built only the first time and then reused; child 0 is the dark 15 dip title
			// and child 1 the grey 13 dip prefix. At a density of 2.0 the padding comes to 32 px
			// on the left and 8 px at top and bottom.
			if (convertView == null) {
				ll = new LinearLayout(context);
				txt1 = new TextView(context);
				txt2 = new TextView(context);
				txt1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.f);
				txt2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
				txt1.setTextColor(0xffb0b0b0);
				txt2.setTextColor(0xff1f1f1f);
				ll.setPadding((int) (16 * context.getResources().getDisplayMetrics().density),
						(int) (4 * context.getResources().getDisplayMetrics().density), 0,
						(int) (4 * context.getResources().getDisplayMetrics().density));
				ll.setOrientation(LinearLayout.VERTICAL);
				ll.setGravity(Gravity.LEFT);
				ll.addView(txt2);
				ll.addView(txt1);
				convertView = ll;
			}
			ll = (LinearLayout) convertView;
			txt2 = (TextView) ll.getChildAt(0);
			txt1 = (TextView) ll.getChildAt(1);
			txt1.setText(arrPoisAd[position]);
			txt2.setText(arrPois[position]);
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_backBtn:
			finish();
			break;
		case wa.android.module.nc631.yh.R.id.submit:
			send.setAttendposition(address);
			// Both coordinates and an address are needed. The altitude always comes from the fix,
			// while the coordinates may come from the POI picked in the choose dialog; the caller
			// gets the AttendVO back under "attendVO" with RESULT_OK.
			if (result != null && address != null) {
				send.setHelevation(Double.toString(relocation.getAltitude()));
				send.setJlongitude(Double.toString(result.getLongitude()));
				send.setWlatitude(Double.toString(result.getLatitude()));
				Intent intent = new Intent();
				intent.putExtra("attendVO", send);
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				toastMsg(wa.android.salesorder.R.string.noGPSInfo);
			}
			break;
		case wa.android.module.nc631.yh.R.id.choose:
			if (reGeoCodeResult != null) {
				showChooseDialog();
			}
			break;
		case wa.android.module.nc631.yh.R.id.refresh:
			// Runs requestAddress again on the newest fix even after an address was taken; if no
			// good fix has arrived yet, the no-network message is shown.
			progress.show();
			if (location != null) {
				requestAddress(location);
			} else {
				progress.dismiss();
				toastMsg(wa.android.salesorder.R.string.noNetWork);
			}
			break;
		}
	}

	/**
	 * Builds size + 1 rows: one per POI, each with the province, city, district and township as
	 * its prefix, and a last row with the full formatted address at the fix's position. For
	 * example, 3 POIs give 4 rows, with index 3 as the formatted address.
	 */
	private void showChooseDialog() {
		RegeocodeAddress regeocodeAddress = reGeoCodeResult.getRegeocodeAddress();
		final String province = regeocodeAddress.getProvince();
		final String city = regeocodeAddress.getCity();
		final String district = regeocodeAddress.getDistrict();
		final String township = regeocodeAddress.getTownship();
		List<PoiItem> pois = regeocodeAddress.getPois();
		int size = pois.size();
		final String[] arrPois = new String[size + 1], arrPoisAd = new String[size + 1];
		final LatLonPoint[] latlngs = new LatLonPoint[size + 1];
		for (int i = 0; i < size; i++) {
			PoiItem poiItem = pois.get(i);
			arrPois[i] = poiItem.getTitle();
			arrPoisAd[i] = province + city + district + township;
			latlngs[i] = poiItem.getLatLonPoint();
		}
		// 最后一项为当前定位的完整地址
		arrPois[size] = regeocodeAddress.getFormatAddress();
		arrPoisAd[size] = "";
		latlngs[size] = new LatLonPoint(relocation.getLatitude(), relocation.getLongitude());
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setAdapter(new addressAdapter(this, arrPois, arrPoisAd), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The chosen text and point replace the address and the submitted coordinates;
				// relocation is not changed, so the altitude still comes from the fix.
				txtAddress.setText(arrPoisAd[which] + arrPois[which]);
				address = arrPoisAd[which] + arrPois[which];
				AttendMapActivity.this.result = latlngs[which];
				addMark(latlngs[which]);
			}
		});
		builder.setCancelable(true);
		builder.show();
	}

	/**
	 * Registered as the map-loaded listener in onCreate; loading the map triggers no action.
	 */
	@Override
	public void onMapLoaded() {
	}

	/**
	 * 初始化AMapLocationClientOption对象
	 */
	public void initLocationOption() {
		// 初始化AMapLocationClientOption对象
		mLocationOption = new AMapLocationClientOption();
		mLocationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
		// 设置定位间隔,单位毫秒
		mLocationOption.setInterval(2000);
		// 设置是否返回地址信息
		mLocationOption.setNeedAddress(true);
		// 设置是否允许模拟位置
		mLocationOption.setMockEnable(false);
		// With continuous mode on, the client keeps sending fixes every 2000 ms until deactivate
		// stops it.
		mLocationOption.setWifiActiveScan(true);
		mLocationOption.setOnceLocation(false);
	}

	/**
	 * Converts dp to pixels with the screen density and cuts off the fraction; for example, 16 dp
	 * at a density of 3.0 gives 48 px.
	 */
	private int dp2px(int dp) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dp * scale);
	}
}
