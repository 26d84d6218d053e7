/*
 * Stand-in for AMap's location client: the location device and AMap's location service can't run
 * under Robolectric. The client takes its fixes from Android's LocationManager (GPS, then network
 * provider), so a run sets the device's position through Robolectric's ShadowLocationManager
 * (simulateLocation). Like the real client it reports a fix when started and then every interval;
 * without a position it reports a failed fix (error code, 0/0). Registered in
 * robolectric.properties.
 */
package amapstub;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(AMapLocationClient.class)
public class ShadowAMapLocationClient {

	private static final List<ShadowAMapLocationClient> started = new ArrayList<ShadowAMapLocationClient>();

	private Context context;
	private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();
	private long interval = 2000;
	private boolean once;
	private boolean needAddress = true;
	private boolean running;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable tick = new Runnable() {
		public void run() {
			if (!running) {
				return;
			}
			report();
			if (once) {
				running = false;
				started.remove(ShadowAMapLocationClient.this);
			} else {
				handler.postDelayed(this, interval);
			}
		}
	};

	@Implementation
	protected void __constructor__(Context context) {
		this.context = context;
	}

	@Implementation
	protected void __constructor__(Context context, android.content.Intent intent) {
		this.context = context;
	}

	@Implementation
	protected void setLocationOption(AMapLocationClientOption option) {
		if (option != null) {
			interval = Math.max(option.getInterval(), 1000);
			once = option.isOnceLocation();
			needAddress = option.isNeedAddress();
		}
	}

	@Implementation
	protected void setLocationListener(AMapLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Implementation
	protected void startLocation() {
		if (!running) {
			running = true;
			started.add(this);
			handler.post(tick);
		}
	}

	@Implementation
	protected void stopLocation() {
		running = false;
		started.remove(this);
		handler.removeCallbacks(tick);
	}

	@Implementation
	protected void onDestroy() {
		stopLocation();
		listeners.clear();
	}

	/** the device's current position, or a failed fix */
	private AMapLocation currentFix() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location fix = null;
		try {
			fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (fix == null) {
				fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (SecurityException e) {
			fix = null;
		}
		if (fix == null) {
			AMapLocation failed = new AMapLocation("lbs");
			failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
			failed.setErrorInfo("定位失败");
			return failed;
		}
		AMapLocation location = new AMapLocation(fix);
		location.setErrorCode(AMapLocation.LOCATION_SUCCESS);
		location.setLocationType(AMapLocation.LOCATION_TYPE_GPS);
		if (needAddress) {
			// like AMap's service, a fix carries its address unless the option turns it off
			location.setAddress(ShadowGeocodeSearch.addressOf(fix.getLatitude(), fix.getLongitude()));
		}
		return location;
	}

	private void report() {
		AMapLocation fix = currentFix();
		for (AMapLocationListener listener : new ArrayList<AMapLocationListener>(listeners)) {
			listener.onLocationChanged(fix);
		}
	}

	/** reports the device's position at once to every started client (a run's "new fix") */
	public static void reportNow() {
		for (ShadowAMapLocationClient client : new ArrayList<ShadowAMapLocationClient>(started)) {
			client.report();
		}
	}

	public static void reset() {
		started.clear();
	}
}
