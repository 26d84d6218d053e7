/*
 * Drives location helpers directly against Robolectric's LocationManager shadow and the AMap
 * shadows. Before each test a plain BaseActivity is built as host and a GPS fix at 32.041, 118.783
 * is simulated. ShadowAMapLocationClient.reportNow and ShadowGeocodeSearch stand in for the map
 * services' answers. Replies come back on the main looper, so the tests either idle it once or
 * loop with runUntil.
 */
package wa.android.test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import amapstub.ShadowAMapLocationClient;
import amapstub.ShadowGeocodeSearch;
import com.amap.api.location.AMapLocation;
import wa.android.common.activity.BaseActivity;
import wa.android.libs.location.Poi;
import wa.android.libs.location.WAAddressManager;
import wa.android.libs.location.WALocationManager;
import wa.android.libs.util.V631BaseActivity;
import wa.android.nc631.schedule.map.LocationNetwork;

/**
 * Location helpers that no screen uses, against the location and geocoder stand-ins (stubs/amapstub): the
 * device stands at a set position, and each helper hands on what it is asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class DormantLocationTest {

	/**
	 * Used both as the Context the helpers need and, cast, as the BaseActivity that
	 * LocationNetwork takes; it is rebuilt before each test.
	 */
	private Activity host;

	@Before
	public void standAtThePosition() {
		host = Robolectric.buildActivity(BaseActivity.class).setup().get();
		// Every test starts at this latitude; moveTo changes only the latitude, so the longitude
		// stays 118.783 throughout.
		moveTo(32.041);
	}

	private void moveTo(double latitude) {
		LocationManager lm = (LocationManager) host.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(118.783);
		// The fix is stamped with the current time, so it counts as a fresh fix when it is read.
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
	}

	/**
	 * The condition is checked before the first idle, so a reply that has already arrived returns
	 * at once; the 5 s limit is independent of AppTestBase, which this class does not extend.
	 */
	private static void runUntil(AppTestBase.Condition condition) {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("nothing came back");
			}
			shadowOf(Looper.getMainLooper()).idle();
			SystemClock.sleep(5);
		}
	}

	@Test
	public void addressManagerNamesThePointAndThePlacesAroundIt() {
		Location point = new Location("test");
		point.setLatitude(32.041);
		point.setLongitude(118.783);
		final List<Object> heard = new ArrayList<Object>();
		// 200 is passed with the point, and "k1" is a key the listener must get back unchanged, so
		// callers can tell replies to different requests apart.
		new WAAddressManager(host).requestAddress(point, 200, new WAAddressManager.ReGeoCoderListener() {
			public void onReGeoCode(Poi nowAt, ArrayList<Poi> aroundAt, String key, String errorMessage) {
				heard.add(nowAt);
				heard.add(aroundAt);
				heard.add(key);
			}
		}, "k1");
		runUntil(new AppTestBase.Condition() {
			public boolean holds() {
				return !heard.isEmpty();
			}
		});
		Poi nowAt = (Poi) heard.get(0);
		// The expected name comes from the geocoder shadow for the same point, so the test follows
		// whatever that shadow returns.
		assertEquals(ShadowGeocodeSearch.addressOf(32.041, 118.783), nowAt.arrPois);
		assertEquals("测试省测试市测试区测试街道", nowAt.arrPoisAd);
		// The listener's second argument is the list of places around the point; three are
		// expected.
		assertEquals(3, ((List<?>) heard.get(1)).size());
		assertEquals("k1", heard.get(2));
	}

	@Test
	public void locationManagerHandsOnFixesUntilRemoved() {
		WALocationManager manager = new WALocationManager(host);
		final List<Location> fixes = new ArrayList<Location>();
		manager.requestLocation(WALocationManager.LocationType.GPS, new WALocationManager.WALocationListener() {
			public void onLocationChanged(Location location) {
				fixes.add(location);
			}
		});
		// One idle delivers the simulated fix to the listener exactly once.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, fixes.size());
		assertEquals(32.041, fixes.get(0).getLatitude(), 1e-9);
		// A fix's distance to itself must be 0, within 1e-3.
		assertEquals(0f, WALocationManager.getDistance(fixes.get(0), fixes.get(0)), 1e-3);
		manager.removeLocation();
		// After removeLocation a forced report must reach no listener, so the count stays at 1.
		ShadowAMapLocationClient.reportNow();
		assertEquals(1, fixes.size());
	}

	@Test
	public void locationNetworkDeliversOneFix() {
		final List<AMapLocation> fixes = new ArrayList<AMapLocation>();
		new LocationNetwork((BaseActivity) host, new LocationNetwork.RequestLocationListener() {
			public void onLocationRequestOK(AMapLocation amapLocation) {
				fixes.add(amapLocation);
			}
		}).requestLocation();
		shadowOf(Looper.getMainLooper()).idle();
		// The idle lets the request start and reportNow delivers one fix, whose longitude is the
		// simulated one.
		ShadowAMapLocationClient.reportNow();
		assertEquals(1, fixes.size());
		assertEquals(118.783, fixes.get(0).getLongitude(), 1e-9);
	}

	@Test
	public void trackingBaseScreenKeepsTheLatestFixWhileResumed() {
		ActivityController<V631BaseActivity> screen = Robolectric.buildActivity(V631BaseActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// getGpsInfo is static and holds the latest position as strings, filled while the screen
		// is resumed.
		assertEquals("32.041", V631BaseActivity.getGpsInfo().getWlatitude());
		assertEquals("118.783", V631BaseActivity.getGpsInfo().getJlongitude());
		screen.pause();
		moveTo(32.5);
		ShadowAMapLocationClient.reportNow();
		// Once paused, the screen ignores the move to 32.5, so the stored latitude is still the
		// first one.
		assertEquals("32.041", V631BaseActivity.getGpsInfo().getWlatitude());
	}
}
