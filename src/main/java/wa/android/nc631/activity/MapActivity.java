/*
 * Shows a map with markers built from parallel coordinate and label arrays in the launching
 * intent, then, after one location fix, draws registration items as numbered markers, either from
 * the list cached in LoginVO or from a server search around that fix. onCreate builds the map,
 * registers this activity as the marker-click, info-window, map-loaded and location-source
 * callback, and only then reads the intent in initData. Enabling the location layer leads to
 * activate, which starts a one-shot location client whose result reaches onLocationChanged. The
 * server reply arrives through the Handler, which caches the list in LoginVO and calls UpdtateUI.
 * mRegistem and mRegisMarkers are shared state: a registration marker's z-index is its item's
 * index in mRegistem.
 */
package wa.android.nc631.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.SavedLoginConfig1;
import wa.android.common.activity.BaseActivity;
import wa.android.constants.CommonServers;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.LoginVO;
import wa.android.nc631.activity.data.ActivityRegisVO;
import wa.android.nc631.activity.dataprovider.CopyOfGetNearActivityCustomProvider2;
import wa.android.nc631.message.constants.Constants;

public class MapActivity extends BaseActivity implements
		AMap.OnMarkerClickListener, AMap.InfoWindowAdapter,
		AMap.OnMapLoadedListener, AMapLocationListener, LocationSource {
	private MapView mapView;
	private AMap aMap;
	/**
	 * First marker from the intent arrays; onMapLoaded centres on it and opens its window, so the
	 * intent needs at least one coordinate.
	 */
	private Marker addMarker;
	/**
	 * Replaced by the LoginVO cache in initData and by the server reply in the Handler; UpdtateUI
	 * and onMarkerClick index into it.
	 */
	private List<ActivityRegisVO> mRegistem = new ArrayList<ActivityRegisVO>();
	/**
	 * Rebuilt on each UpdtateUI; onMarkerClick uses membership here to tell registration markers
	 * from intent markers.
	 */
	private List<Marker> mRegisMarkers = new ArrayList<Marker>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mapView = new MapView(this);
		setContentView(mapView);

		// The MapView must get onCreate before getMap, and the lifecycle methods below forward
		// onResume, onPause, onDestroy and onSaveInstanceState to keep it in step with the
		// activity.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		if (aMap != null) {
			setUpMap();
		}

		aMap.setOnMarkerClickListener(this);
		aMap.setOnMapLoadedListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.getUiSettings().setScaleControlsEnabled(true);
		aMap.setLocationSource(this);// 设置定位监听
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

		// Runs after the listeners are set, so the markers it adds already use this activity's
		// info-window adapter.
		initData();
	}

	// 地图信息初始化
	private void initData() {

		Intent intent = getIntent();
		// latitudes, longitudes, lables and dess are parallel arrays; lables sets the loop count,
		// so each other array needs at least as many entries.
		double[] latitudes = intent.getDoubleArrayExtra("latitudes");
		double[] longitudes = intent.getDoubleArrayExtra("longitudes");

		String[] lables = intent.getStringArrayExtra("lables");
		String[] dess = intent.getStringArrayExtra("dess");
		mPersonType = intent.getStringExtra("persontype");
		mRadius = intent.getStringExtra("radius");
		mStatus = intent.getStringExtra("isregis");
		statushb = intent.getStringExtra("statushb");

		// With no isregis extra, the status saved in LoginVO by an earlier launch is reused;
		// otherwise the new value is stored there for later ones.
		if (mStatus == null) {
			mStatus = LoginVO.getInstance().getStatus();
		} else {
			LoginVO.getInstance().setStatus(mStatus);
		}

		// A null list here means a successful fix in onLocationChanged requests the items from the
		// server instead of drawing them.
		mRegistem = LoginVO.getInstance().getRegisitem();

		for (int i = 0; i < lables.length; i++) {
			MarkerOptions marker = new MarkerOptions();
			marker.position(new LatLng(latitudes[i], longitudes[i]));

			// Only labelled markers get a title and snippet, which getInfoContents shows as its
			// two lines.
			if (lables[i] != null && !"".equals(lables[i])) {
				marker.title(lables[i]);
				if (dess != null) {
					marker.snippet(dess[i]);
				}
			}

			// Only the first marker is kept, for onMapLoaded.
			if (i == 0) {
				addMarker = aMap.addMarker(marker);
			} else {
				aMap.addMarker(marker);
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();

	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * Titles a registration marker with the pos_name of the item at its z-index (its index in
	 * mRegistem); a marker from the intent keeps its own title. A tap on a marker whose window is
	 * open only closes it. Returning false lets the map run its default click handling as well.
	 */
	@Override
	public boolean onMarkerClick(final Marker marker) {
		if (marker.isInfoWindowShown()) {
			marker.hideInfoWindow();
			return true;
		} else {
			if (!mRegisMarkers.contains(marker)) {
				return false;
			}
			Button button = new Button(getApplicationContext());
			button.setBackgroundResource(R.drawable.popup);
			button.setTextColor(Color.BLACK);

			// The float z-index set in UpdtateUI is cast back to a list index, e.g. a marker with
			// zIndex 2.0 reads mRegistem.get(2).
			String num = mRegistem.get((int) marker.getZIndex()).getPos_name()
					.toString();
			button.setText(num);

			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					marker.hideInfoWindow();
				}
			});

			LatLng ll = marker.getPosition();
			marker.setPosition(ll);
			marker.setTitle(num);
			marker.showInfoWindow();
		}

		Button button = new Button(getApplicationContext());
		button.setBackgroundResource(R.drawable.popup);
		button.setTextColor(Color.BLACK);

		String num = mRegistem.get((int) marker.getZIndex()).getPos_name().toString();
		button.setText(num);

		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				marker.hideInfoWindow();
			}
		});

		LatLng ll = marker.getPosition();
		marker.setPosition(ll);
		marker.setTitle(num);
		marker.showInfoWindow();
		return false;
	}

	/**
	 * 监听自定义infowindow窗口的infocontents事件回调
	 */
	@Override
	public View getInfoContents(Marker marker) {
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView tv1 = new TextView(this);
		tv1.setText(marker.getTitle());
		// Widths are dp scaled by screen density: at density 2.0 the title caps at 500 px and the
		// snippet at 560 px.
		tv1.setMaxWidth((int) (250 * getResources().getDisplayMetrics().density));
		tv1.setSingleLine(true);
		tv1.setEllipsize(TextUtils.TruncateAt.END);

		TextView tv2 = new TextView(this);
		tv2.setText(marker.getSnippet());
		tv2.setMaxWidth((int) (280 * getResources().getDisplayMetrics().density));
		tv2.setMaxLines(4);
		// The title stays on one line cut at its end, while the snippet may use up to four lines
		// and is ellipsized at its start.
		tv2.setEllipsize(TextUtils.TruncateAt.START);

		ll.addView(tv1);
		ll.addView(tv2);
		return ll;
	}

	/**
	 * 监听自定义infowindow窗口的infowindow事件回调
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		// Returning null makes the map keep its default window frame and ask getInfoContents for
		// the inner view.
		return null;
	}

	/**
	 * 监听amap地图加载成功事件回调
	 */
	@Override
	public void onMapLoaded() {
		// Zoom level 15 centred on the first intent marker.
		CameraUpdate changeLatLng = CameraUpdateFactory.newLatLngZoom(
				addMarker.getPosition(), 15); // 改变地图的中心点和地图缩放级别
		aMap.animateCamera(changeLatLng);
		addMarker.showInfoWindow();
	}

	/**
	 * The map's callback, set in activate and cleared in deactivate; a fix is forwarded only while
	 * it is set.
	 */
	private OnLocationChangedListener mLocateChangeListener;

	private AMapLocationClient mLocationClient = null;

	private AMapLocationClientOption mLocationOption = null;

	@Override
	public void onLocationChanged(AMapLocation aLocation) {

		// Error code 0 marks a successful fix; only then does the blue location dot move.
		if (mLocateChangeListener != null && aLocation != null && aLocation.getErrorCode() == 0) {
			mLocateChangeListener.onLocationChanged(aLocation);// 显示系统小蓝点
		}

		// A non-null list, cached or from the Handler, is redrawn; otherwise a successful fix
		// starts the server search around it, passing longitude before latitude.
		if (mRegistem != null) {
			UpdtateUI();
		} else if (aLocation.getErrorCode() == 0) {
			initRegistemData(
					String.valueOf(aLocation.getLongitude()),
					String.valueOf(aLocation.getLatitude()));
		}
	}

	@Override
	public void activate(OnLocationChangedListener locationchangeListener) {

		mLocateChangeListener = locationchangeListener;
		// The client is built once per activate cycle; a repeat activate while it exists just
		// restarts it with the same options.
		if (mLocationClient == null) {
			mLocationClient = new AMapLocationClient(getBaseContext());
			mLocationClient.setLocationListener(this);

			mLocationOption = new AMapLocationClientOption();
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			mLocationOption.setInterval(5000);
			mLocationOption.setNeedAddress(true);
			mLocationOption.setMockEnable(false);
			mLocationOption.setWifiActiveScan(true);
			// One-shot mode gives a single fix per startLocation, so onLocationChanged runs once
			// per start.
			mLocationOption.setOnceLocation(true);

			mLocationClient.setLocationOption(mLocationOption);
			mLocationClient.startLocation();
		} else {
			mLocationClient.startLocation();
		}
	}

	@Override
	public void deactivate() {

		// Destroying and nulling the client makes the next activate build a fresh one.
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
			mLocationClient = null;
		}
		mLocateChangeListener = null;

	}

	private void UpdtateUI() {
		// Clearing the map also removes the intent markers from initData, so only registration
		// markers remain afterwards.
		aMap.clear();
		mRegisMarkers.clear();
		for (int i = 0; i < mRegistem.size(); i++) {
			// Coordinates are parsed from text; a non-numeric value throws NumberFormatException.
			double lon = Double
					.parseDouble(mRegistem.get(i).getLon().toString());
			double lat = Double
					.parseDouble(mRegistem.get(i).getLat().toString());
			LatLng llA = new LatLng(lat, lon);

			// Each item's num is drawn over the gcoding background, then rendered to a bitmap for
			// the marker icon.
			TextView textView = new TextView(this);
			textView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			textView.setPadding(0, 5, 0, 0);
			textView.setBackgroundResource(R.drawable.icon_gcoding);
			textView.setTextColor(getResources().getColor(android.R.color.white));
			textView.setText(mRegistem.get(i).getNum());

			BitmapDescriptor bd = BitmapDescriptorFactory
					.fromBitmap(getBitmapFromView(textView));

			// zIndex(i) ties the marker to item i for onMarkerClick.
			MarkerOptions markerOption = new MarkerOptions().position(llA)
					.icon(bd).title(mRegistem.get(i).getNum().toString()).zIndex(i);

			mRegisMarkers.add(aMap.addMarker(markerOption));
		}

	}

	/**
	 * Measures the view at its natural size with UNSPECIFIED specs, lays it out at the origin and
	 * returns its drawing cache; the old cache is destroyed first so the bitmap reflects the
	 * current content.
	 */
	public static Bitmap getBitmapFromView(View view) {
		view.destroyDrawingCache();
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.setDrawingCacheEnabled(true);
		return view.getDrawingCache(true);
	}

	private CopyOfGetNearActivityCustomProvider2 cppp;
	private String mPersonType;
	private String mRadius;
	private String mStatus;
	private String statushb;

	/**
	 * Created on the main thread, so it runs there; message 0 carries the server's item list,
	 * cached in LoginVO so a later launch redraws it without a new request.
	 */
	Handler Handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mRegistem = (List<ActivityRegisVO>) msg.obj;
				LoginVO vo=LoginVO.getInstance();
				vo.setRegisitem(mRegistem);
				UpdtateUI();
				break;
			}

		};
	};

	private void initRegistemData(String lon, String lat) {

		SavedLoginConfig1 config1 = SavedLoginConfig1.getInstance(this);
		String usrid = config1.getUserId();
		String url = Constants.getServerAddress(this)
				+ CommonServers.SERVER_SERVLET_WA;

		// The provider posts its reply to Handler, which handles message 0.
		cppp = new CopyOfGetNearActivityCustomProvider2(this, Handler, 1);

		// 判断活动状态
		if ("2".equals(statushb)) {
			// statushb "2" selects the overload that takes an extra empty argument.
			cppp.searchActivityApply(url, usrid, lon, lat, mPersonType, "");
		} else {
			cppp.searchActivityApply(url, usrid, lon, lat, mPersonType);
		}
	}

	/**
	 * Custom blue-dot style: location icon, 1 px black outline and a translucent blue accuracy
	 * circle (alpha 100 of 255).
	 */
	private void setUpMap() {

		MyLocationStyle myLocationStyle;
		myLocationStyle = new MyLocationStyle();// 初始化定位蓝点样式类
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location));
		myLocationStyle.strokeColor(Color.BLACK);

		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));

		myLocationStyle.strokeWidth(1.0f);

		aMap.setMyLocationStyle(myLocationStyle);

	}
}
