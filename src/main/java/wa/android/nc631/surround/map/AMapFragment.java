/*
 * Shows marks on an AMap map: it paints text into marker icons, links consecutive line marks with
 * polylines, passes location fixes to the map's location layer and builds info windows. onAttach
 * creates the MapView, and the fragment forwards its own lifecycle callbacks to it. onCreateView
 * prepares the shared canvas, paint and offsets, so it must run before any text mark is drawn. The
 * map starts location through activate and stops it through deactivate, which onPause also calls.
 * Each successful fix updates the registered GpsInfoVO, and any location callback runs the
 * one-shot runnable once.
 */
package wa.android.nc631.surround.map;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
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
import com.amap.api.maps.model.PolylineOptions;

import java.util.List;

import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.module.nc631.yh.R;

public class AMapFragment extends AbsMapFragment implements LocationSource,
	AMapLocationListener, AMap.InfoWindowAdapter, AMap.OnMarkerClickListener,
	AMap.OnMapClickListener {
    private AMap aMap;
    private MapView mapView;
    /**
     * Listener the map hands over in activate; deactivate clears it so no further fixes reach the
     * location layer.
     */
    private OnLocationChangedListener mListener;
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Drawing state set once in onCreateView and reused by getTextedMarkIcon for every text mark.
     */
    private Canvas canvas;
    private TextPaint tpaint;
    private float transY;
    private int textWidth;
    /**
     * One-shot callback from postOnFirstLocationed, run and cleared by the next location callback.
     */
    private Runnable locationrun;
    private GpsInfoVO gpsInfo;
    private MapClickListener listener;
    /**
     * Marker whose info window was last opened by a click, so a tap on the map can hide it.
     */
    private Marker marker;
    /**
     * When true, the location button and layer are switched on again in onResume and each time the
     * marks are replaced.
     */
    private boolean needLocation = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	// setUpMap then registers this fragment as location source, info window adapter and marker and
	// map click listener.
	mapView.onCreate(savedInstanceState);
	setUpMap();
    }

    private void setUpMap() {
	aMap.getUiSettings().setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_RIGHT);
	aMap.setLocationSource(this);
	aMap.getUiSettings().setZoomControlsEnabled(false);
	aMap.setInfoWindowAdapter(this);
	aMap.setOnMarkerClickListener(this);
	aMap.setOnMapClickListener(this);
	aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
    }
	/**
	 * 设置我的位置样式
	 */
    private void setMyLocation(){
	MyLocationStyle l =new MyLocationStyle();
	l.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.maplocation));
	l.anchor(0.5f, 0.5f);
	aMap.setMyLocationStyle(l);
    }
    public AMap getaMap() {
	return this.aMap;
    }

    public void setaMap(AMap aMap) {
	this.aMap = aMap;
    }

    @Override
    public void onAttach(Activity activity) {
	super.onAttach(activity);
	// The MapView is built in code from the activity, so aMap exists before onCreateView returns
	// this view.
	this.mapView = new MapView(activity);
	this.aMap = mapView.getMap();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	// Text sizes come from the default marker bitmap: text height is a quarter of its height, the
	// vertical offset an eighth, and the line width 17/20 of its width. Example: a 64x64 icon
	// gives text size 16, offset 8 and width 54.
	Bitmap mark = BitmapDescriptorFactory.defaultMarker().getBitmap().copy(
		Bitmap.Config.RGB_565, true);
	canvas = new Canvas();
	tpaint = new TextPaint();
	tpaint.setTextSize(mark.getHeight() / 4);
	tpaint.setColor(Color.WHITE);
	transY = mark.getHeight() / 8;
	textWidth = mark.getWidth() * 17 / 20;
	return mapView;
    }

    @Override
    public void onResume() {
	super.onResume();
	mapView.onResume();
	if(needLocation){
	    aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
	    aMap.setLocationSource(this);// 设置定位监听
	    aMap.setMyLocationEnabled(true);// 显示定位层并可触发定位
	    setMyLocation();
	}
    }

    @Override
    public void onPause() {
	super.onPause();
	mapView.onPause();
	// Stops and releases the location client on every pause; a later activate creates a new one.
	deactivate();
    }

    @Override
    public void onDestroy() {
	super.onDestroy();
	mapView.onDestroy();
    }

    /**
     * Builds the marker options for one mark. The color code picks a hue: 0, 120, 270, or 210 for
     * any other code. Text marks get their text painted into the icon, and a mark with a next mark
     * adds its polyline to the map right away.
     */
    private MarkerOptions getMark(BaseMark base) {
	MarkerOptions marker = new MarkerOptions();
	LatLng tLatLng = new LatLng(base.latitude, base.longitude);
	marker.position(tLatLng);
	if (base instanceof WindowMark) {
	    marker.title(((WindowMark) base).title);
	    marker.snippet(((WindowMark) base).des);
	}
	// 标记
	BitmapDescriptor markericon;
	switch (base.markColor) {
	case BaseMark.MARK_COLOR_1:
	    markericon = BitmapDescriptorFactory.defaultMarker(0);
	    break;
	case BaseMark.MARK_COLOR_2:// 蓝色
	    markericon = BitmapDescriptorFactory.defaultMarker(120);
	    break;
	case MarksWithMoreColorAndNums.MARK_COLOR_VIOLET: // 紫色
	    markericon = BitmapDescriptorFactory.defaultMarker(270);
	    break;
	case MarksWithMoreColorAndNums.MARK_COLOR_BLUE:// 青色
	    markericon = BitmapDescriptorFactory.defaultMarker(210);
	    break;
	default:// 青色
	    markericon = BitmapDescriptorFactory.defaultMarker(210);
	    break;
	}
	if (base instanceof BaseMark.showInMark) {
	    markericon = getTextedMarkIcon(
		    ((BaseMark.showInMark) base).getMarkText(),
		    markericon.getBitmap());
	    // Anchor at 27/64 of the icon width and 37/64 of its height, about 0.42 and 0.58.
	    marker.anchor((float) 27 / 64, (float) 37 / 64);//设置锚点
	}
	if (base instanceof BaseMark.lineToAnother) {
	    BaseMark next = ((BaseMark.lineToAnother) base).getNext();
	    if (next != null) {
		LatLng nLatLng = new LatLng(next.latitude, next.longitude);
		PolylineOptions polylineOptions = new PolylineOptions();
		polylineOptions.color(0xFF688FDF);
		// The line is one density unit wide, for example 3 px on a screen with density 3.
		polylineOptions.width(getActivity().getResources()
			.getDisplayMetrics().density);
		polylineOptions.add(tLatLng);
		polylineOptions.add(nLatLng);
		aMap.addPolyline(polylineOptions);
	    }
	}
	marker.icon(markericon);
	marker.perspective(true);  //设置Marker平贴地图效果
	return marker;
    }

    /**
     * Same color-to-hue mapping as getMark, without text or lines.
     */
    private BitmapDescriptor getMarkBitmapDescriptor(int markColor) {
	BitmapDescriptor markericon;
	switch (markColor) {
	case BaseMark.MARK_COLOR_1:
	    markericon = BitmapDescriptorFactory.defaultMarker(0);
	    break;
	case BaseMark.MARK_COLOR_2:// 蓝色
	    markericon = BitmapDescriptorFactory.defaultMarker(120);
	    break;
	case MarksWithMoreColorAndNums.MARK_COLOR_VIOLET: // 紫色
	    markericon = BitmapDescriptorFactory.defaultMarker(270);
	    break;
	case MarksWithMoreColorAndNums.MARK_COLOR_BLUE:// 青色
	    markericon = BitmapDescriptorFactory.defaultMarker(210);
	    break;
	default:// 青色
	    markericon = BitmapDescriptorFactory.defaultMarker(210);
	    break;
	}
	return markericon;
    }

    /**
     * Crops the colored default marker from its top-left corner to 27/32 of its width and 37/64 of
     * its height, then marks the result as 640 dpi. Example: a 64x64 icon yields a 54x37 bitmap.
     */
    public Bitmap getMarkBitmap(int markColor) {
	Bitmap map = null;
	BitmapDescriptor markericon= getMarkBitmapDescriptor(markColor);
	Bitmap oldBitmap = markericon.getBitmap();
	Bitmap newBitmap = Bitmap.createBitmap(oldBitmap, 0, 0,
		(int) ((float) 27 / 32 * oldBitmap.getWidth()),
		(int) ((float) 37 / 64 * oldBitmap.getHeight()));
	newBitmap.setDensity(640);
	map = newBitmap;
	return map;
    }

    BitmapDescriptor getTextedMarkIcon(String text, Bitmap icon) {
	// Draws on a mutable ARGB copy, so the bitmap of the original descriptor is left unchanged.
	Bitmap src = icon.copy(Bitmap.Config.ARGB_8888, true);
	canvas.setBitmap(src);
	// The text is centered within textWidth and ellipsized in the middle at that width.
	StaticLayout layout = new StaticLayout(text, 0, text.length(), tpaint,
		textWidth, Layout.Alignment.ALIGN_CENTER, 1, 0, false,
		TextUtils.TruncateAt.MIDDLE, textWidth);
	// save and restore keep the translation out of the next call, because the canvas is shared.
	canvas.save();
	// 从（0，transY）开始画
	canvas.translate(0, transY);
	layout.draw(canvas);
	canvas.restore();
	return BitmapDescriptorFactory.fromBitmap(src);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	mapView.onSaveInstanceState(outState);
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
	mListener = listener;
	// Only one client is created; a second activate while a client exists just replaces the
	// listener.
	if (mLocationClient == null) {
	    mLocationClient = new AMapLocationClient(getActivity());
	    mLocationClient.setLocationListener(this);
		initLocationOption();
		// 设置定位参数
	    mLocationClient.setLocationOption(mLocationOption);
	    // 开始定位
	    mLocationClient.startLocation();
	}
    }

    @Override
    public void deactivate() {
	mListener = null;
	if (mLocationClient != null) {
	    mLocationClient.stopLocation();
	    mLocationClient.onDestroy();
	}
	mLocationClient = null;
    }

    @Override
    public void addMarks(List<BaseMark> marks) {
	// Every overlay is removed before the location setup is applied again and the new marks are
	// added.
	aMap.clear();
	if (needLocation) {
	    aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
	    aMap.setLocationSource(this);// 设置定位监听
	    aMap.setMyLocationEnabled(true);// 显示定位层并可触发定位
	    setMyLocation();
	}
	for (int i = 0; i < marks.size(); i++) {
		// 获取marker
		BaseMark one = marks.get(i);
	    //通过地理坐标Latng获取绘制点
	    MarkerOptions mark = getMark(one);
	    final Marker addMarker = aMap.addMarker(mark);
	    // 赋值
	    addMarker.setObject(one);
	    //更新地图，显示第一个点
	    if (i == 0) {
		CameraUpdate newLatLngZoom = CameraUpdateFactory
			.newLatLngZoom(mark.getPosition(), 17);
		aMap.animateCamera(newLatLngZoom);
	    }
	}
    }

    @Override
    public void addNewMarks(BaseMark onemark) {
	MarkerOptions mark = getMark(onemark);
	final Marker addMarker = aMap.addMarker(mark);
	addMarker.setObject(onemark);
	//设置地图中心点
	CameraUpdate newLatLngZoom = CameraUpdateFactory
		.newLatLngZoom(mark.getPosition(), 17);
	aMap.animateCamera(newLatLngZoom);
    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
	// Nothing is delivered outside activate/deactivate. gpsInfo is updated only on a successful
	// fix; locationrun is handled whatever the error code is.
	if (mListener != null && aLocation != null) {
	    if (aLocation != null
		    && aLocation.getErrorCode() == 0) {
		mListener.onLocationChanged(aLocation);// 显示系统小蓝点
	    } else {
		String errText = "定位失败," + aLocation.getErrorCode() + ": "
			+ aLocation.getErrorInfo();
		Log.e("AmapErr", errText);
	    }
	    if (gpsInfo != null && aLocation.getErrorCode() == 0) {
		gpsInfo.setJlongitude(aLocation.getLongitude() + "");
		gpsInfo.setWlatitude(aLocation.getLatitude() + "");
		gpsInfo.setHelevation(aLocation.getAltitude() + "");
	    }
	    if (locationrun != null) {
		locationrun.run();
		locationrun = null;
	    }
	}
    }

    @Override
    public View getInfoContents(Marker target) {
	View view = null;
	Object object = target.getObject();
	if (object instanceof WindowMark.lablesClickAble) {
	    view = LayoutInflater.from(getActivity()).inflate(
		    R.layout.map_info_window, null);
	    TextView title = (TextView) view
		    .findViewById(wa.android.salesorder.R.id.title);
	    TextView des = (TextView) view
		    .findViewById(R.id.des);
	    TextView click1 = (TextView) view
		    .findViewById(R.id.click1);
	    TextView click2 = (TextView) view
		    .findViewById(R.id.click2);
	    title.setText(target.getTitle());
	    des.setText(target.getSnippet());
	    List<WindowMark.ClickAbleString> clickAbleLable = ((WindowMark.lablesClickAble) object)
		    .getClickAbleLable();
	    WindowMark.ClickAbleString clickAbleString1 = clickAbleLable.get(0);
	    WindowMark.ClickAbleString clickAbleString2 = clickAbleLable.get(1);
	    click1.setText(clickAbleString1.text);
	    click2.setText(clickAbleString2.text);
	    click1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
	    click2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
	    click1.setOnClickListener(clickAbleString1.listener);
	    click2.setOnClickListener(clickAbleString2.listener);
	} else if (target.getTitle() == null) {
	    TextView textView = new TextView(getActivity());
	    textView.setText(target.getSnippet());
	    textView.setMaxWidth((int) (200 * getResources().getDisplayMetrics().density));
	    view = textView;
	}
	return view;
    }

    @Override
    public View getInfoWindow(Marker target) {
	// Returns null, so getInfoContents supplies the content inside the default window frame.
	return null;
    }

    @Override
    public void updateGpsInfo(GpsInfoVO gpsinfo) {
	this.gpsInfo = gpsinfo;
    }

    @Override
    public boolean onMarkerClick(Marker target) {
	if (target.isInfoWindowShown()) {
	    target.hideInfoWindow();
	} else {
	    target.showInfoWindow();
	    marker = target;
	}
	BaseMark ob = (BaseMark) target.getObject();
	if (ob.listener != null) {
	    ob.listener.onClick(mapView);
	}
	return false;// 返回false,指点击事件还会继续执行;
    }

    @Override
    public void postOnFirstLocationed(Runnable run) {
	this.locationrun = run;
    }

    @Override
    public void onMapClick(LatLng latLng) {
	if (marker != null)
	    marker.hideInfoWindow();
	if (listener != null) {
	    listener.onMapClick(latLng.latitude, latLng.longitude);
	}
    }

    @Override
    public void setMapClickListener(MapClickListener listener) {
	this.listener = listener;
    }

    @Override
    public void setNeedLocation(boolean need) {
	this.needLocation = need;
    }

    @Override
    public void addMarksWithoutMove(List<BaseMark> marks) {
	aMap.clear();
	if (needLocation) {
	    aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
	    aMap.setLocationSource(this);// 设置定位监听
	    aMap.setMyLocationEnabled(true);// 显示定位层并可触发定位
	    setMyLocation();
	}
	for (int i = 0; i < marks.size(); i++) {
	    // 获取marker
	    BaseMark one = marks.get(i);
	    //通过地理坐标Latng获取绘制点
	    MarkerOptions mark = getMark(one);
	    final Marker addMarker = aMap.addMarker(mark);
	    // 赋值
	    addMarker.setObject(one);
	}
    }
    /**
     * 初始化AMapLocationClientOption对象
     */
    public void initLocationOption() {
        // Requests continuous high-accuracy fixes every 5000 ms with address lookup and active
        // wifi scanning, and turns mock locations off.
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(5000);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setMockEnable(false);
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setOnceLocation(false);
    }
}
