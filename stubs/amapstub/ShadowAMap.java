/*
 * Stand-in for the AMap map object: AMap draws through a native renderer that can't run under
 * Robolectric, so its overlay and camera methods are shadowed. The map keeps its markers and
 * lines, takes camera moves without drawing them, feeds "my location" through the LocationSource
 * the app gives, and tells the app it has loaded. Registered in robolectric.properties (com.amap is an instrumented package).
 */
package amapstub;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.autonavi.amap.mapcore.interfaces.IMarker;
import com.autonavi.amap.mapcore.interfaces.IPolyline;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

@Implements(AMap.class)
public class ShadowAMap {

	/** the last map an app screen used */
	public static ShadowAMap last;

	public final List<Marker> markers = new ArrayList<Marker>();
	public final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	private final Map<StandInOverlay, Object> overlays = new IdentityHashMap<StandInOverlay, Object>();
	public LocationSource locationSource;
	public boolean myLocationEnabled;
	/** the position the app reported through its LocationSource */
	public Location myLocation;
	public AMap.OnMarkerClickListener markerClickListener;
	public AMap.OnMapClickListener mapClickListener;
	public AMap.InfoWindowAdapter infoWindowAdapter;

	public ShadowAMap() {
		last = this;
	}

	@Implementation
	protected Marker addMarker(MarkerOptions options) {
		StandInOverlay handler = new StandInOverlay(this, "Marker");
		handler.properties.put("Position", options.getPosition());
		handler.properties.put("Title", options.getTitle());
		handler.properties.put("Snippet", options.getSnippet());
		handler.properties.put("Icon", options.getIcon());
		handler.properties.put("Visible", Boolean.TRUE);
		handler.properties.put("ZIndex", options.getZIndex());
		handler.properties.put("Period", options.getPeriod());
		handler.properties.put("Options", options);
		Marker marker = new Marker(StandInOverlay.create(IMarker.class, handler));
		overlays.put(handler, marker);
		markers.add(marker);
		return marker;
	}

	@Implementation
	protected Polyline addPolyline(PolylineOptions options) {
		StandInOverlay handler = new StandInOverlay(this, "Polyline");
		handler.properties.put("Points", options.getPoints());
		Polyline line = new Polyline(StandInOverlay.create(IPolyline.class, handler));
		overlays.put(handler, options);
		polylines.add(options);
		return line;
	}

	void removeOverlay(StandInOverlay handler) {
		Object o = overlays.remove(handler);
		markers.remove(o);
		polylines.remove(o);
	}

	@Implementation
	protected void clear() {
		overlays.clear();
		markers.clear();
		polylines.clear();
	}

	@Implementation
	protected void clear(boolean keepMyLocation) {
		clear();
	}

	@Implementation
	protected void moveCamera(CameraUpdate update) {
		// the renderer's camera: nothing here draws or reads it
	}

	@Implementation
	protected void animateCamera(CameraUpdate update) {
	}

	@Implementation
	protected void setLocationSource(LocationSource source) {
		if (locationSource != null && locationSource != source && myLocationEnabled) {
			locationSource.deactivate();
		}
		locationSource = source;
		if (myLocationEnabled && source != null) {
			activate();
		}
	}

	@Implementation
	protected void setMyLocationEnabled(boolean enabled) {
		boolean was = myLocationEnabled;
		myLocationEnabled = enabled;
		if (locationSource != null) {
			if (enabled && !was) {
				activate();
			} else if (!enabled && was) {
				locationSource.deactivate();
			}
		}
	}

	private void activate() {
		locationSource.activate(new LocationSource.OnLocationChangedListener() {
			@Override
			public void onLocationChanged(Location location) {
				myLocation = location;
			}
		});
	}

	@Implementation
	protected void setMyLocationStyle(MyLocationStyle style) {
	}

	@Implementation
	protected void setMyLocationType(int type) {
	}

	@Implementation
	protected void setOnMarkerClickListener(AMap.OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	@Implementation
	protected void setOnMapClickListener(AMap.OnMapClickListener listener) {
		mapClickListener = listener;
	}

	@Implementation
	protected void setInfoWindowAdapter(AMap.InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	/** the map "loads" as soon as the main looper runs */
	@Implementation
	protected void setOnMapLoadedListener(final AMap.OnMapLoadedListener listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					listener.onMapLoaded();
				}
			});
		}
	}

	/** a tap on a marker, as the user would do it */
	public boolean clickMarker(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}
}
